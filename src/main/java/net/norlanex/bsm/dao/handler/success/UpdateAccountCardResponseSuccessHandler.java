/*
 * Handles a successful account-card update by putting the response's MobileContext into a status
 * broadcast limited to this app's package. It then stores that intent under the
 * UPDATE_ACCOUNT_CARD flag for later lookup.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class UpdateAccountCardResponseSuccessHandler extends BaseResponseSuccessHandler
{
	private final String TAG = UpdateAccountCardResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");

		Intent i = new Intent();
		// getResponse() is used without a null check here, so this handler expects a response to
		// be set before execute runs.
		i.putExtra("MobileContext", this.getResponse().getMobileContext());
		i.setAction("net.norlanex.mobileuser.updateaccountcard.status.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());

		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.UPDATE_ACCOUNT_CARD, i);
	}
}

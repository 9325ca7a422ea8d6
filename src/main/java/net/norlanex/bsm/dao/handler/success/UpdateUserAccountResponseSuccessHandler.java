/*
 * Signals a successful user-account update with a broadcast that carries only its action, with no
 * extra, package or stored ParkingApplication flag, so only receivers registered at that moment
 * learn of it.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class UpdateUserAccountResponseSuccessHandler extends BaseResponseSuccessHandler
{
	private final String TAG = UpdateUserAccountResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");

		Intent i = new Intent();
		i.setAction("net.norlanex.mobileuser.updateuseraccount.status.ok");

		ParkingApplication.getAppContext().sendBroadcast(i);
	}
}

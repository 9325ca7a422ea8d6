/*
 * Handles a successful send-mail response by broadcasting a status intent limited to this app's
 * package. It then stores that same intent under the GET_EMAILSENT_RESPONSE flag in
 * ParkingApplication, so both live receivers and later readers of the flag see the result.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class SendMailResponseSuccessHandler extends BaseResponseSuccessHandler
{
	private final String TAG = SendMailResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");

		Intent i = new Intent();
		i.setAction("net.norlanex.supportemail.send.status.ok");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// If the response is null, the broadcast still goes out, only without the MobileContext
		// extra.
		if (this.getResponse() != null)
		    i.putExtra("MobileContext", this.getResponse().getMobileContext());
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.GET_EMAILSENT_RESPONSE, i);
	}
}

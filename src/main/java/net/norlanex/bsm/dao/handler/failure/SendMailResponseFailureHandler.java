/*
 * Reports a failed support-email send. The broadcast is limited to this app's package and carries
 * the exception and mobile context when the response has an exception. The same intent is also
 * passed to setFlag under GET_EMAILSENT_RESPONSE.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class SendMailResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = SendMailResponseFailureHandler.class.getCanonicalName();
	
	@Override
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		intent.setAction("net.norlanex.supportemail.send.status.error");	
		// setPackage limits delivery to receivers inside this application's own package.
		intent.setPackage(ParkingApplication.getAppContext().getPackageName());
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
		
		// MobileContext is attached only inside this branch, so a failure with no ExceptionDto
		// sends neither extra.
		if( this.response != null && this.response.getExceptionDto() != null  ){
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
			intent.putExtra("MobileContext", this.getResponse().getMobileContext());
		}

		ParkingApplication.getAppContext().sendBroadcast(intent);
        ParkingApplication.setFlag(AppFlags.GET_EMAILSENT_RESPONSE  ,intent);
	}
}

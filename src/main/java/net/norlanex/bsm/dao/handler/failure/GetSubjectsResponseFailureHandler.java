/*
 * Signals failure of the support-subjects request with a broadcast, then passes the same intent to
 * ParkingApplication.setFlag under AppFlags.GET_SUPPORT_SUBJECTS.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class GetSubjectsResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = GetSubjectsResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		
		intent.setAction("net.norlanex.supportemail.getsubjects.status.error");
		// Activity launch flags are set here even though the intent is delivered by sendBroadcast,
		// so they travel with it to any receiver or to whatever later uses the flagged intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
					    Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// MobileContext is attached only together with ExceptionDto, so a receiver finding no
		// ExceptionDto will find no MobileContext either.
		if (this.response != null && this.response.getExceptionDto() != null) {
			intent.putExtra("MobileContext", this.getResponse().getMobileContext());
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}

		ParkingApplication.getAppContext().sendBroadcast(intent);
		ParkingApplication.setFlag(AppFlags.GET_SUPPORT_SUBJECTS, intent);
	}

}

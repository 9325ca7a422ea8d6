/*
 * On a failed current-privacy-policy response, broadcasts an error intent and then hands that same
 * intent to ParkingApplication.setFlag under AppFlags.GET_CURRENT_PRIVACY_POLICY.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class GetCurrentPrivacyPolicyResponseFailureHandler extends BaseResponseFailureHandler {

	private final String TAG = GetCurrentPrivacyPolicyResponseFailureHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();
		// The ExceptionDto is attached only when both the response and its DTO are non-null. Both
		// the broadcast and the flag call happen regardless.
		if (this.getResponse() != null && this.getResponse().getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.mobileuser.getcurrentprivacy.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
		// The flag receives the fully built intent, including the action and the optional extra.
		ParkingApplication.setFlag(AppFlags.GET_CURRENT_PRIVACY_POLICY, intent);
	}

	
}

/*
 * Forwards the privacy policy type from a successful current-privacy-policy response to the app.
 * It goes as a broadcast with the getcurrentprivacy ok action, limited to this package, and that
 * same intent is passed to ParkingApplication.setFlag under GET_CURRENT_PRIVACY_POLICY.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.GetCurrentPrivacyPolicyResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetCurrentPrivacyPolicySuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = GetCurrentPrivacyPolicySuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		
		Intent i = new Intent();
		// Only the policy type is sent, under the GetCurrentPrivacyPolicyResult key; no mobile
		// context is attached.
		i.putExtra("GetCurrentPrivacyPolicyResult", ((GetCurrentPrivacyPolicyResponseDto)this.getResponse()).getPrivacyPolicyType());
		
		i.setAction("net.norlanex.mobileuser.getcurrentprivacy.status.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.GET_CURRENT_PRIVACY_POLICY, i);
	}

}

/*
 * Passes the result of an email check to listeners. The response, cast to CheckEmailResponseDto,
 * supplies the ValidateEmailResult extra of the checkemail ok broadcast.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.CheckEmailResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class CheckEmailResponseSuccessHandler extends
		BaseResponseSuccessHandler {

	private final String TAG = CheckEmailResponseSuccessHandler.class.getCanonicalName();
	
	@Override
	public void execute() {		
		AppLogger.logDebug(TAG, "execute");
		Intent intent = new Intent();
		// Unlike some sibling handlers there is no null check here, so a response must be set
		// before execute runs.
		CheckEmailResponseDto response = (CheckEmailResponseDto) this.getResponse();
		intent.putExtra("ValidateEmailResult", response.getValidateEmailResult());
		intent.setAction("net.norlanex.checkemail.status.ok");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}
}

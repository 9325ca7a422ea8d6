/*
 * Handles a failed URL-info response without notifying other components. After the base failure
 * handling, it only logs the server's exception message.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class GetUrlInfoResponseFailureHandler extends BaseResponseFailureHandler {
	
	private final String TAG = GetUrlInfoResponseFailureHandler.class.getCanonicalName();
	
	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		super.execute();	
		Intent intent = new Intent();
		// With no response or no DTO, nothing beyond the base handling and the execute log entry
		// happens.
		if (this.response != null && this.response.getExceptionDto() != null) {
			AppLogger.logDebug(TAG, this.response.getExceptionDto().getMessage());
		}
	}

}

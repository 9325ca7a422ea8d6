/*
 * Stores the app locking messages from a successful response in ParkingApplication. It then sends
 * a locking-messages ok broadcast with no extras to this app's package, so receivers take the
 * messages from ParkingApplication.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.GetAppLockingMessagesResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetLockingMessagesResponseSuccessHandler extends BaseResponseSuccessHandler {
	
	private final String TAG = GetLockingMessagesResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		
		// Requires a GetAppLockingMessagesResponseDto; the messages are stored before the
		// broadcast goes out.
		GetAppLockingMessagesResponseDto response = (GetAppLockingMessagesResponseDto)this.getResponse();
		ParkingApplication.setAppLockingMessages(response.getAppLockingMessages());		
		
		Intent i = new Intent();
		i.setAction("net.norlanex.locking.messages.status.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
	}

}

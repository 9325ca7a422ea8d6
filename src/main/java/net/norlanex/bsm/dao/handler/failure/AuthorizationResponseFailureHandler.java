/*
 * Handles an authorization failure by opening LoginActivity rather than broadcasting, and passes
 * along any ExceptionDto so the login screen can show the cause.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.activity.LoginActivity;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class AuthorizationResponseFailureHandler extends BaseResponseFailureHandler {

	@Override
	public void execute() {
		super.execute();
		Intent intent = new Intent(ParkingApplication.getAppContext(), LoginActivity.class);
		if (this.getResponse() != null && this.getResponse().getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an Activity. SINGLE_TOP lets an existing LoginActivity on top receive this intent
		// instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The action marks this launch as an error case, so LoginActivity can tell it apart from
		// an ordinary start.
		intent.setAction("net.norlanex.authorization.status.error");
		ParkingApplication.getAppContext().startActivity(intent);
	}

	
}

/*
 * Runs the base failure handling for an add-vehicle request, then broadcasts an error intent that
 * carries the server's ExceptionDto when one exists.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class AddVehicleResponseFailureHandler extends BaseResponseFailureHandler {
	
	@Override
	public void execute() {
		super.execute();
		
		Intent intent = new Intent();
		// The null check reads the response field, while the value is read through getResponse().
		if (this.response != null && this.response.getExceptionDto() != null) {
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
		}
		intent.setAction("net.norlanex.mobileuser.addvehicle.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}

}

/*
 * Forwards the server's can-start-parking answer as the CanStartParkingResult extra of a
 * broadcast, with no package restriction on who receives it.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.CanStartParkingResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class CanStartParkingResponseSuccessHandler extends BaseResponseSuccessHandler {
	
	private final String TAG = CanStartParkingResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		Intent intent = new Intent();
		
		// The cast assumes a CanStartParkingResponseDto was set; any other type throws
		// ClassCastException, and a null response fails on the next line.
		CanStartParkingResponseDto responseDto = (CanStartParkingResponseDto) this.getResponse();
		intent.putExtra("CanStartParkingResult", responseDto.isCanStartParking());
		intent.setAction("net.norlanex.mobileparkingservice.canstartparking.status.ok");
		ParkingApplication.getAppContext().sendBroadcast(intent);
	}
}

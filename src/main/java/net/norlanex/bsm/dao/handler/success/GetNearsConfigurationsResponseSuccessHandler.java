/*
 * Broadcasts the outcome of a GetNearsConfigurations request to this app's package, choosing the
 * action by whether a response is present.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.GetNearsConfigurationsResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetNearsConfigurationsResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = GetNearsConfigurationsResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		AppLogger.logDebug(TAG, "execute");
		
		Intent i = new Intent();
		// With a response, the mobile context and parking configurations are attached and the ok
		// action is used. With a null response, the error action is sent with no extras. No
		// ParkingApplication flag is set on either path.
		if(this.getResponse() != null) {
			i.putExtra("MobileContext", this.getResponse().getMobileContext());
			i.putExtra("ParkingConfigurations", ((GetNearsConfigurationsResponseDto)this.getResponse()).getParkingConfigurations());
			
			AppLogger.logDebug("GetNearConfigurationResponse!", this.getResponse().toString());
			i.setAction("net.norlanex.mobileparkingservice.configurations.status.ok");
		}else{
			i.setAction("net.norlanex.mobileparkingservice.configurations.status.error");
		}
		
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
	}

}

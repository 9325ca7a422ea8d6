/*
 * Applies a successful app-configuration response to application-wide state and then announces it.
 * URL info, service conditions, privacy policies and the start-in-progress message settings, with
 * Ca and Es variants, go into ParkingApplication. Local stop retry count and interval, chrono
 * blink time, activities and vehicle types go into SessionManager. Only after all of these are
 * stored is a configuration ok broadcast, with no extras, sent to this app's package.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import java.util.ArrayList;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.PrivacyPolicy;
import net.norlanex.bsm.bo.ServiceCondition;
import net.norlanex.bsm.bo.UrlInfo;
import net.norlanex.bsm.dao.dto.response.GetAppConfigurationResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetAppConfigurationResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = GetAppConfigurationResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
	
		// Every read casts the same response to GetAppConfigurationResponseDto, so the handler
		// requires that type; nothing is null-checked, so a null response fails here before any
		// state is changed.
		UrlInfo urlInfo					 =  ((GetAppConfigurationResponseDto)this.getResponse()).getUrlInfo();
		ArrayList<PrivacyPolicy> list	 =  ((GetAppConfigurationResponseDto)this.getResponse()).getPrivacyPolicies();
		ServiceCondition sc				 =  ((GetAppConfigurationResponseDto)this.getResponse()).getServiceCondition();
		
		ParkingApplication.setUrlInfoBean(urlInfo);			
		ParkingApplication.setServiceConditionsBean(sc);
		ParkingApplication.setPrivacyPolicyBean(list);
		ParkingApplication.setActivateStartInProgressMessage(((GetAppConfigurationResponseDto)this.getResponse()).isActivateStartInProgressMessage());
		ParkingApplication.setParkingInProgressMessageCa(((GetAppConfigurationResponseDto)this.getResponse()).getStartInProgressMessageCa());
		ParkingApplication.setParkingInProgressMessageEs(((GetAppConfigurationResponseDto)this.getResponse()).getStartInProgressMessageEs());
		
		int localStopNRetries = ((GetAppConfigurationResponseDto)this.getResponse()).getLocalStopNRetries();
		int localStopRetryInterval = ((GetAppConfigurationResponseDto)this.getResponse()).getLocalStopRetryInterval();
		int blinkTimeChrono =  ((GetAppConfigurationResponseDto)this.getResponse()).getChronoBlinkTime();
		
		SessionManager.setLocalStopNRetries(localStopNRetries);
		SessionManager.setLocalStopRetryInterval(localStopRetryInterval);
		SessionManager.setChronoBlinkTime(blinkTimeChrono);
		SessionManager.setActivities(((GetAppConfigurationResponseDto)this.getResponse()).getActivitiesList());
		SessionManager.setVehicleTypes(((GetAppConfigurationResponseDto)this.getResponse()).getVehicleTypesList());
		
		// The broadcast carries no data, so receivers have to read the stored values from
		// ParkingApplication and SessionManager; sending it last means those values are already
		// set.
		Intent i = new Intent();	   
		i.setAction("net.norlanex.configuration.status.ok");
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);

	}

}

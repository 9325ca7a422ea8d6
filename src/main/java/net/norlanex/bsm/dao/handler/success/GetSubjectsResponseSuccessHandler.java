/*
 * Broadcasts the support-mail subjects from a successful response to this app's package with the
 * getsubjects ok action. The same intent is passed to ParkingApplication.setFlag under
 * GET_SUPPORT_SUBJECTS.
 */
package net.norlanex.bsm.dao.handler.success;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.dto.response.GetSubjectsResponseDto;
import net.norlanex.bsm.dao.handler.BaseResponseSuccessHandler;

public class GetSubjectsResponseSuccessHandler extends BaseResponseSuccessHandler {
	private final String TAG = GetSubjectsResponseSuccessHandler.class.getCanonicalName();

	@Override
	public void execute() {
		
		AppLogger.logDebug(TAG, "execute");
		
		Intent i = new Intent();
		
		i.setAction("net.norlanex.supportemail.getsubjects.status.ok");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("MobileContext", getResponse().getMobileContext());		
		
		// The subjects extra is added only when the response is a GetSubjectsResponseDto with a
		// non-null subject list. Otherwise the broadcast still goes out carrying just the mobile
		// context, so receivers must allow the subjects key to be absent.
		if(getResponse()!=null && getResponse() instanceof GetSubjectsResponseDto)
		{	         
	         GetSubjectsResponseDto response = (GetSubjectsResponseDto)getResponse();
	         
	         if(response!=null && response.getSupportMailSubjects()!=null){
	        	 i.putExtra("net.norlanex.supportemail.subjects", response.getSupportMailSubjects() );
	         }
	         
	         
		}
		
		i.setPackage(ParkingApplication.getAppContext().getPackageName());
		ParkingApplication.getAppContext().sendBroadcast(i);
		ParkingApplication.setFlag(AppFlags.GET_SUPPORT_SUBJECTS, i);
	}
}

/*
 * Reacts to a server response that came back with an error code. execute reads the ExceptionDto
 * from the response given through setResponse, so setResponse must be called first. For a few
 * known codes it starts a screen from the application context instead of leaving the error to the
 * caller. Invalid session token and invalid app version open the login screen, each with its own
 * action. An unaccepted service condition or privacy policy opens the matching acceptance screen,
 * guarded by the two static flags. Each handled branch clears response; unhandled codes leave it
 * intact.
 */
package net.norlanex.bsm.dao.handler;

import android.content.Intent;

import app.common.AppLogger;
import app.dao.api.ValueMapper;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.activity.LoginActivity;
import net.norlanex.bsm.activity.NewConditionsActivity;
import net.norlanex.bsm.activity.NewPrivacyPolicyActivity;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.response.BaseResponseDto;

/**
 * This class is a parent and it allow to react on case when connection was successfully executed,
 * But response from server was something not expected or just contain error of operation using error code.
 */
public class BaseResponseFailureHandler implements ValueMapper<BaseResponseDto>
{

	/**
	 * Shared by every instance and set when the conditions screen is launched; while true, a
	 * repeated NotAcceptedActiveServiceCondition error skips that branch and its response is kept.
	 */
	public static boolean isNewTermsShowing = false;
	/**
	 * One flag covers all four privacy-policy codes, so once any of them opens the policy screen,
	 * the other three are skipped too while it stays true.
	 */
	public static boolean isPrivacyTermsShowing = false;

	/**
     * This is a name of currently executing class to make possible logging to define point of call
     */
	private final String TAG = BaseResponseFailureHandler.class.getCanonicalName();

    /**
     * Contains response that will be sent as this handler result to callback
     */
    protected BaseResponseDto response;

    /**
     * Override this method to perform action on response value
     */
	public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		
		// Check if there was errors
		if (getResponse() != null)
		{
			// A response without an exception DTO counts as no error here, and execute only logs.
			if (getResponse().getExceptionDto() != null)
			{
				int errcode =  getResponse().getExceptionDto().getCode();
				AppLogger.logDebug(TAG, "execute, errcode: " + errcode);
				// Codes are checked in this order and the first match wins; a code matching no
				// branch, or a terms code whose flag is already true, leaves response unchanged.
				if (errcode == BSMErrorCodes.InvalidSessionToken.getValue())
				{
                    Intent intentLogin = new Intent(ParkingApplication.getAppContext(), LoginActivity.class);

                    // The action and the extra carry the reason and the numeric code to the login
                    // screen; the version branch below uses a different action but the same extra
                    // key.
                    intentLogin.setAction("net.norlanex.invalidtoken.logout");

                    intentLogin.putExtra("net.norlanex.invalidtoken.errcode", errcode);

                    intentLogin.setFlags( 872448000);

                    ParkingApplication.getAppContext().startActivity(intentLogin);

                    // clearing response value
                    response = null;
				}
				else if(errcode == BSMErrorCodes.MobileAppVersionNotValid.getValue())
				{
					Intent intentLogin = new Intent(ParkingApplication.getAppContext(), LoginActivity.class);

					intentLogin.setAction("net.norlanex.invalidversion.logout");

					intentLogin.putExtra("net.norlanex.invalidtoken.errcode", errcode);

					intentLogin.setFlags( 872448000);

					ParkingApplication.getAppContext().startActivity(intentLogin);

					response = null;

				}
				// new terms / conditions of service error received
				else if(errcode == BSMErrorCodes.NotAcceptedActiveServiceCondition.getValue() && !isNewTermsShowing)
				{
                    Intent intent = new Intent(ParkingApplication.getAppContext(), NewConditionsActivity.class);
                    // The application context is not an Activity, so Android needs
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ParkingApplication.getAppContext().startActivity(intent);
                    response = null;
                    isNewTermsShowing = true;
				}
				else if(errcode == BSMErrorCodes.NotAcceptedActivePlusPlusPrivacyPolicy.getValue() && !isPrivacyTermsShowing) {

                    Intent intentPrivacy = new Intent(ParkingApplication.getAppContext(), NewPrivacyPolicyActivity.class);
                    // PrivacyPolicyType is the only difference between the four privacy branches:
                    // PlusPlus sends 3, Plus 2, Basic 1 and Any 0.
                    int privacyType = 3;
                    intentPrivacy.putExtra("PrivacyPolicyType", privacyType);
                    intentPrivacy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ParkingApplication.getAppContext().startActivity(intentPrivacy);

                    // Clearing the response here means getResponse returns null after execute for
                    // this handled code, as in the other branches.
                    response = null;
                    isPrivacyTermsShowing = true;
				}
				else if(errcode == BSMErrorCodes.NotAcceptedActivePlusPrivacyPolicy.getValue() && !isPrivacyTermsShowing){

                    Intent intentPrivacy = new Intent(ParkingApplication.getAppContext(), NewPrivacyPolicyActivity.class);
                    int privacyType = 2;
                    intentPrivacy.putExtra("PrivacyPolicyType", privacyType);
                    intentPrivacy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ParkingApplication.getAppContext().startActivity(intentPrivacy);

                    response = null;
                    isPrivacyTermsShowing = true;
				}
				else if(errcode == BSMErrorCodes.NotAcceptedActiveBasicPrivacyPolicy.getValue() && !isPrivacyTermsShowing){

                    Intent intentPrivacy = new Intent(ParkingApplication.getAppContext(), NewPrivacyPolicyActivity.class);
                    int privacyType = 1;
                    intentPrivacy.putExtra("PrivacyPolicyType", privacyType);
                    intentPrivacy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ParkingApplication.getAppContext().startActivity(intentPrivacy);

                    response = null;
                    isPrivacyTermsShowing = true;
				}
				else if(errcode == BSMErrorCodes.NotAcceptedAnyPrivacyPolicy.getValue() && !isPrivacyTermsShowing){

                    Intent intentPrivacy = new Intent(ParkingApplication.getAppContext(), NewPrivacyPolicyActivity.class);
                    int privacyType = 0;
                    intentPrivacy.putExtra("PrivacyPolicyType", privacyType);
                    intentPrivacy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ParkingApplication.getAppContext().startActivity(intentPrivacy);

                    response = null;
                    isPrivacyTermsShowing = true;
				}

			}
		}
	}

    /**
     * GETTER of value
     * @return - Response value
     */
	public BaseResponseDto getResponse() {
		// Returns null before setResponse is called and after execute has handled one of the
		// listed codes.
		return response;
	}
	
	
	
	/**
	 * SETTER of Value 
	 * @param response
	 */
	public void setResponse(BaseResponseDto response) 
	{
		this.response = response;
	}

}

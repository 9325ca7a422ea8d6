/*
 * Handles a failed token-registration request. After the base failure handling it broadcasts an
 * error action with any ExceptionDto attached, then passes the same intent to setFlag under the
 * token-registration flag.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import app.common.AppLogger;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class TokenRegistrationResponseFailureHandler extends BaseResponseFailureHandler
{
	private final String TAG = TokenRegistrationResponseFailureHandler.class.getCanonicalName();

    @Override
    public void execute()
	{
		AppLogger.logDebug(TAG, "execute");
		super.execute();
		Intent intent = new Intent();	
		
		// Both checks guard only the extra; the broadcast and the setFlag call still happen when
		// the response is null.
		if( this.getResponse() != null && this.getResponse().getExceptionDto() != null )
			intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());
			
		intent.setAction("net.norlanex.mobileuser.tokenregistration.status.error");
		ParkingApplication.getAppContext().sendBroadcast(intent);
        ParkingApplication.setFlag(AppFlags.FIREBASE_TOKEN_REGISTRATION  ,intent);

	}
}

/*
 * Reports a failed account-card update. It runs the base failure handling, broadcasts the error
 * action with any ExceptionDto, and records the intent under UPDATE_ACCOUNT_CARD. Unlike the other
 * handlers here, it writes no debug log of its own.
 */
package net.norlanex.bsm.dao.handler.failure;

import android.content.Intent;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.dao.handler.BaseResponseFailureHandler;

public class UpdateAccountCardResponseFailureHandler extends BaseResponseFailureHandler
{

    @Override
    public void execute()
    {
        super.execute();
        Intent intent = new Intent();

        // A null response leaves the intent without extras, but it is still broadcast and
        // recorded.
        if( this.response != null && this.response.getExceptionDto() != null )
            intent.putExtra("ExceptionDto", this.getResponse().getExceptionDto());

        intent.setAction("net.norlanex.mobileuser.updateaccountcard.status.error");
        ParkingApplication.getAppContext().sendBroadcast(intent);
        ParkingApplication.setFlag(AppFlags.UPDATE_ACCOUNT_CARD  ,intent);

    }

}

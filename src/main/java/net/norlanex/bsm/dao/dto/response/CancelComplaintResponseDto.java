/*
 * Reads the ticket id returned by a cancel-complaint request. A null or absent result is accepted
 * without error and leaves the id at -1. A null object returns true, and so does a result that
 * cannot be read as an integer.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelComplaintResponseDto extends BaseResponseDto {
    private static final String TAG = CancelComplaintResponseDto.class.getCanonicalName();

    private int mTicketId;

    public CancelComplaintResponseDto(){
        super();

        // -1 marks that no ticket id was returned.
        mTicketId = -1;
    }

    public int getTicketId() {
        return mTicketId;
    }

    public void setTicketId(int mTicketId) {
        this.mTicketId = mTicketId;
    }

    @Override
    public boolean parse(JSONObject jsonObject){
        logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        boolean bError = false;

        if(jsonObject == null){
            return true;
        }
        try{
            // Skipping explicit nulls lets a reply without a ticket count as success while the id
            // stays -1.
            if(!jsonObject.isNull("CancelComplaintResult"))
                mTicketId = jsonObject.getInt("CancelComplaintResult");
        }catch (JSONException ex){
            bError = true;
        }
        return bError;
    }
}

/*
 * The reply body is never read: parse only logs the elapsed time, returns true for a null object,
 * and returns false for anything else.
 */
package net.norlanex.bsm.dao.dto.response;

import org.json.JSONObject;

public class CreatePredictIOEventResponseDto extends BaseResponseDto
{
    @Override
    public boolean parse(JSONObject jsonObject)
    {
        logTimeEllapsed();
        boolean bError = false;

        if(jsonObject == null){
            return true;
        }
        return bError;
    }
}

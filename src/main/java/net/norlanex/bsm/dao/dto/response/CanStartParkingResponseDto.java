/*
 * Reads whether a parking may be started. parse returns true for a null object, or when
 * "CanStartParkingResult" is absent or not a boolean, and false once the flag is stored.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CanStartParkingResponseDto extends BaseResponseDto {
    private final String TAG = CanStartParkingResponseDto.class.getCanonicalName();

    private boolean canStartParking;
    private final static String CAN_START_PARKING = "CanStartParkingResult";

    public boolean isCanStartParking() {
        return canStartParking;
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
            // A failed read leaves the flag unchanged, so it stays false on a fresh object.
            canStartParking = jsonObject.getBoolean(CAN_START_PARKING);
        }catch (JSONException ex){
            bError = true;
        }

        return bError;
    }
}

/*
 * Reads the integer "ErrorCode" from a deferred parking-stop response. parse returns true when the
 * input is null or the field is missing or not readable as an int, and false otherwise; the value
 * is then available from getErrorCode.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingStopDeferredResponseDto extends BaseResponseDto {

    private static final String TAG = ParkingStopDeferredResponseDto.class.getCanonicalName();
    /**
     * Holds 0, the int default, until parse or setErrorCode assigns it.
     */
    private int mErrorCode;

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }
        try {
            setErrorCode(jsonObject.getInt("ErrorCode"));
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}

/*
 * Reads the boolean "UpdateVehicleResult" from an update-vehicle response and exposes it through
 * isUpdateVehicleResult. As in the other response parsers, true from parse means failure (null
 * input, or a key that is missing or unreadable as a boolean) and false means the value was
 * stored.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVehicleResponseDto extends BaseResponseDto {

    private static final String TAG = UpdateVehicleResponseDto.class.getCanonicalName();
    /**
     * false by default and unchanged when parse fails.
     */
    private boolean UpdateVehicleResult;

    public boolean isUpdateVehicleResult() {
        return UpdateVehicleResult;
    }

    public void setUpdateVehicleResult(boolean updateVehicleResult) {
        UpdateVehicleResult = updateVehicleResult;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }

        try {
            this.UpdateVehicleResult = jsonObject.getBoolean("UpdateVehicleResult");
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}

/*
 * Reads the boolean outcome of a vehicle deletion. parse returns true for a null object, or when
 * "DeleteVehicleResult" is absent or not a boolean, and false once the flag is stored.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteVehicleResponseDto extends BaseResponseDto
{
    private final static String TAG = DeleteVehicleResponseDto.class.getCanonicalName();

    private boolean DeleteVehicleResult;

    public boolean isDeleteVehicleResult() {
        return DeleteVehicleResult;
    }

    public void setDeleteVehicleResult(boolean deleteVehicleResult) {
        DeleteVehicleResult = deleteVehicleResult;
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
            // Assigned only if getBoolean succeeds, so an error keeps the previous value.
            DeleteVehicleResult = jsonObject.getBoolean("DeleteVehicleResult");
        }catch (JSONException ex){
            bError = true;
        }
        return bError;
    }
}

/*
 * Reads the integer result of an add-vehicle request. parse returns true for a null object, or
 * when "AddVehicleResult" is absent or not an integer. Otherwise it stores the value and returns
 * false.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicleResponseDto extends BaseResponseDto {
    private static final String TAG = AddVehicleResponseDto.class.getCanonicalName();

    private int AddVehicleResult;

    public AddVehicleResponseDto(){
        super();

        // -1 marks that no result has been parsed. It survives a null input or a failed read,
        // because getInt throws before the assignment happens.
        AddVehicleResult = -1;
    }

    public int getAddVehicleResult() {
        return AddVehicleResult;
    }

    public void setAddVehicleResult(int addVehicleResult) {
        AddVehicleResult = addVehicleResult;
    }

    @Override
    public boolean parse(JSONObject jsonObject){
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        logTimeEllapsed();
        boolean bError = false;

        if(jsonObject == null){
            return true;
        }

        try{
            AddVehicleResult = jsonObject.getInt("AddVehicleResult");
        }catch (JSONException ex){
            bError = true;
        }

        return bError;
    }
}

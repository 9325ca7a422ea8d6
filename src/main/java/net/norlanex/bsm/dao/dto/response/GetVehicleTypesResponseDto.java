/*
 * Converts a vehicle-types JSON response into a VehicleTypesList by handing each element of the
 * "GetVehicleTypesResult" array to VehicleType.parse. parse returns true on failure (null input or
 * any JSON error) and false on success.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.bo.VehicleType;
import net.norlanex.bsm.bo.VehicleTypesList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVehicleTypesResponseDto extends BaseResponseDto {

    private static final String TAG = GetVehicleTypesResponseDto.class.getCanonicalName();
    private static final String FIELD_VEHICLE_TYPES_RESULT = "GetVehicleTypesResult";
    private VehicleTypesList mVehicleTypesList;

    public VehicleTypesList getVehicleTypesList() {
        return mVehicleTypesList;
    }

    public void setVehicleTypesList(VehicleTypesList mVehicleTypesList) {
        this.mVehicleTypesList = mVehicleTypesList;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }

        // The holder is replaced before the array is read, so after a JSON error
        // getVehicleTypesList returns a new object whose setVehicleTypes was never called.
        this.mVehicleTypesList = new VehicleTypesList();
        List<VehicleType> list = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(FIELD_VEHICLE_TYPES_RESULT);
            for (int i = 0; i < jsonArray.length(); i++) {
                VehicleType vehicleType = new VehicleType();
                // A JSONException from VehicleType.parse or from getJSONObject aborts the whole
                // list, not just this element.
                vehicleType.parse(jsonArray.getJSONObject(i));
                list.add(vehicleType);
            }
            // Set only after every element is parsed; an empty array gives an empty list.
            mVehicleTypesList.setVehicleTypes(list);
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}

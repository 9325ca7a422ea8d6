/*
 * Builds a PreParkingStart from a vehicles JSON response, filling it with one Vehicle per element
 * of the "GetVehiclesResult" array. Returns true for null input or any JSON error and false
 * otherwise.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.bo.PreParkingStart;
import net.norlanex.bsm.bo.Vehicle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Response GetVehicles
 *
 */
public class GetVehiclesResponseDto extends BaseResponseDto {

    private static final String TAG = GetVehiclesResponseDto.class.getCanonicalName();
    private PreParkingStart preParkingStart;

    public PreParkingStart getPreParkingStart() {
        return preParkingStart;
    }

    public void setPreParkingStart(PreParkingStart preParkingStart) {
        this.preParkingStart = preParkingStart;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }

        List<Vehicle> list = new ArrayList<>();
        // Replaced before parsing, so after a JSON error getPreParkingStart returns a new object
        // whose vehicle list was never set.
        preParkingStart = new PreParkingStart();

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("GetVehiclesResult");
            for (int i = 0; i < jsonArray.length(); i++) {
                Vehicle vehicle = new Vehicle();
                // Each element must be a JSON object; otherwise getJSONObject throws and the whole
                // parse fails.
                vehicle.parse(jsonArray.getJSONObject(i));
                list.add(vehicle);
            }
        } catch (JSONException e) {
            return true;
        }

        // Reached only after the loop completes; an empty array yields an empty vehicle list.
        preParkingStart.setVehicles(list);
        return false; // OK
    }
}

/*
 * Parses the GetPreParkingStartDataResult object into a PreParkingStart. It holds the minimum
 * accuracy, the parking flag, an optional GPS timeout, and the lists of vehicles and zone types.
 * Vehicles and zones are collected into local lists and attached only after every read has
 * succeeded. parse returns true on a null reply or a JSON error, and false otherwise.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.bo.PreParkingStart;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.ZoneType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPreParkingStartResponseDto extends BaseResponseDto {


    private static final String TAG = GetPreParkingStartResponseDto.class.getName();
    
    // Prestarting info
    private PreParkingStart preParkingStart;
    
    
    
    /**
     * @return the preParkingStart
     */
    public PreParkingStart getPreParkingStart() {
        return preParkingStart;
    }

    /**
     * @param preParkingStart the preParkingStart to set
     */
    public void setPreParkingStart(PreParkingStart preParkingStart) {
        this.preParkingStart = preParkingStart;
    }

    @Override
    public boolean parse(JSONObject result) {
        logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + result);
        if(result == null) {
            return true;
        }
        
        List<Vehicle> vehicles = new ArrayList<Vehicle>();
        List<ZoneType> zones = new ArrayList<ZoneType>();
        // A new PreParkingStart is created on each non-null call. After a failure, the getter
        // returns one holding only the values read before the error, with no lists attached.
        this.preParkingStart = new PreParkingStart();
     	try {
     		// getJSONObject throws on a missing key instead of returning null, so this test always
     		// passes when reached. A missing object lands in the catch block.
     		if(result.getJSONObject("GetPreParkingStartDataResult") != null){
	    		preParkingStart.setMinAccuracy(result.getJSONObject("GetPreParkingStartDataResult").getDouble("MinAccuracy"));
	    		preParkingStart.setIsParking(result.getJSONObject("GetPreParkingStartDataResult").getBoolean("IsParking"));
	    		
	    		int gpsTimeout;
				// GpsLocalizationTime is optional. When it is absent or null, setGpsTimeout is
				// never called and the object keeps its own default.
				if(!result.getJSONObject("GetPreParkingStartDataResult").isNull("GpsLocalizationTime")){
					 gpsTimeout = result.getJSONObject("GetPreParkingStartDataResult").getInt("GpsLocalizationTime");
					 preParkingStart.setGpsTimeout(gpsTimeout);
				}
				
				// Vehicles and ZonesType are both required arrays. Each element is parsed by its
				// own class and kept in array order.
				JSONArray vehiclesArray = result.getJSONObject("GetPreParkingStartDataResult").getJSONArray("Vehicles");
		        for(int i=0; i<vehiclesArray.length(); i++){
		            JSONObject vehicle = vehiclesArray.getJSONObject(i);
		            Vehicle vehicleBO = new Vehicle();
		            vehicleBO.parse(vehicle);
		            vehicles.add(vehicleBO);
		        }
		        JSONArray zonesArray = result.getJSONObject("GetPreParkingStartDataResult").getJSONArray("ZonesType");
		        for(int i=0; i<zonesArray.length(); i++){
		            JSONObject zone = zonesArray.getJSONObject(i);
		            ZoneType zoneBO = new ZoneType();
		            zoneBO.parse(zone);
		            zones.add(zoneBO);
		        }
     		}
       } catch (JSONException jsonException) {
            return true;
        }
     	preParkingStart.setVehicles(vehicles);
     	preParkingStart.setZones(zones);
       return false;
    }

}

/*
 * Parses the GetNearsConfigurationsResult array into a ParkingConfigurations holder, building one
 * ParkingConfiguration per element in array order. parse returns true on a null reply or any JSON
 * error, and false otherwise.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import java.util.ArrayList;

import net.norlanex.bsm.bo.ParkingConfiguration;
import net.norlanex.bsm.bo.ParkingConfigurations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearsConfigurationsResponseDto extends BaseResponseDto {
    
    private static final String TAG = GetNearsConfigurationsResponseDto.class.getName();

    // Parking Configurations
    private ParkingConfigurations parkingConfigurations;

    /**
     * @return the parkingConfigurations
     */
    public ParkingConfigurations getParkingConfigurations() {
        return parkingConfigurations;
    }

    /**
     * @param parkingConfigurations the parkingConfigurations to set
     */
    public void setParkingConfigurations(
            ParkingConfigurations parkingConfigurations) {
        this.parkingConfigurations = parkingConfigurations;
    }

    @Override
    public boolean parse(JSONObject result) {
        logTimeEllapsed();
        // Only the method name is logged here, not the reply itself.
        AppLogger.logDebug(TAG, "parse");
        if(result == null) {
            return true;
        }
        
        // The holder is replaced on every non-null call. Its list is attached only after the loop
        // finishes, so a failure midway leaves a holder with no list set.
        this.parkingConfigurations = new ParkingConfigurations();
        ArrayList<ParkingConfiguration> configurationList = new ArrayList<ParkingConfiguration>();
        
        try{
            JSONArray array = result.getJSONArray("GetNearsConfigurationsResult");
            for(int i=0; i<array.length(); i++){
                JSONObject configuration = array.getJSONObject(i);
                ParkingConfiguration parkingConfiguration = new ParkingConfiguration();
                // Each element fills its configuration through ParkingConfiguration.parse.
                parkingConfiguration.parse(configuration);
                configurationList.add(parkingConfiguration);
            }
        } catch (JSONException jsonException) {
            return true;
        }
        this.parkingConfigurations.setParkingConfigurations(configurationList);
       return false;
    }
}

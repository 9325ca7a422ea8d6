/*
 * Turns the login reply into a user account and, when the user has a parking in progress, into the
 * vehicle, zone, configuration and running ticket. parse first reads every account member from the
 * "LoginResult" object. Only if "InParkingDTO" is present and not null does it build the four
 * parking objects, each one filling itself from its own sub-object. Any JSONException makes parse
 * return true. Objects assigned before the failing read stay assigned, so callers should check the
 * result before trusting the getters.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import net.norlanex.bsm.bo.ParkingConfiguration;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.ZoneType;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationResponseDto extends BaseResponseDto{
    private final String TAG = AuthorizationResponseDto.class.getCanonicalName();

    /**
     * Replaced by a fresh instance on every non-null parse, so values from an earlier reply are
     * never merged into the new one.
     */
    private UserAccount userAccount;
    private ParkingTicket parkingTicket;
    private ParkingConfiguration parkingConfiguration;
    /**
     * The vehicle, zone, configuration and ticket are assigned only when the reply carries a
     * parking in progress. Otherwise they keep their previous values, which are null on a fresh
     * object.
     */
    private Vehicle vehicle;
    private ZoneType zone;

    public AuthorizationResponseDto(){
        super();
    }

    public ParkingConfiguration getParkingConfiguration() {
        return parkingConfiguration;
    }

    public ParkingTicket getParkingTicket() {
        return parkingTicket;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public ZoneType getZone() {
        return zone;
    }

    public void setParkingConfiguration(ParkingConfiguration parkingConfiguration) {
        this.parkingConfiguration = parkingConfiguration;
    }

    public void setParkingTicket(ParkingTicket parkingTicket) {
        this.parkingTicket = parkingTicket;
    }

    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public void setZone(ZoneType zone) {
        this.zone = zone;
    }

    @Override
    public boolean parse(JSONObject jsonObject){
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        logTimeEllapsed();
        boolean bError = false;

        if(jsonObject == null){
            return true;
        }

        // Created before the try block, so even a failed parse leaves a partly filled account in
        // place.
        userAccount = new UserAccount();

        try{
            // Each line fetches "LoginResult" again. If that member is missing, this first line
            // throws and the account stays empty. All thirteen account members are required, and
            // any absent one makes parse report an error.
            userAccount.setVehicleMayBeAddedFromMobile(jsonObject.getJSONObject("LoginResult").getBoolean("VehicleMayBeAddedFromMobile"));
            userAccount.setComplaintsMayBePaid(jsonObject.getJSONObject("LoginResult").getBoolean("ComplaintsMayBePaid"));
            userAccount.setCardState        (jsonObject.getJSONObject("LoginResult").getString("CardState"));
            userAccount.setCardLastDigits   (jsonObject.getJSONObject("LoginResult").getString("CardLastDigits"));
            userAccount.setEmail            (jsonObject.getJSONObject("LoginResult").getString("Email"));
            userAccount.setFullName         (jsonObject.getJSONObject("LoginResult").getString("FullName"));
            userAccount.setDocumentNumber   (jsonObject.getJSONObject("LoginResult").getString("DocumentNumber"));
            userAccount.setUserState        (jsonObject.getJSONObject("LoginResult").getString("UserState"));
            userAccount.setMobileNumber     (jsonObject.getJSONObject("LoginResult").getString("MobileNumber"));
            userAccount.setMobilePrefix     (jsonObject.getJSONObject("LoginResult").getString("MobilePrefix"));
            userAccount.setIsAdmin          (jsonObject.getJSONObject("LoginResult").getBoolean("IsAdmin"));
            userAccount.setAccountState     (jsonObject.getJSONObject("LoginResult").getString("AccountState"));
            userAccount.setAccountType      (jsonObject.getJSONObject("LoginResult").getString("AccountType"));
            
            // isNull is true both for an absent key and for an explicit JSON null. Either case
            // means there is no active parking, and the parking block is skipped.
            if(!jsonObject.getJSONObject("LoginResult").isNull("InParkingDTO")){
                JSONObject jInParkingObject = jsonObject.getJSONObject("LoginResult").getJSONObject("InParkingDTO");

                vehicle = new Vehicle();

                // Alias is optional, but Plate is required: a missing plate throws and turns the
                // whole parse into an error.
                if(!jInParkingObject.isNull("Alias")){
                    vehicle.setAlias(jInParkingObject.getString("Alias"));
                }
                vehicle.setPlate(jInParkingObject.getString("Plate"));

                zone = new ZoneType();
                // A missing "ZoneTypeDTO", "ConfigurationDTO" or "StartedParkingDTO" throws here.
                // The vehicle and any objects already built stay assigned.
                zone.parse(jInParkingObject.getJSONObject("ZoneTypeDTO"));

                parkingConfiguration = new ParkingConfiguration();
                parkingConfiguration.parse(jInParkingObject.getJSONObject("ConfigurationDTO"));

                parkingTicket = new ParkingTicket();
                // The ticket is filled through parseNewTicket, from the started-parking
                // sub-object.
                parkingTicket.parseNewTicket(jInParkingObject.getJSONObject("StartedParkingDTO"));
            }
        }catch (JSONException ex){
            bError = true;
        }
        return bError;
    }
}

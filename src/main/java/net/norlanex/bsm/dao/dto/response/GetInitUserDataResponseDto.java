/*
 * Builds the startup picture of the signed-in user from the GetInitUserDataResult object. That is
 * a UserAccount, plus the vehicle, zone type, parking configuration and started ticket when
 * InParkingDTO is present. parse fills userAccount first, then reads InParkingDTO and hands the
 * zone, configuration and ticket to their own parse methods. Any missing required field stops
 * parsing with true, and whatever was set so far stays in place. A return of false means
 * everything was read.
 */
package net.norlanex.bsm.dao.dto.response;

import app.time.DateUtils2;

import java.util.Date;

import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.bo.ParkingConfiguration;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.ZoneType;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInitUserDataResponseDto extends BaseResponseDto {

	private final String TAG = LogHelper.makeLogTag(GetInitUserDataResponseDto.class);

	// User information
	private UserAccount userAccount;
	
	// Current parking information
	private Vehicle vehicle;
	private ZoneType zone;
	private ParkingConfiguration parkingConfiguration;
	private ParkingTicket parkingTicket;
	
	

	/**
	 * @return the userAccount
	 */
	public UserAccount getUserAccount() {
		return userAccount;
	}

	/**
	 * @return the vehicle
	 */
	public Vehicle getVehicle() {
		return vehicle;
	}

	/**
	 * @return the zone
	 */
	public ZoneType getZone() {
		return zone;
	}

	/**
	 * @return the parkingConfiguration
	 */
	public ParkingConfiguration getParkingConfiguration() {
		return parkingConfiguration;
	}

	/**
	 * @return the parkingTicket
	 */
	public ParkingTicket getParkingTicket() {
		return parkingTicket;
	}

	/**
	 * @param userAccount the userAccount to set
	 */
	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * @param vehicle the vehicle to set
	 */
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	/**
	 * @param zone the zone to set
	 */
	public void setZone(ZoneType zone) {
		this.zone = zone;
	}

	/**
	 * @param parkingConfiguration the parkingConfiguration to set
	 */
	public void setParkingConfiguration(ParkingConfiguration parkingConfiguration) {
		this.parkingConfiguration = parkingConfiguration;
	}

	/**
	 * @param parkingTicket the parkingTicket to set
	 */
	public void setParkingTicket(ParkingTicket parkingTicket) {
		this.parkingTicket = parkingTicket;
	}

	@Override
	public boolean parse(JSONObject result) {
		logTimeEllapsed();
		LogHelper.d(TAG, "parse : " + result);
        if(result == null) {
            return true;
        }
       
     	// A fresh UserAccount replaces any previous one on every call with a non-null reply, even
     	// if parsing then fails.
     	this.userAccount = new UserAccount();
     	try {
     		// With org.json, getJSONObject throws rather than returning null. A missing
     		// GetInitUserDataResult therefore ends in the catch block, and this test is always
     		// true when reached.
     		if(result.getJSONObject("GetInitUserDataResult") != null){
	     		// Each of these reads is required. An absent key or a value of the wrong type
	     		// throws and returns true, with the account only partly filled.
	     		this.userAccount.setUserID(result.getJSONObject("GetInitUserDataResult").getInt("UserID"));
	     		this.userAccount.setVehicleMayBeAddedFromMobile(result.getJSONObject("GetInitUserDataResult").getBoolean("VehicleMayBeAddedFromMobile"));
	     		this.userAccount.setComplaintsMayBePaid(result.getJSONObject("GetInitUserDataResult").getBoolean("ComplaintsMayBePaid"));
				this.userAccount.setCardState(result.getJSONObject("GetInitUserDataResult").getString("CardState"));
				this.userAccount.setCardLastDigits(result.getJSONObject("GetInitUserDataResult").getString("CardLastDigits"));
				this.userAccount.setEmail(result.getJSONObject("GetInitUserDataResult").getString("Email"));
				this.userAccount.setFullName(result.getJSONObject("GetInitUserDataResult").getString("FullName"));
				this.userAccount.setDocumentNumber(result.getJSONObject("GetInitUserDataResult").getString("DocumentNumber"));
				this.userAccount.setDocumentType(result.getJSONObject("GetInitUserDataResult").getString("DocumentType"));
				this.userAccount.setUserState(result.getJSONObject("GetInitUserDataResult").getString("UserState"));
				this.userAccount.setMobileNumber(result.getJSONObject("GetInitUserDataResult").getString("MobileNumber"));
				this.userAccount.setMobilePrefix(result.getJSONObject("GetInitUserDataResult").getString("MobilePrefix"));
				this.userAccount.setIsAdmin(result.getJSONObject("GetInitUserDataResult").getBoolean("IsAdmin"));
				this.userAccount.setAccountState(result.getJSONObject("GetInitUserDataResult").getString("AccountState"));
				this.userAccount.setAccountType(result.getJSONObject("GetInitUserDataResult").getString("AccountType"));
				
				// ActivityID is optional; when it is absent or null, the account's activity id is
				// not set.
				if(!result.getJSONObject("GetInitUserDataResult").isNull("ActivityID"))
					this.userAccount.setActivityId(result.getJSONObject("GetInitUserDataResult").getInt("ActivityID"));
				if(!result.getJSONObject("GetInitUserDataResult").isNull("CardExpirationDate")){
					// The value is read as a long, converted by DateUtils2.fromTicks and formatted
					// with the MM/yy pattern. The account keeps only a two-digit month and a
					// two-digit year separated by a slash.
					long milliseconds = result.getJSONObject("GetInitUserDataResult").getLong("CardExpirationDate");
					Date expirationDate = DateUtils2.fromTicks(milliseconds).getTime();
					String strExpirationDate = DateUtils2.formatDateTime(expirationDate, "MM/yy");
					this.userAccount.setExpirationDate(strExpirationDate);
				}
     		}
			
			
			// An absent or null InParkingDTO leaves vehicle, zone, parkingConfiguration and
			// parkingTicket unassigned, so they stay null on a fresh object.
			if(result.getJSONObject("GetInitUserDataResult").isNull("InParkingDTO") == false){
				JSONObject ticketJSON = result.getJSONObject("GetInitUserDataResult").getJSONObject("InParkingDTO");
				this.vehicle = new Vehicle();
				// Alias is optional, but Plate and the three nested objects below are required
				// once InParkingDTO is present.
				if(ticketJSON.isNull("Alias") == false)
					this.vehicle.setAlias(ticketJSON.getString("Alias"));
				this.vehicle.setPlate(ticketJSON.getString("Plate"));
				this.zone = new ZoneType();
				// Zone, configuration and ticket are each parsed by their own class, from the
				// nested ZoneTypeDTO, ConfigurationDTO and StartedParkingDTO objects.
				this.zone.parse(ticketJSON.getJSONObject("ZoneTypeDTO"));
				this.parkingConfiguration = new ParkingConfiguration();
				this.parkingConfiguration.parse(ticketJSON.getJSONObject("ConfigurationDTO"));
				this.parkingTicket = new ParkingTicket();
				this.parkingTicket.parseNewTicket(ticketJSON.getJSONObject("StartedParkingDTO"));
			}
			
			
		
			
		} catch (JSONException e) {
			return true;
		}
     	return false;
    }
}

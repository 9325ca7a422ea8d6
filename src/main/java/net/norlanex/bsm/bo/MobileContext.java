/*
 * Carries session context exchanged with the server: app version, session token, a base date-time
 * and a last-parking flag. parse fills the fields from a JSON reply and also writes the static
 * ActualParkingFragment.iLastParkingInProgress as -1, 0 or 1. toJSON builds the outgoing object
 * and adds a fixed System entry. A context made with the no-argument constructor starts with the
 * version from ParkingApplication and a null token and date.
 */
package net.norlanex.bsm.bo;

import app.common.AppLogger;
import app.time.DateUtils2;

import java.io.Serializable;
import java.util.Calendar;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.activity.ActualParkingFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile context data exchanged with the server
 */
public class MobileContext implements Serializable {
	
	/**
	 * Key for the system value
	 **/
    private static final String SYSTEM_KEY = "System";

	/**
	 * System value
	 **/
	private static final String SYSTEM_VALUE = "Android";

	/**
	 * Serial id
	 */
	private static final long serialVersionUID = 8000539331865463349L;
	
	private String AppVersion = ParkingApplication.getVersionNumber();
	private final String TAG = MobileContext.class.getCanonicalName();

	private Calendar BaseDateTime = null;
	private long BaseDateTimeInTicks = 0L;
	private String SessionToken = null;
	private boolean LastParkingInProgress;
	
	public MobileContext() {
	}
	
	/**
	 * The boolean from parse is not kept; a null json leaves the field defaults in place.
	 */
	public MobileContext(JSONObject json) {
		parse(json);		
	}
	
	public String getAppVersion() {
		return AppVersion;
	}

	public Calendar getBaseDateTime() {
		return BaseDateTime;
	}

	public long getBaseDateTimeInTicks() {
		return BaseDateTimeInTicks;
	}

    public boolean getLastParkingInProgress() {
        return LastParkingInProgress;
    }

	public String getSessionToken() {
		return SessionToken;
	}

	/**
	 * Parse the JSONObject and load the data from it
	 *
	 * @param mainNode Object to parse
	 */
	public boolean parse(JSONObject mainNode)
	{
		// Returns true on failure and false on success; a null node counts as failure and changes
		// nothing.
		if (mainNode == null)
			return true;
		
		try {
			setAppVersion(mainNode.getString("AppVersion"));
			setSessionToken(mainNode.getString("SessionToken"));

            // Compares against the literal text "null"; when either value reads that way the
            // shared flag becomes -1 and LastParkingInProgress is not read.
            if (mainNode.getString("AppVersion").contentEquals("null")||(mainNode.getString("SessionToken").contentEquals("null"))){
                ActualParkingFragment.iLastParkingInProgress = -1;
            }
            else{
                setLastParkingInProgress(mainNode.getBoolean("LastParkingInProgress"));
            }

			// BaseDateTime is optional; when absent or JSON null the date fields keep their old
			// values. The raw number is stored as ticks and converted to a Calendar by
			// DateUtils2.fromTicks.
			if(!mainNode.isNull("BaseDateTime")) {
				long lDateTimestamp = mainNode.getLong("BaseDateTime");
				setBaseDateTimeInTicks(lDateTimestamp);
				setBaseDateTime(DateUtils2.fromTicks(lDateTimestamp));
				AppLogger.logDebug(TAG, "# BaseDateTime " + DateUtils2.formatMinutes(getBaseDateTime()));
			}
		}
		catch(JSONException jsone){
			// A missing key or type mismatch stops parsing here; fields set before it keep their
			// new values.
			return true;
		}
		return false;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public void setBaseDateTime(Calendar baseDateTime) {
		BaseDateTime = baseDateTime;
	}

	public void setBaseDateTimeInTicks(long baseDateTimeInTicks) {
		BaseDateTimeInTicks = baseDateTimeInTicks;
	}
	
	/**
	 * Mirrors the flag into ActualParkingFragment.iLastParkingInProgress, true as 1 and false as
	 * 0.
	 */
	public void setLastParkingInProgress(boolean parkingFlag) {

        if (parkingFlag == false)
            ActualParkingFragment.iLastParkingInProgress =  0;
        else
            ActualParkingFragment.iLastParkingInProgress = 1;

        LastParkingInProgress = parkingFlag;
        AppLogger.logDebug(TAG, "LastParkingInProgress = " + LastParkingInProgress);
	}

	public void setSessionToken(String sessionToken) {
		SessionToken = sessionToken;
	}

	/**
	 * Returns null if a put throws. BaseDateTime is sent as milliseconds in a string, not the
	 * ticks parse read; a null token or date is written as JSONObject.NULL.
	 */
	public JSONObject toJSON() {
		JSONObject mainNode=new JSONObject();
		try {
			mainNode.put("AppVersion", getAppVersion());

			if(getSessionToken()!=null)
				mainNode.put("SessionToken", getSessionToken());
			else
				mainNode.put("SessionToken", JSONObject.NULL);
			
			if(getBaseDateTime()!=null)
				mainNode.put("BaseDateTime", String.valueOf(getBaseDateTime().getTimeInMillis()));
			else
				mainNode.put("BaseDateTime", JSONObject.NULL);
			
			mainNode.put(SYSTEM_KEY, SYSTEM_VALUE);
		} catch (JSONException e) {
			mainNode = null;
		}
		return mainNode;
	}
}

/*
 * Parses the app configuration reply into one response object that the app reads through getters.
 * parse takes the GetAppConfigurationResult object and hands that same object in turn to the URL,
 * activities, vehicle types, service condition and privacy policies parsers, copying each parsed
 * result into a field here. It then walks a key/value parameter list for the local stop retry
 * count, the retry interval and the chrono blink time. parse returns false once everything is read
 * and true when it stops early. Fields filled before an early stop keep their values.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import java.util.ArrayList;

import net.norlanex.bsm.bo.AccountActivitiesList;
import net.norlanex.bsm.bo.PrivacyPolicy;
import net.norlanex.bsm.bo.ServiceCondition;
import net.norlanex.bsm.bo.UrlInfo;
import net.norlanex.bsm.bo.VehicleTypesList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppConfigurationResponseDto extends BaseResponseDto {
	
	private static final String TAG = GetAppConfigurationResponseDto.class.getName();
	
	// App configuration parameters id
	private static final String MAIN_OBJECT_FIELD = "GetAppConfigurationResult";
	private static final String PARAMETERS_FIELD = "ConfigurationParametersResult";
    private static final String KEY_FIELD = "Key";
    private static final String VALUE_FIELD = "Value";
    
    private int mLocalStopNRetries; // Number of retries to stop local termination
    private int mLocalStopRetryInterval; // Inerval time between retries to stop local termination
    /**
     * Filled only from the AppChronoBlinkTime parameter entry, so it stays 0 when that entry is
     * absent.
     */
    private int mChronoBlinkTime;
    
    /**
     * Stays null until the URL sub-parse inside parse succeeds.
     */
    private UrlInfo mUrlInfo = null;
    private AccountActivitiesList mActivitiesList; 
    private VehicleTypesList mVehicleTypesList;
    private ServiceCondition mServiceCondition;
    /**
     * Left as it was when the privacy policies sub-parse fails, because that failure does not stop
     * parse.
     */
    private ArrayList<PrivacyPolicy> mPrivacyPolicies;
    
    private String startInProgressMessageEs;
    private String startInProgressMessageCa;
    private boolean activateStartInProgressMessage;
    
	/**
	 * Returns the mActivitiesList
	 * 
	 * @return the mActivitiesList
	 */
	public AccountActivitiesList getActivitiesList() {
		return mActivitiesList;
	}
	
	/**
	 * @return the chronoBlinkTime
	 */
	public int getChronoBlinkTime() {
		return mChronoBlinkTime;
	}

	/**
     * @return the NLocalStopRetries
     */
    public int getLocalStopNRetries() {
        return mLocalStopNRetries;
    }

    /**
     * @return the LocalStopRetryInterval
     */
    public int getLocalStopRetryInterval() {
        return mLocalStopRetryInterval;
    }
    
    /**
	 * @return the privacyPolicies
	 */
	public synchronized ArrayList<PrivacyPolicy> getPrivacyPolicies() {
		return mPrivacyPolicies;
	}

	/**
	 * @return the ServiceCondition
	 */
	public synchronized ServiceCondition getServiceCondition() {
		return mServiceCondition;
	}
	
	/**
	 * @return the startInProgressMessageCa
	 */
	public String getStartInProgressMessageCa() {
		return startInProgressMessageCa;
	}

	/**
	 * @return the startInProgressMessageEs
	 */
	public String getStartInProgressMessageEs() {
		return startInProgressMessageEs;
	}

	/**
	 * @return the urls
	 */
	public synchronized UrlInfo getUrlInfo() {
		return mUrlInfo;
	}

    public VehicleTypesList getVehicleTypesList() {
		return mVehicleTypesList;
	}

	/**
	 * @return the activateStartInProgressMessage
	 */
	public boolean isActivateStartInProgressMessage() {
		return activateStartInProgressMessage;
	}

	/**
	 * @param mActivitiesList the mActivitiesList to set
	 */
	public void setActivitiesList(AccountActivitiesList mActivitiesList) {
		this.mActivitiesList = mActivitiesList;
	}

	/**
	 * @param chronoBlinkTime the mChronoBlinkTime to set
	 */
	public void setChronoBlinkTime(int chronoBlinkTime) {
		this.mChronoBlinkTime = chronoBlinkTime;
	}

	/**
     * @param localStopNRetries the NLocalStopRetries to set
     */
    public void setLocalStopNRetries(int localStopNRetries) {
        this.mLocalStopNRetries = localStopNRetries;
    }
    
    /**
     * @param retryInterval the RetryInterval to set
     */
    public void setLocalStopRetryInterval(int retryInterval) {
        this.mLocalStopRetryInterval = retryInterval;
    }

    /**
	 * @param vehicleTypesList the vehicleTypesList to set
	 */
	public void setVehicleTypesList(VehicleTypesList vehicleTypesList) {
		this.mVehicleTypesList = vehicleTypesList;
	}

	private static final String KEY_NAME_ACTIVATE_START_IN_PROGRESS = "ActivateStartInProgressMessage";
	private static final String KEY_NAME_START_IN_PROGRESS_MESSAGE_ES = "StartInProgressMessage_ES";
	private static final String KEY_NAME_START_IN_PROGRESS_MESSAGE_CA = "StartInProgressMessage_CA";
	
	@Override
	public boolean parse(JSONObject result) {
		logTimeEllapsed();
		AppLogger.logDebug(TAG, "parse : " + result);
        // A null reply stops the parse with true and leaves every field at its current value.
        if(result == null) {
            return true;
        }
        
        JSONObject resultAppConfig = new JSONObject();
		try {
			// getJSONObject throws when GetAppConfigurationResult is missing or is not an object,
			// which ends parse with true before any field is touched.
			resultAppConfig = result.getJSONObject(MAIN_OBJECT_FIELD);
        } catch (JSONException e) {
            return true;
        }
		
        // The flag is read first, so if it is missing the two message strings are not read either.
        // This failure is only printed, and parse carries on.
        try {
        	activateStartInProgressMessage = resultAppConfig.getBoolean(KEY_NAME_ACTIVATE_START_IN_PROGRESS);
			startInProgressMessageEs = resultAppConfig.getString(KEY_NAME_START_IN_PROGRESS_MESSAGE_ES);
			startInProgressMessageCa = resultAppConfig.getString(KEY_NAME_START_IN_PROGRESS_MESSAGE_CA);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// The URL, activities and vehicle types parsers are required. Each returns false on
		// success, and a true from any of them returns true at once, leaving the later parts
		// unparsed.
		GetUrlInfoResponseDto getUrlDTO = new GetUrlInfoResponseDto();
        if(!getUrlDTO.parse(resultAppConfig)) {
            mUrlInfo = getUrlDTO.getUrlInfo();
        } else {
            return true;
        }
        
        GetActivitiesResponseDto getActivitiesResponseDTO = new GetActivitiesResponseDto();
        if(!getActivitiesResponseDTO.parse(resultAppConfig)) {
        	setActivitiesList(getActivitiesResponseDTO.getActivities());
  		 } else {
             return true;
        }
        
        GetVehicleTypesResponseDto getVehicleTypesResponseDTO = new GetVehicleTypesResponseDto();
        if(!getVehicleTypesResponseDTO.parse(resultAppConfig)) {
        	setVehicleTypesList(getVehicleTypesResponseDTO.getVehicleTypesList());
  		 } else {
             return true;
        }
        
        // Service condition and privacy policies are optional. A failed sub-parse just leaves the
        // matching field unchanged, and parsing continues.
        GetServiceConditionResponseDto getServiceConditionDto = new GetServiceConditionResponseDto();
        if(!getServiceConditionDto.parse((resultAppConfig))) {
            mServiceCondition = getServiceConditionDto.getServiceCondition();
        } 
        
        GetPrivacyPoliciesResponseDto getPrivacyPoliciesDto = new GetPrivacyPoliciesResponseDto();
        if(!getPrivacyPoliciesDto.parse(resultAppConfig)) {
            mPrivacyPolicies = getPrivacyPoliciesDto.getPrivacyPolicies();
        }
        
        try {
            // isNull is true for an absent key as well as for a JSON null. With no parameter list,
            // the three numeric settings keep their current values, which are 0 on a fresh object.
            if(resultAppConfig.isNull(PARAMETERS_FIELD) == false) {
                JSONArray resultArray = resultAppConfig.getJSONArray(PARAMETERS_FIELD);
                for(int i=0; i<resultArray.length(); i++) {
                    JSONObject param = resultArray.getJSONObject(i);
                    // Entries lacking either Key or Value are skipped rather than failing the
                    // parse.
                    if((param != null) && (param.isNull(KEY_FIELD) == false && param.isNull(VALUE_FIELD) == false)) {
                        String key = param.getString(KEY_FIELD);
                        // Keys are matched exactly and unknown keys are ignored. For example, an
                        // entry with Key LocalAppStopRetryInterval and Value 5 sets
                        // mLocalStopRetryInterval to 5, and a later entry with the same key
                        // overwrites it.
                        if(key.equals("LocalAppStopNRetries")) {
                            // Number of retries to stop local termination
                        	mLocalStopNRetries = param.getInt(VALUE_FIELD);
                        } else if(key.equals("LocalAppStopRetryInterval")) {
                            // Inerval time between retries to stop local termination
                        	mLocalStopRetryInterval = param.getInt(VALUE_FIELD);
                        } else if (key.equals("AppChronoBlinkTime")) {
                            // Interval time between blinks during chronometer
                        	mChronoBlinkTime = param.getInt(VALUE_FIELD); 
                        }
                    }
                }
                
            }
        } catch(JSONException je) {
            // A non-integer Value for a recognised key, or a non-object element, ends here with
            // true. Settings taken from earlier entries are kept.
            return true;
        }

     	return false;
    }
}

package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCurrentPrivacyPolicyResponseDto extends BaseResponseDto {

	private static final String TAG = GetCurrentPrivacyPolicyResponseDto.class.getName();

    // Current privacy policy info
    private boolean active;
	private int privacyPolicyType;
	private String publishDate;
	private int version;
	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}
	/**
	 * @return the privacyPolicyType
	 */
	public int getPrivacyPolicyType() {
		return privacyPolicyType;
	}
	/**
	 * @return the publishDate
	 */
	public String getPublishDate() {
		return publishDate;
	}
	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}
	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	/**
	 * @param privacyPolicyType the privacyPolicyType to set
	 */
	public void setPrivacyPolicyType(int privacyPolicyType) {
		this.privacyPolicyType = privacyPolicyType;
	}
	/**
	 * @param publishDate the publishDate to set
	 */
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Returns true on failure. Fields are written one by one, so a failure part way leaves the
	 * earlier fields updated and the later ones with their old values.
	 */
	@Override
	public boolean parse(JSONObject result) {
		logTimeEllapsed();
		AppLogger.logDebug(TAG, "parse : " + result);
        if(result == null) {
            return true;
        }
        
        JSONObject jsonResult ;
        try{
        	// All four fields are required; a missing or mistyped one fails the parse.
        	jsonResult = result.getJSONObject("GetCurrentPrivacyPolicyResult");
        	this.active = jsonResult.getBoolean("Active");
        	this.privacyPolicyType = jsonResult.getInt("PrivacyPolicyType");
        	this.publishDate = jsonResult.getString("PublishDate");
        	this.version = jsonResult.getInt("Version");
        	
        } catch (JSONException jsonException) {
            return true;
        }
       
        return false;
    }
}

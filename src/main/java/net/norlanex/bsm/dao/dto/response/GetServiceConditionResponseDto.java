/*
 * Reads the GetServiceConditionResult object into a ServiceCondition with its active flag, publish
 * date, id and version. parse returns false only when all four were read.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import net.norlanex.bsm.bo.ServiceCondition;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceConditionResponseDto extends BaseResponseDto {

	private final static String TAG = GetServiceConditionResponseDto.class.getName();

	private final static String KEY_GET_SERVICE_CONDITION_RESULT = "GetServiceConditionResult";
	
	private ServiceCondition mServiceCondition;

	public ServiceCondition getServiceCondition() {
		return mServiceCondition;
	}
	
	@Override
	public boolean parse(JSONObject result) {
		logTimeEllapsed();
		// Created before the null check, so even when parse returns true the getter gives a new
		// ServiceCondition rather than null. Any fields read before an error are already set on
		// it.
		mServiceCondition = new ServiceCondition();
		if (result == null) {
			return true;
		}
		
		try {
			// An absent or null key returns true, leaving the new ServiceCondition empty.
			if (!result.isNull(KEY_GET_SERVICE_CONDITION_RESULT)) {
				JSONObject serviceConditionInfo = result.getJSONObject(KEY_GET_SERVICE_CONDITION_RESULT);
				mServiceCondition.setActive(serviceConditionInfo.getBoolean("Active"));
				mServiceCondition.setPublishDate(serviceConditionInfo.getString("PublishDate"));
				mServiceCondition.setServiceConditionID(serviceConditionInfo.getInt("ServiceConditionID"));
				mServiceCondition.setVersion(serviceConditionInfo.getInt("Version"));
			} else {
				return true;
			}
		} catch (JSONException jsonException) {
			AppLogger.logWarn(TAG, "Cannot parse urls from GetServiceConditionResult");
			return true;
		}

		return false;
	}

}

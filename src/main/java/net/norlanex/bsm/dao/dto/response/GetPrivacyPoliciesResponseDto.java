/*
 * Reads the GetPrivacyPoliciesResult array into a list of PrivacyPolicy objects, one per element
 * in array order. GetAppConfigurationResponseDto also uses it, passing in the app configuration
 * object. parse returns true when the key is absent or null or a JSON error occurs, and false
 * otherwise.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import java.util.ArrayList;

import net.norlanex.bsm.bo.PrivacyPolicy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPrivacyPoliciesResponseDto extends BaseResponseDto {

	private final static String TAG = GetPrivacyPoliciesResponseDto.class.getName();

	private final static String KEY_GET_PRIVACY_POLICIES_RESULT = "GetPrivacyPoliciesResult";
	private ArrayList<PrivacyPolicy> privacyPolicies;

	/**
	 * @return the privacyPolicies
	 */
	public ArrayList<PrivacyPolicy> getPrivacyPolicies() {
		return privacyPolicies;
	}

	@Override
	public boolean parse(JSONObject result) {
		logTimeEllapsed();
		
		if (result == null) {
			return true;
		}
		
		try {
			if (!result.isNull(KEY_GET_PRIVACY_POLICIES_RESULT)) {
				JSONArray policiesArry = result.getJSONArray(KEY_GET_PRIVACY_POLICIES_RESULT);
				// The list is assigned before the loop, so a failure on a later element leaves the
				// field holding the policies already read.
				privacyPolicies = new ArrayList<PrivacyPolicy>(policiesArry.length());
				for (int i = 0; i < policiesArry.length(); i++) {
					PrivacyPolicy privacyPolicy = new PrivacyPolicy();
					JSONObject policyInfo = policiesArry.getJSONObject(i);
					// All six fields are required for each element. A missing one throws and ends
					// the whole parse with true.
					privacyPolicy.setActive(policyInfo.getBoolean("Active"));
					privacyPolicy.setPrivacyPolicyID(policyInfo.getInt("PrivacyPolicyID"));
					privacyPolicy.setPrivacyPolicyType(policyInfo.getInt("PrivacyPolicyType"));
					privacyPolicy.setPublishDate(policyInfo.getString("PublishDate"));
					privacyPolicy.setPublishDateTicks(policyInfo.getDouble("PublishDateTicks"));
					privacyPolicy.setVersion(policyInfo.getInt("Version"));
					
					privacyPolicies.add(privacyPolicy);
					
				}
			} else {
				return true;
			}
		} catch (JSONException jsonException) {
			AppLogger.logWarn(TAG, "Cannot parse urls from GetPrivacyPoliciesResult");
			return true;
		}

		return false;
	}

}

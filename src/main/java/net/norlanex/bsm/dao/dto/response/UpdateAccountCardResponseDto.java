/*
 * Reads the boolean "UpdateAccountCardResult" from an update-account-card response. The field is a
 * Boolean object set to false in the constructor, so the getter returns false rather than null
 * until a successful parse or a setter call. parse returns true on null input or a missing or
 * unreadable field.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update account card response.
 *
 */
public class UpdateAccountCardResponseDto extends BaseResponseDto {

    private static final String TAG = UpdateAccountCardResponseDto.class.getCanonicalName();
    private Boolean UpdateAccountCardResult;

    public UpdateAccountCardResponseDto() {
        UpdateAccountCardResult = false;
    }

    public Boolean getUpdateAccountCardResult() {
        return UpdateAccountCardResult;
    }

    public void setUpdateAccountCardResult(Boolean updateAccountCardResult) {
        UpdateAccountCardResult = updateAccountCardResult;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        super.logTimeEllapsed();
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }
        try {
            this.UpdateAccountCardResult = jsonObject.getBoolean("UpdateAccountCardResult");
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}

/*
 * Reads the boolean "UpdateUserAccountResult" from an update-user-account response into
 * updateResult, which starts false. parse returns true for null input or when the key is missing
 * or unreadable as a boolean, and false after storing the value.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update user account response.
 *
 */
public class UpdateUserAccountResponseDto extends BaseResponseDto {

    private static final String TAG = UpdateUserAccountResponseDto.class.getCanonicalName();
    /**
     * Filled from the JSON key "UpdateUserAccountResult"; a failed parse leaves the previous
     * value.
     */
    private boolean updateResult;

    public UpdateUserAccountResponseDto() {
        updateResult = false;
    }

    public boolean isUpdateResult() {
        return updateResult;
    }

    public void setUpdateResult(boolean updateResult) {
        this.updateResult = updateResult;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }

        try {
            this.setUpdateResult(jsonObject.getBoolean("UpdateUserAccountResult"));
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}

/*
 * Extracts the boolean "RecoverPasswordResult" from a password-recovery response. parse returns
 * true for null input or a missing or unreadable field, and false after storing the value.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordRecoveryResponseDto extends BaseResponseDto {

    private final String TAG = PasswordRecoveryResponseDto.class.getCanonicalName();

    /**
     * Filled from the JSON key "RecoverPasswordResult", not a key with this field's name; false
     * until a successful parse.
     */
    private boolean PasswordRecoveryResult;

    public boolean isPasswordRecoveryResult() {
        return PasswordRecoveryResult;
    }

    public void setPasswordRecoveryResult(boolean passwordRecoveryResult) {
        PasswordRecoveryResult = passwordRecoveryResult;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }
        try {
            this.setPasswordRecoveryResult(jsonObject.getBoolean("RecoverPasswordResult"));
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}

/*
 * Reads the boolean "CreatePersonalAccountResult" from an account-registration response and keeps
 * it for isCreatePersonalAccountResult. parse returns true when the input is null or the field is
 * missing or unreadable as a boolean, and false otherwise.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register response.
 *
 */
public class RegistrationResponseDto extends BaseResponseDto {

    private static final String TAG = RegistrationResponseDto.class.getCanonicalName();
    /**
     * Named after the JSON key it is read from; false until a successful parse, and unchanged by a
     * failed one.
     */
    private boolean CreatePersonalAccountResult;

    public boolean isCreatePersonalAccountResult() {
        return CreatePersonalAccountResult;
    }

    public void setCreatePersonalAccountResult(boolean createPersonalAccountResult) {
        CreatePersonalAccountResult = createPersonalAccountResult;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }
        try {
            this.setCreatePersonalAccountResult(jsonObject.getBoolean("CreatePersonalAccountResult"));
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}

/*
 * Builds the account-update body from six profile values and also keeps them in fields with
 * getters and setters. The constructor stores each argument through its setter, puts the same
 * arguments into an inner object wrapped under "updateUserDTO", and passes the wrapper to the
 * inherited set. Later setter calls change only the fields, never the body already built.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserAccountRequestDto extends BaseRequestDto implements Serializable {
    private final String TAG = UpdateUserAccountRequestDto.class.getCanonicalName();
    private static final long serialVersionUID = -7957213447966994909L;

    private String DocumentType;
    private String DocumentNumber;
    private String FullName;
    private String MobilePrefix;
    private String MobileNumber;
    private int ActivityID;

    /**
     * The argument order puts the mobile number before the prefix, the reverse of the field order,
     * so swapping the two strings at a call site swaps them in the body with no error.
     */
    public UpdateUserAccountRequestDto(String DocumentType, String DocumentNumber, String FullName, String MobileNumber, String MobilePrefix, int ActivityID) {
        super (null);
        AppLogger.logDebug (TAG, "UpdateUserAccountRequestDto");

        this.setDocumentType (DocumentType);
        this.setDocumentNumber (DocumentNumber);
        this.setFullName(FullName);
        this.setMobilePrefix(MobilePrefix);
        this.setMobileNumber(MobileNumber);
        this.setActivityID(ActivityID);

        JSONObject obj = new JSONObject ();
        jsonObject = new JSONObject ();
        // A JSONException stops at the failing key; the wrapper is added last, so in that case the
        // outer object reaches set empty.
        try {
            obj.put ("DocumentType", DocumentType);
            obj.put ("DocumentNumber", DocumentNumber);
            obj.put ("FullName", FullName);
            obj.put ("MobileNumber", MobileNumber);
            obj.put ("MobilePrefix", MobilePrefix);
            // Unlike the string values, which org.json drops when null, ActivityID is an int and
            // is always sent.
            obj.put ("ActivityID", ActivityID);

            AppLogger.logDebug (TAG,obj.toString ());
            jsonObject.put ("updateUserDTO" , obj);
            AppLogger.logDebug (TAG, jsonObject.toString ());
        } catch (JSONException e) {
            AppLogger.logError (TAG,e.getMessage ());
        }

        set (jsonObject);
    }

    public int getActivityID() {
        return ActivityID;
    }

    public String getDocumentNumber() {
        return DocumentNumber;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public String getFullName() {
        return FullName;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public String getMobilePrefix() {
        return MobilePrefix;
    }

    public void setActivityID(int ActivityID) {
        this.ActivityID = ActivityID;
    }

    public void setDocumentNumber(String DocumentNumber) {
        this.DocumentNumber = DocumentNumber;
    }

    public void setDocumentType(String DocumentType) {
        this.DocumentType = DocumentType;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public void setMobileNumber(String MobileNumber) {
        this.MobileNumber = MobileNumber;
    }

    public void setMobilePrefix(String MobilePrefix) {
        this.MobilePrefix = MobilePrefix;
    }
}

/*
 * Builds the sign-up body from a UserAccount. Eighteen account, plate, consent and card values go
 * into an inner object wrapped under "userAccountDTO", and the result goes to the inherited set. A
 * null account skips every put, so an empty object is still passed to set.
 */
package net.norlanex.bsm.dao.dto.request;

import app.common.AppLogger;

import net.norlanex.bsm.bo.UserAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The registration request.
 */
public class RegistrationRequestDto extends BaseRequestDto
{
    private final String TAG = RegistrationRequestDto.class.getCanonicalName();

    /**
     * The {@link net.norlanex.bsm.bo.UserAccount} object for register
     *
     * @param userAccount The {@link net.norlanex.bsm.bo.UserAccount} object for register.
     */
    public RegistrationRequestDto (UserAccount userAccount)
    {
        super (null);
        JSONObject obj = new JSONObject ();
        jsonObject = new JSONObject ();
        if (userAccount != null) {
            // One JSONException stops at the failing key and skips the wrapper, leaving the outer
            // object empty.
            try {
                obj.put ("DocumentType", userAccount.getDocumentType ());
                obj.put ("DocumentNumber", userAccount.getDocumentNumber ());
                obj.put ("FullName", userAccount.getFullName ());
                obj.put ("MobileNumber", userAccount.getMobileNumber ());
                obj.put ("MobilePrefix", userAccount.getMobilePrefix ());
                obj.put ("Email", userAccount.getEmail ());
                obj.put ("Password", userAccount.getPassword ());
                obj.put ("Plate", userAccount.getPlate ());
                obj.put ("IsInternationalPlate", userAccount.isIsInternationalPlate ());
                obj.put ("AcceptedConditions", userAccount.isAcceptedConditions ());
                obj.put ("AcceptedCommercialInfo", userAccount.isAcceptedCommercialInfo ());
                obj.put ("AcceptedPrivacyPolicyID", userAccount.getAcceptedPrivacyPolicyID ());
                obj.put ("AcceptedServiceConditionID", userAccount.getAcceptedServiceConditionID ());
                // A getter that returns null leaves its key out, since org.json's put removes the
                // key for a null value.
                obj.put ("ExpirationDate",userAccount.getExpirationDate ());
                obj.put ("PartialPAN", userAccount.getPartialPAN ());
                obj.put ("Token", userAccount.getToken ());
                obj.put ("ActivityID", userAccount.getActivityId ());
                obj.put ("VehicleTypeID", userAccount.getVehicleTypeID ());

                // The body holds the password and card token, so it is not logged.
                jsonObject.put ("userAccountDTO", obj);
            } catch (JSONException e) {
                AppLogger.logError (TAG, e.getMessage ());
            }
        }
        // Reached after both the null-account path and any JSONException, so set receives a
        // non-null, possibly empty object.
        set (jsonObject);
    }
}

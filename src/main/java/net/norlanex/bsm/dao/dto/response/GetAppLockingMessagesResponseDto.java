/*
 * Turns the GetAppLockingMessagesResult array into an AppLockingMessages holder, with one
 * AppLockingMessage per element in array order. parse returns false when the whole array was read,
 * and true on a null reply or a JSON error.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import java.util.ArrayList;

import net.norlanex.bsm.bo.AppLockingMessage;
import net.norlanex.bsm.bo.AppLockingMessages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppLockingMessagesResponseDto extends BaseResponseDto {

	private final String TAG = GetAppLockingMessagesResponseDto.class.getCanonicalName();

    // Result key of the response
    private static final String FIELD_APP_LOCKING_RESULT = "GetAppLockingMessagesResult";
	

	// Message locking app
	private AppLockingMessages appLockingMessages;

	/**
	 * @return the appLockingMessages
	 */
	public AppLockingMessages getAppLockingMessages() {
		return appLockingMessages;
	}

	@Override
	public boolean parse(JSONObject result) {
		logTimeEllapsed();
		AppLogger.logDebug(TAG, "parse : " + result);
        if(result == null) {
            return true;
        }
        
        // A new holder is created on every non-null call, but its list is set only after the loop.
        // After a failed parse, the getter therefore returns a holder with no list assigned.
        this.appLockingMessages = new AppLockingMessages();
        ArrayList<AppLockingMessage> lockingMessages = new ArrayList<AppLockingMessage>();
        try{
        	JSONArray messagesArray = result.getJSONArray(FIELD_APP_LOCKING_RESULT);
        	for(int i=0; i <messagesArray.length(); i++){
            	JSONObject message = messagesArray.getJSONObject(i);
            	AppLockingMessage appLockingMessage = new AppLockingMessage();
            	// Each element fills its own fields from its JSON object before being appended.
            	appLockingMessage.parse(message);
            	lockingMessages.add(appLockingMessage);
            }
        	
            this.appLockingMessages.setAppLockingMessages(lockingMessages);
        	
        } catch (JSONException jsonException) {
            return true;
        }
       
        return false;
    }

}

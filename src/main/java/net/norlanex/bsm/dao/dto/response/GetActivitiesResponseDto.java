/*
 * Builds an AccountActivitiesList from the "GetActivitiesResult" array, parsing each element into
 * an AccountActivity in array order. parse returns true for a null object or for any
 * JSONException, and false once the whole array has been read.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.bo.AccountActivitiesList;
import net.norlanex.bsm.bo.AccountActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitiesResponseDto extends BaseResponseDto
{
    private static final String TAG = GetActivitiesResponseDto.class.getCanonicalName();

    private static final String FIELD_ACTIVITIES_RESULT = "GetActivitiesResult";

    private AccountActivitiesList mActivitiesList;

    public AccountActivitiesList getActivities() {
        return mActivitiesList;
    }

    public void setActivities(AccountActivitiesList mActivitiesList) {
        this.mActivitiesList = mActivitiesList;
    }

    @Override
    public boolean parse(JSONObject jsonObject){
        logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        boolean bError = false;

        if(jsonObject == null){
            return true;
        }

        // The new list object replaces the old one before any reading. After a failure,
        // getActivities therefore returns this new object, and the partly built activities are
        // never attached to it.
        mActivitiesList = new AccountActivitiesList();
        List<AccountActivity> activityList = new ArrayList<AccountActivity>();

        try{
            JSONArray arrParkings = jsonObject.getJSONArray(FIELD_ACTIVITIES_RESULT);

            // An empty array skips the loop and still succeeds, which attaches an empty activity
            // list.
            for(int i = 0; i < arrParkings.length(); i++){
                AccountActivity activity = new AccountActivity();

                // Each element must be a JSON object. A bare value or null at any index throws
                // here and aborts the whole loop.
                activity.parse(arrParkings.getJSONObject(i));

                activityList.add(activity);
            }

            // Attached only after every element has parsed, so the list is all-or-nothing.
            mActivitiesList.setActivities(activityList);
        }catch (JSONException ex){
            bError = true;
        }
        return bError;
    }
}

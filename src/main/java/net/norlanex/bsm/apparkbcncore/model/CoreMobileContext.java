/*
 * Holds the mobile context that is exchanged as JSON: an app version, a session token, and a base
 * date-time kept both as raw ticks and as a Calendar. parse fills the fields from a server object,
 * and toJSON writes them back out with a fixed System value of "Android". The app version is
 * reformatted through convertVersionForMobileContext both when the object is created and when it
 * is parsed.
 */
package net.norlanex.bsm.apparkbcncore.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.regex.Pattern;

import net.norlanex.bsm.apparkbcncore.application.CoreBaseApplication;
import net.norlanex.bsm.apparkbcncore.helper.DateUtils;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.helper.StringsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreMobileContext implements Serializable {

    private static final String TAG = LogHelper.makeLogTag(CoreMobileContext.class);

    private static final String PARAMETER_BASE_DATE_TIME = "BaseDateTime";
    private static final String PARAMETER_APP_VERSION = "AppVersion";
    private static final String PARAMETER_SESSION_TOKEN = "SessionToken";
    private static final String PARAMETER_SYSTEM = "System";

    private static final String SYSTEM_VALUE = "Android";

    /**
     * Runs on every construction, including the JSON constructor, before parse runs; a successful
     * parse then replaces it.
     */
    private String mAppVersion = convertVersionForMobileContext(CoreBaseApplication.getAppVersion());
    private Calendar mBaseDateTime = null;
    private long mBaseDateTimeInTicks = 0l;
    private String mSessionToken = null;

    public CoreMobileContext() {
    }

    /**
     * Splits on a literal dot (Pattern.quote stops the dot from acting as a regex wildcard) and
     * rejoins the parts through StringsHelper.joinStringArray with a dot and the limit 2; a null
     * version gives an empty string.
     */
    private String convertVersionForMobileContext(String version) {
        String correctedVersion;
        if(version!=null) {
            correctedVersion = StringsHelper.joinStringArray(version.split(Pattern.quote(".")), ".", 2);
        }else{
            correctedVersion="";
        }

        return correctedVersion;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public Calendar getBaseDateTime() {
        return mBaseDateTime;
    }

    public long getBaseDateTimeInTicks() {
        return mBaseDateTimeInTicks;
    }

    public String getSessionToken() {
        return mSessionToken;
    }

    /**
     * Returns true on failure: a null argument or any JSONException. AppVersion and SessionToken
     * are required, so if SessionToken is missing the app version has already been overwritten,
     * leaving the fields partly updated.
     */
    public boolean parse(JSONObject json) {
        boolean error = true;

        try {
            if (json == null) {
                return true;
            } else {
                error = false;
            }

            mAppVersion = convertVersionForMobileContext(json.getString(PARAMETER_APP_VERSION));
            mSessionToken = json.getString(PARAMETER_SESSION_TOKEN);

            // BaseDateTime is optional. isNull is true for a missing key or a JSON null, and in
            // both cases the previous ticks and Calendar stay untouched.
            if (!json.isNull(PARAMETER_BASE_DATE_TIME)) {
                mBaseDateTimeInTicks = json.getLong(PARAMETER_BASE_DATE_TIME);
                mBaseDateTime = DateUtils.ticksToCalendar(mBaseDateTimeInTicks);
                LogHelper.d(TAG, PARAMETER_BASE_DATE_TIME + " " + DateUtils.calendarToString(getBaseDateTime()));
            }
        } catch (JSONException e) {
            LogHelper.e(TAG, "Error parsing mobile context", e);
            error = true;
        }

        return error;
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public void setBaseDateTime(Calendar baseDateTime) {
        this.mBaseDateTime = baseDateTime;
    }

    public void setBaseDateTimeInTicks(long baseDateTimeInTicks) {
        this.mBaseDateTimeInTicks = baseDateTimeInTicks;
    }

    public void setSessionToken(String sessionToken) {
        this.mSessionToken = sessionToken;
    }

    /**
     * A null token or date is written as an explicit JSON null, not left out. The date goes out as
     * a string of Calendar epoch milliseconds, not the ticks value that parse reads. Any
     * JSONException makes the method return null.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put(PARAMETER_APP_VERSION, mAppVersion);

            if (getSessionToken() != null) {
                json.put(PARAMETER_SESSION_TOKEN, getSessionToken());
            } else {
                json.put(PARAMETER_SESSION_TOKEN, JSONObject.NULL);
            }

            if (getBaseDateTime() != null) {
                json.put(PARAMETER_BASE_DATE_TIME, String.valueOf(getBaseDateTime().getTimeInMillis()));
            } else {
                json.put(PARAMETER_BASE_DATE_TIME, JSONObject.NULL);
            }

            json.put(PARAMETER_SYSTEM, SYSTEM_VALUE);
        } catch (JSONException e) {
            json = null;
            LogHelper.e(TAG, "Error creating mobile context", e);
        }

        return json;
    }

    /**
     * The result of parse is thrown away, so a null or malformed object gives an instance whose
     * fields keep their defaults or whatever parse set before it failed.
     */
    public CoreMobileContext(JSONObject json) {
        super();

        parse(json);
    }
}

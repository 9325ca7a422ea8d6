package net.norlanex.bsm.bo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account activity with its id and name
 */
public class AccountActivity implements Serializable {

    /**
     * Account activity name tag
     */
    private static final String FIELD_ACTIVITY_NAME = "Name";

    /**
     * Account activity Id tag
     */
    private static final String FIELD_ACTIVITY_ID = "ActivityID";

    /**
     * Serial id
     */
	private static final long serialVersionUID = -208416211706606407L;

    /**
     * Activity id
     */
	private int mActivityId;

    /**
     * Activity name
     */
	private String mActivityName;

    /**
     * Class constructor
     */
    public AccountActivity() {
        // The default instance has id 0 and an empty name until parse or the setters fill it.
        mActivityId = 0;
        mActivityName = "";
    }

    /**
     * Class constructor with initialization data
     * @param activityId Activity id
     * @param activityName Activity name
     */
    public AccountActivity(int activityId, String activityName) {
        this.mActivityId = activityId;
        this.mActivityName = activityName;
    }

	/**
	 * Activity id
	 * @return Activity id
	 */
	public int getActivityId() {
		return mActivityId;
	}

	/**
	 * Activity name
	 * @return  Activity name
	 */
	public String getActivityName() {
		return mActivityName;
	}

	/**
	 * Gets the activity that will be send in calls to the API
	 * @return Activity that will be send in calls to the API
	 */
	public String getValue() {
		// The API value is the decimal id, so id 42 is sent as "42".
		return String.valueOf(mActivityId);
	}

    /**
     * Parse the JSONObject and load the data from it
     * @param obj Object to parse
     * @throws JSONException
     */
    public void parse(JSONObject obj) throws JSONException {
        // Both keys are required; getInt and getString throw JSONException when either is missing,
        // and the id may already be set by then.
        setActivityId(obj.getInt(FIELD_ACTIVITY_ID));
        setActivityName(obj.getString(FIELD_ACTIVITY_NAME));
    }

    /**
	 * Activity id
	 * @param activityID  Activity id
	 */
	public void setActivityId(int activityID) {
		this.mActivityId = activityID;
	}

	/**
	 * Activity name
	 * @param activityName  Activity name
	 */
	public void setActivityName(String activityName) {
		this.mActivityName = activityName;
	}

	/**
	 * ToString
	 * @return Activity name
	 */
	@Override
	public String toString() {
		// Returns the name so that adapters and lists show it directly.
		return mActivityName;
	}
}

package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String key/value store over the app's private preferences file. A missing key reads as "", so
 * callers can compare the result without a null check.
 */
public class SharedPrefsStore {

    private static final String PREFERENCES_KEY = "AppPreferences";

    private SharedPreferences mPreferences;

    public SharedPrefsStore(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return mPreferences.getString(key, "");
    }

    public void put(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}

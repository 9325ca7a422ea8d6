/*
 * Persists one integer, the number of the latest displayed overview, in private SharedPreferences
 * under a fixed file and key. The getter reads it back and the setter overwrites it.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import net.norlanex.bsm.apparkbcncore.domain.repository.UserSettingsRepository;

public class UserSettingsRepositoryImpl implements UserSettingsRepository {

    private static final String PREFERENCES_KEY = "UserSettingsPreferences";
    private static final String PREFERENCE_OVERVIEW_VERSION_NAME = "LatestOverviewVersion";

    private Context mContext;

    public UserSettingsRepositoryImpl(Application app) {
        mContext = app;
    }

    @NonNull
    @Override
    public int getLatestDisplayedOverview() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved yet.
        return preferences.getInt(PREFERENCE_OVERVIEW_VERSION_NAME, 0);
    }

    @Override
    public boolean saveLatestDisplayedOverview(@NonNull int overviewShowing) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putInt(PREFERENCE_OVERVIEW_VERSION_NAME, overviewShowing);
        editor.apply();
        // Always returns true, because apply queues the write asynchronously and reports no
        // result.
        return true;
    }
}

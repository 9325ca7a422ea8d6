package net.norlanex.bsm.apparkbcncore.domain.repository;

import android.support.annotation.NonNull;

/**
 * Persists the key of the search item behind the latest prediction overview, so it can be read
 * back later.
 */
public interface UserSettingsRepository {

    /**
     * Retrieve key for search item that was used for last prediction
     *
     * @return persisted value
     */
    @NonNull
    int getLatestDisplayedOverview();

    /**
     * Save key for search item used in latest prediction
     *
     * @param key to persist
     */
    boolean saveLatestDisplayedOverview(@NonNull int key);
}

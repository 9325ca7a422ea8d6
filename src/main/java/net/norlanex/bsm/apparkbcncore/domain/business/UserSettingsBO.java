/*
 * Decides whether an overview screen must be shown by comparing identifiers against the latest one
 * stored through UserSettingsRepository.
 */
package net.norlanex.bsm.apparkbcncore.domain.business;

import net.norlanex.bsm.apparkbcncore.domain.repository.UserSettingsRepository;

public class UserSettingsBO {

    private UserSettingsRepository mRepository;

    public UserSettingsBO(UserSettingsRepository repository) {
        mRepository = repository;
    }

    /**
     * True when the stored identifier is lower than the given one. Example: with 3 stored,
     * overview 4 gives true and overview 3 gives false.
     */
    public boolean mustDisplayOverview(int overviewCreationIdentifier) {
        int latestDisplayedIdentifier = mRepository.getLatestDisplayedOverview();
        return latestDisplayedIdentifier < overviewCreationIdentifier;
    }

    public boolean saveDisplayedOverview(int displayedOverview) {
        return mRepository.saveLatestDisplayedOverview(displayedOverview);
    }

}

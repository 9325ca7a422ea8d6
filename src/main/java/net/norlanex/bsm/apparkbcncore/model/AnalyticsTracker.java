/*
 * Two-constant enum where each constant pairs two string resource ids, and getDefault picks the
 * constant that matches the current Settings environment. The setters change the enum constant
 * itself, so a new value is seen by every later user of that constant in the process.
 */
package net.norlanex.bsm.apparkbcncore.model;

import net.norlanex.bsm.apparkbcncore.R;

public enum AnalyticsTracker {
    PRE(R.string.ga_bsmTrackerPre, R.string.ga_imiTrackerPre),
    PRO(R.string.ga_bsmTrackerPro, R.string.ga_imiTrackerPro);

    private int mBsmTracker;
    private int mImiTracker;

    private AnalyticsTracker(int bsmTracker, int imiTracker) {
        this.mBsmTracker = bsmTracker;
        this.mImiTracker = imiTracker;
    }

    public int getBsmTracker() {
        return mBsmTracker;
    }

    public int getImiTracker() {
        return mImiTracker;
    }

    public void setBsmTracker(int bsmTracker) {
        this.mBsmTracker = bsmTracker;
    }

    public void setImiTracker(int imiTracker) {
        this.mImiTracker = imiTracker;
    }

    public static AnalyticsTracker getDefault() {
        // PRO is returned only for PRODUCTION. A null environment, as before Settings.initialize
        // runs or when the configured code matches no Environment, falls back to PRE, like
        // DEVELOPMENT and TEST.
        if (Settings.getInstance().getEnvironment() == null || !Settings.getInstance().getEnvironment()
                .equals(Environment.PRODUCTION)) {
            return AnalyticsTracker.PRE;
        } else {
            return AnalyticsTracker.PRO;
        }
    }
}

package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.content.Intent;

/**
 * Times the stay that begins at a departure, a cancelled departure or an arrival. After an arrival
 * it also counts device usage into the UsageStats attached to the parked segment; PhoneUsageReceiver
 * reports each broadcast through onUsageEvent.
 */
public class DwellTimer {
    private long startTime;
    private UsageStats stats;

    public void start(Context context, long startTime) {
        start(context, startTime, null);
    }

    /**
     * A null stats object starts the timer without usage counting.
     */
    public void start(Context context, long startTime, UsageStats stats) {
        this.startTime = startTime;
        this.stats = stats;
        if (stats != null) {
            stats.analysisTimeSec = 0;
        }
    }

    /** Counts one usage broadcast; the analysis time is the time since start in seconds. */
    public synchronized void onUsageEvent(Intent intent) {
        if (stats == null || intent == null || intent.getAction() == null) {
            return;
        }
        long now = System.currentTimeMillis();
        stats.analysisTimeSec = (now - startTime) / 1000;
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_ON:
                stats.screenOnCount++;
                break;
            case Intent.ACTION_SCREEN_OFF:
                stats.screenOffCount++;
                break;
            case Intent.ACTION_USER_PRESENT:
                stats.userPresenceCount++;
                break;
            case Intent.ACTION_POWER_CONNECTED:
                stats.powerConnectCount++;
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                stats.powerDisconnectCount++;
                break;
            case Intent.ACTION_DOCK_EVENT:
                stats.dockChangesCount++;
                break;
            case Intent.ACTION_CONFIGURATION_CHANGED:
                stats.configChangesCount++;
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                stats.appsInstalledOrUpdated++;
                if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    stats.appsUpdated++;
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    stats.appsUninstalled++;
                }
                break;
        }
    }
}

/*
 * Process-wide singleton that holds the environment and three feature flags read from app
 * resources. The instance is created lazily, and until initialize runs it holds only defaults: a
 * null environment and all flags false. The Context overload of getInstance creates the instance
 * and re-reads the resources on every call.
 */
package net.norlanex.bsm.apparkbcncore.model;

import android.content.Context;
import android.content.res.Resources;

import net.norlanex.bsm.apparkbcncore.R;

public class Settings {

    private static Settings mInstance;

    private Environment mEnvironment;
    private boolean mDebugEnabled;
    private boolean mLeaksAnalysisEnabled;
    private boolean mErrorReportingEnabled;

    /**
     * Creation happens under the class lock, so concurrent first calls still produce one instance.
     */
    public static synchronized Settings getInstance() {
        if (mInstance == null) {
            mInstance = new Settings();
        }
        return mInstance;
    }

    public static void initialize(Resources resources) {
        getInstance().setDebugEnabled(resources.getBoolean(R.bool.debug_enabled));
        // A configured string that matches no Environment code leaves the environment null, and
        // AnalyticsTracker.getDefault then picks its pre-production tracker.
        getInstance().setEnvironment(Environment.from(resources.getString(R.string.environment)));
        getInstance().setErrorReportingEnabled(resources.getBoolean(R.bool.error_reporting_enabled));
        getInstance().setLeaksAnalysisEnabled(resources.getBoolean(R.bool.leaks_analysis_enabled));
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    public boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    public boolean isErrorReportingEnabled() {
        return mErrorReportingEnabled;
    }

    public boolean isLeaksAnalysisEnabled() {
        return mLeaksAnalysisEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.mDebugEnabled = debugEnabled;
    }

    public void setEnvironment(Environment environment) {
        this.mEnvironment = environment;
    }

    public void setErrorReportingEnabled(boolean errorReportingEnabled) {
        this.mErrorReportingEnabled = errorReportingEnabled;
    }

    public void setLeaksAnalysisEnabled(boolean leaksAnalysisEnabled) {
        this.mLeaksAnalysisEnabled = leaksAnalysisEnabled;
    }

	/**
	 * Unlike the no-argument form, this re-runs initialize on every call, so it overwrites any
	 * value changed earlier through the setters.
	 */
	public static synchronized Settings getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Settings();
		}

		initialize(context.getResources());

		return mInstance;
	}
}

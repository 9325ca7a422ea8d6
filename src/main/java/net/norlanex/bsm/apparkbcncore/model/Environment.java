/*
 * Enum of three deployment environments, each pairing a code string with a string resource id for
 * a web-service content prefix. Settings turns the configured code into a constant through from,
 * and getUrlPrefix reads the prefix text from the given Context.
 */
package net.norlanex.bsm.apparkbcncore.model;

import android.content.Context;

import net.norlanex.bsm.apparkbcncore.R;

public enum Environment {

    DEVELOPMENT("dev", R.string.ws_content_prefix_des),
    TEST("test", R.string.ws_content_prefix_test),
    PRODUCTION("production", R.string.ws_content_prefix_prod);

    private Environment mEnvironment;
    private String mCode;
    private int mUrlPrefix;

    private Environment(final String environment, int urlPrefix) {
        this.mCode = environment;
        this.mUrlPrefix = urlPrefix;
    }

    /**
     * Compares codes exactly and case-sensitively. An unknown or null code returns null, which
     * AnalyticsTracker.getDefault treats as non-production.
     */
    public static Environment from(final String environment) {
        Environment[] environments = Environment.values();
        for (Environment aux : environments) {
            if (aux.getCode().equals(environment)) {
                return aux;
            }
        }
        return null;
    }

    public String getCode() {
        return mCode;
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    public String getUrlPrefix(Context context) {
        return context.getString(mUrlPrefix);
    }

}

/*
 * Serializable holder for one ad: an id, a position key, HTML content, a number of seconds and an
 * enabled flag. The constructor fills all five fields, and each field also has a plain getter and
 * setter, so an instance can be changed after it is created.
 */
package net.norlanex.bsm.apparkbcncore.model;

import java.io.Serializable;

public class Ad implements Serializable{
    private int mAdId;
    private String mPositionKey;
    private String mHtmlContent;
    private int mNumSeconds;
    private boolean mEnabled;

    /**
     * Stores each argument unchanged, with no checks, so a null HTML string or a negative second
     * count passes through as given.
     */
    public Ad(int adId, String positionKey, String htmlContent, int numSeconds, boolean enabled) {
        super();
        this.mAdId = adId;
        this.mPositionKey = positionKey;
        this.mHtmlContent = htmlContent;
        this.mNumSeconds = numSeconds;
        this.mEnabled = enabled;
    }

    public int getAdId() {
        return mAdId;
    }

    public String getHtmlContent() {
        return mHtmlContent;
    }

    public int getNumSeconds() {
        return mNumSeconds;
    }

    public String getPositionKey() {
        return mPositionKey;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setAdId(int adId) {
        this.mAdId = adId;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void setHtmlContent(String htmlContent) {
        this.mHtmlContent = htmlContent;
    }

    public void setNumSeconds(int numSeconds) {
        this.mNumSeconds = numSeconds;
    }

    public void setPositionKey(String positionKey) {
        this.mPositionKey = positionKey;
    }
}

/*
 * Pairs each tracked map event with an analytics category and an action name, read through
 * getCategory and getAction. Several constants share one category and differ only by action, so
 * the pair, not the category alone, identifies an event.
 */
package net.norlanex.bsm.analytics;

/**
 * This enum contains the SIU MAP event categories and actions tracked in analytics.
 */
public enum SiuMapEvent {
    START_NAVIGATION_MODE("SIU Navigation", "Ok Navigation Dialogue Click"),
    NAVIGATION_MODE("SIU Navigation", "Navigation Button Click"),
    END_NAVIGATION_MODE("SIU Navigation", "No Navigation Dialogue Click"),
    /**
     * SiuSearchEvent also uses the category SIU Search, with different action names.
     */
    SEARCH_BY_ADDRESS("SIU Search","Search by Address Click"),
    SEARCH_BY_TIME("SIU Search","Search by Time Click"),
    NEW_ACCOUNT("SIU","New Account Click"),
    START_PARKING("SIU","Start Parking Click");

    private final String mCategory;
    private final String mAction;
    SiuMapEvent(String category, String action) {
        this.mCategory= category;
        this.mAction = action;
    }

    public String getAction() {
        return mAction;
    }

    public String getCategory() {
        return mCategory;
    }
}

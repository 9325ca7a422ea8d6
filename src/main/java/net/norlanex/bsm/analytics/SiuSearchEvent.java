package net.norlanex.bsm.analytics;

/**
 * This enum contains the events on the Search SIU activity that will be tracked.
 */
public enum SiuSearchEvent {
    /**
     * All three actions share the "SIU Search" category, the same one used by the search events in
     * SiuMapEvent. Keep the category spelled identically so all search events report together.
     */
    SEARCH_BY_ADDRESS("SIU Search","Result Location Search Click"),
    SEARCH_BY_USER_LOCATION("SIU Search","Search Current Location Click"),
    SEARCH_BY_POINT("SIU Search","Search by Point Click");

    private final String mCategory;
    private final String mAction;
    SiuSearchEvent(String category, String action) {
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

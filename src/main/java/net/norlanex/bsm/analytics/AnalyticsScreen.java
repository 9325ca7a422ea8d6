/*
 * Lists the screens tracked in analytics, each tied to a fixed display name returned by
 * getScreenName. FirebaseAnalyticsBO.trackScreenView sends that name as the screenName parameter
 * of its openScreen event, so renaming a string changes how the screen appears in the analytics
 * data.
 */
package net.norlanex.bsm.analytics;

/**
 * This enum contains the screens tracked in analytics
 */
public enum AnalyticsScreen {
    VIEW_OVERVIEW("Overview View"),
    VIEW_NEW_ACCOUNT("New User View"),
    VIEW_LOGIN("Login View"),
    VIEW_PASSWORD_RECOVERY("Recover Password View"),
    VIEW_MAIN_SCREEN("Main View"),
    VIEW_CONFIGURATION("Config View"),
    VIEW_PERSONAL_DATA("Personal Information View"),
    VIEW_VEHICLES("Vehicles View"),
    VIEW_EDIT_VEHICLE("Edit Vehicle View"),
    VIEW_CHANGE_PASSWORD("Change Password View"),
    VIEW_TICKET_DETAIL("Ticket Detail View"),
    VIEW_SUPPORT("Support View"),
    VIEW_START_PARKING("Start Parking View"),
    VIEW_NEWS("News View"),
    VIEW_NEW_CONDITIONS("New Conditions View"),
    VIEW_SIU_INFORMATION("SIU Info View"),
    VIEW_SIU_MAP("SIU Map View"),
    VIEW_SIU_SEARCH("SIU Search View"),
    VIEW_SPLASH("Splash View"),
    VIEW_WEBVIEW("Web View"),
    VIEW_PARKING_PLACE("Car Location View"),
    VIEW_HISTORY("History View"),
    VIEW_INFORMATION("Info View"),
    VIEW_PARKING("Parking View"),
    /**
     * Logged by ViewPrivacyPoliciesActivity in onStart.
     */
    VIEW_CONDITIONS("Conditions View"),
    VIEW_NEW_PRIVACY("New Privacy View");


    /**
     * Set once in the constructor; this is the value sent to analytics, not the constant's name.
     */
    private final String mScreenName;

    private AnalyticsScreen(String screenName) {
        this.mScreenName = screenName;
    }

    public String getScreenName() {
        return mScreenName;
    }
}

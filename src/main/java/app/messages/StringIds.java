/*
 * Maps names to integer identifiers held as public static final fields, grouped by name prefix.
 * Every group except dialog_rating is initialized with a literal, so javac copies those values
 * into any class that reads them. The dialog_rating group is instead read from this class at run
 * time, after its static initializer runs.
 */
package app.messages;

public final class StringIds {
    /**
     * These values are fixed literals, and javac inlines them into callers. Editing one here only
     * reaches callers in other classes once those classes are recompiled.
     */
    public static final int search_menu_title = 2131689854;
    public static final int status_bar_notification_info_overflow = 2131689929;

    /**
     * Values in this group climb by one per name, except for a gap between
     * abc_font_family_title_material and abc_search_hint.
     */
    public static final int abc_action_bar_home_description = 2131689478;
    public static final int abc_action_bar_up_description = 2131689479;
    public static final int abc_action_menu_overflow_description = 2131689480;
    public static final int abc_action_mode_done = 2131689481;
    public static final int abc_activity_chooser_view_see_all = 2131689482;
    public static final int abc_activitychooserview_choose_application = 2131689483;
    public static final int abc_capital_off = 2131689484;
    public static final int abc_capital_on = 2131689485;
    public static final int abc_font_family_body_1_material = 2131689486;
    public static final int abc_font_family_body_2_material = 2131689487;
    public static final int abc_font_family_button_material = 2131689488;
    public static final int abc_font_family_caption_material = 2131689489;
    public static final int abc_font_family_display_1_material = 2131689490;
    public static final int abc_font_family_display_2_material = 2131689491;
    public static final int abc_font_family_display_3_material = 2131689492;
    public static final int abc_font_family_display_4_material = 2131689493;
    public static final int abc_font_family_headline_material = 2131689494;
    public static final int abc_font_family_menu_material = 2131689495;
    public static final int abc_font_family_subhead_material = 2131689496;
    public static final int abc_font_family_title_material = 2131689497;
    public static final int abc_search_hint = 2131689508;
    public static final int abc_searchview_description_clear = 2131689509;
    public static final int abc_searchview_description_query = 2131689510;
    public static final int abc_searchview_description_search = 2131689511;
    public static final int abc_searchview_description_submit = 2131689512;
    public static final int abc_searchview_description_voice = 2131689513;
    public static final int abc_shareactionprovider_share_with = 2131689514;
    public static final int abc_shareactionprovider_share_with_application = 2131689515;
    public static final int abc_toolbar_collapse_description = 2131689516;

    /**
     * These are blank finals: each must be assigned exactly once in the static block, or
     * compilation fails.
     */
    public static final int dialog_rating_message;
    public static final int dialog_rating_negative;
    public static final int dialog_rating_neutral;
    public static final int dialog_rating_positive;
    public static final int dialog_rating_title;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Five consecutive values. Because they are not constant expressions, these fields cannot
        // serve as switch case labels, unlike the literal-initialized fields above.
        dialog_rating_message = 2131689619;
        dialog_rating_negative = 2131689620;
        dialog_rating_neutral = 2131689621;
        dialog_rating_positive = 2131689622;
        dialog_rating_title = 2131689623;
    }
}

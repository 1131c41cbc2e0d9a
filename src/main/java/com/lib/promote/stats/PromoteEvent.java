package com.lib.promote.stats;

/**
 * Events of the promotion page. The app sets the stat ids of the events, in this order, through
 * firstEventId ... seventeenthEventId.
 */
public enum PromoteEvent {
    PROMOTE_VIEW_SHOW,
    WIFI_SAFETY_SHOW,
    WIFI_SAFETY_CLICK,
    APP_UPDATE_SHOW,
    APP_UPDATE_CLICK,
    JUNK_CLEAN_SHOW,
    JUNK_CLEAN_CLICK,
    NOTIFICATION_CLEAN_SHOW,
    NOTIFICATION_CLEAN_CLICK;

    public static int firstEventId;
    public static int secondEventId;
    public static int thirdEventId;
    public static int fourthEventId;
    public static int fifthEventId;
    public static int sixthEventId;
    public static int seventhEventId;
    public static int eighthEventId;
    public static int ninthEventId;
    public static int tenthEventId;
    public static int eleventhEventId;
    public static int twelfthEventId;
    public static int thirteenthEventId;
    public static int fourteenthEventId;
    public static int fifteenthEventId;
    public static int sixteenthEventId;
    public static int seventeenthEventId;

    /**
     * The stat id the app gave this event (0 while unset).
     */
    public int eventId() {
        int[] ids = {firstEventId, secondEventId, thirdEventId, fourthEventId, fifthEventId, sixthEventId,
                seventhEventId, eighthEventId, ninthEventId, tenthEventId, eleventhEventId, twelfthEventId,
                thirteenthEventId, fourteenthEventId, fifteenthEventId, sixteenthEventId, seventeenthEventId};
        return ids[ordinal()];
    }
}

package org.solrirel.litebrowser.stats;

/** Ids of the browser's statistics, assigned by the application. */
public final class BrowserEvents {
    public static int firstEventId;
    public static int secondEventId;
    public static int thirdEventId;
    public static int fourthEventId;
    public static int fifthEventId;
    public static int sixthEventId;

    private BrowserEvents() {
    }
}

package org.solrirel.litebrowser.stats;

/** The browser's numbered statistics go to the listener the application sets. */
public final class BrowserStats {

    public interface Listener {
        void onEvent(int eventId);
    }

    private static final BrowserStats INSTANCE = new BrowserStats();

    public volatile Listener listener;

    private BrowserStats() {
    }

    public static BrowserStats getInstance() {
        return INSTANCE;
    }
}

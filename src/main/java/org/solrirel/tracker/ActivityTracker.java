package org.solrirel.tracker;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks which browser pages are open (by page id) and since when; pages register on create and
 * unregister on destroy (onPageStart/onPageEnd are the same under the settings pages' names).
 */
public final class ActivityTracker {
    private static final AnalyticsTracker tracker = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return tracker;
    }

    public static final class AnalyticsTracker {
        private final ConcurrentHashMap<Integer, Long> openPages = new ConcurrentHashMap<>();

        public void register(int pageId) {
            openPages.put(pageId, SystemClock.elapsedRealtime());
        }

        public void unregister(Integer pageId) {
            openPages.remove(pageId);
        }

        public void onPageStart(int pageId) {
            register(pageId);
        }

        public void onPageEnd(int pageId) {
            unregister(pageId);
        }
    }
}

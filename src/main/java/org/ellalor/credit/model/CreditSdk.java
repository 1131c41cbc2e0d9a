package org.ellalor.credit.model;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The credit SDK's settings the host app hands in: stats sinks, page helpers by page name and
 * feature switches.
 */
public final class CreditSdk {

    /** Receives the credit pages' stats events (event id, parameters), under any of its names. */
    public interface StatsListener {
        void logEvent(int eventId, Bundle params);

        default void track(int eventId, Bundle params) {
            logEvent(eventId, params);
        }

        default void report(int eventId, Bundle params) {
            logEvent(eventId, params);
        }
    }

    /** Gives the invite page its title and text. */
    public interface InviteTextProvider {
        String getTitle();

        String getContent();
    }

    /** Title and text of a share when the link gives none. */
    public interface ShareDefaults {
        String defaultTitle();

        String defaultContent();
    }

    /** Told when a credit page resumes, pauses and is destroyed. */
    public interface PageHelper {
        void onPageResume(Activity activity, Bundle arguments);

        void onPagePause();

        void onPageDestroy();
    }

    public static final class CreditSdkHolder {
        public static final CreditSdk instance = new CreditSdk();
        public static final CreditSdk INSTANCE = instance;
    }

    public static final class Holder {
        public static final CreditSdk INSTANCE = CreditSdkHolder.instance;
    }

    public StatsListener statsListener;
    public StatsListener tracker;
    public StatsListener eventLogger;
    public StatsListener statsCollector;
    /** The host app's invite title and text, or null for the app's string resources. */
    public InviteTextProvider inviteTextProvider;
    public StatsListener listener;
    public StatsListener reporter;
    /** By default the app's invite title and text (credit_invite_title, credit_invite_content). */
    public ShareDefaults shareDefaults = new ShareDefaults() {
        @Override
        public String defaultTitle() {
            return org.ellalor.credit.CreditApp.context.getString(com.ellalor.credit.ui.R.string.credit_invite_title);
        }

        @Override
        public String defaultContent() {
            return org.ellalor.credit.CreditApp.context.getString(com.ellalor.credit.ui.R.string.credit_invite_content);
        }
    };
    public Map<String, PageHelper> pages;
    private final Map<Integer, Integer> status = new HashMap<>();

    /** A feature switch by key (21: points top-up offers); -1 when the host set none. */
    public synchronized int getStatus(int key) {
        Integer value = status.get(key);
        return value == null ? -1 : value;
    }
}

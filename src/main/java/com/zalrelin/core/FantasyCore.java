package com.zalrelin.core;

import android.content.Context;
import android.os.Bundle;

import com.zalrelin.core.dao.FantasyDao;

/**
 * Holds the privacy guide's host config, the agreement state and the per-item consent store.
 */
public final class FantasyCore {
    /** Set once the one-time setup has run in this process. */
    public static boolean initialized;

    public Context context;
    public Config config;
    public AgreementStore agreementStore = new AgreementStore();
    public FantasyDao dao = new FantasyDao();
    private IconInfo iconInfo;

    public static final class Holder {
        public static final FantasyCore INSTANCE = new FantasyCore();
    }

    public static FantasyCore getInstance() {
        return Holder.INSTANCE;
    }

    public static boolean isInitialized() {
        return initialized && Holder.INSTANCE.context != null;
    }

    /** A consent dialog of the guide is on screen (set by the dialog while it shows). */
    public static volatile boolean dialogShown;

    /** The guide runs in this app: it has been set up with a host config. */
    public static boolean isEnabled(Context context) {
        return isInitialized() && Holder.INSTANCE.config != null;
    }

    public static boolean isDialogShown() {
        return dialogShown;
    }

    public static void init(Context context) {
        FantasyCore core = Holder.INSTANCE;
        core.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        core.agreementStore.context = core.context;
        core.dao.context = core.context;
        initialized = true;
    }

    /** Update mode: the app was upgraded from a version before the guide. */
    public boolean isUpdateMode() {
        return config != null && config.isUpgraded();
    }

    public IconInfo getIconInfo() {
        if (iconInfo == null && config != null) {
            iconInfo = config.createIconInfo();
        }
        return iconInfo;
    }

    /** The first router class the host names opens the guide. */
    public String getGuideActivity() {
        if (config == null) {
            return null;
        }
        String[] routers = config.getRouterClasses();
        return routers == null || routers.length == 0 ? null : routers[0];
    }

    /**
     * Host settings of the guide.
     */
    public abstract static class Config {
        public abstract String getChannel();

        public abstract IconInfo createIconInfo();

        public abstract String[] getRouterClasses();

        public abstract boolean isUpgraded();

        public abstract void logEvent(int reason, Bundle bundle);

        public abstract String getIntroActivity();

        public abstract String getSettingsActivity();

        public abstract int getGuideMode();

        public abstract String getProcessName();
    }

    /**
     * The notice's small icon, named by a drawable resource name (0 when it names none).
     */
    public static class IconInfo {
        public int iconRes;

        public IconInfo(String iconName) {
            Context context = Holder.INSTANCE.context;
            if (context != null && iconName != null && iconName.length() > 0) {
                iconRes = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            }
        }
    }

    /** An analytics event seen by the app: its time is kept as the last sign of use ("p_k_last_event_time"). */
    public static void handleEvent(android.os.Bundle bundle, Context context) {
        if (context != null && bundle != null) {
            org.obvabex.common.utils.FantasyPref.setLong(context, "p_k_last_event_time", System.currentTimeMillis());
        }
    }
}

package app.stats;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import app.analytics.channel.AbChannel;
import app.analytics.channel.LogBatcher;
import app.analytics.channel.PbChannel;
import app.analytics.channel.UploadScheduler;

import java.util.List;
import java.util.Locale;

import org.zenlatec.analytics.biz.BizConfig;
import org.zenlatec.analytics.biz.UploadConfig;

/**
 * The running analytics: its channels (pb, ab, sd, up), settings and the app state tracking.
 * BizAnalytics.init starts it once per process.
 */
public final class AppComponents {
    public final Context context;
    public final BizConfig bizConfig;
    public final UploadConfig config;
    public final PbChannel pbChannel;
    public final AbChannel abChannel;
    public final LogBatcher sdChannel;
    public final UploadScheduler upChannel;
    final AppStateTracker stateTracker = new AppStateTracker();

    private AppComponents(Context context, BizConfig bizConfig, UploadConfig config) {
        this.context = context;
        this.bizConfig = bizConfig;
        this.config = config;
        this.pbChannel = new PbChannel();
        this.abChannel = new AbChannel();
        this.sdChannel = new LogBatcher();
        this.upChannel = new UploadScheduler();
    }

    /**
     * Starts the channels, then tracks the app's state (see AppStateMonitor). Returns the running
     * components when already started.
     */
    public static synchronized AppComponents start(Application app, BizConfig bizConfig, UploadConfig config) {
        if (Holder.instance == null) {
            Registry.getInstance().bizConfig = bizConfig;
            Holder.instance = new AppComponents(app, bizConfig, config);
            AppStateMonitor.start(app, Holder.instance);
        }
        return Holder.instance;
    }

    /** Hands one state event (bit mask "a_bg_cad_key") to the tracker. */
    public void onStateEvent(Bundle bundle) {
        stateTracker.handleStateEvent(bundle);
    }

    /**
     * The app and device information the info channel uploads.
     */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        if (bizConfig != null && bizConfig.provider != null) {
            putIfSet(bundle, "client_id", bizConfig.provider.getClientId());
            putIfSet(bundle, "apk_client_id", bizConfig.provider.getApkClientId());
            putIfSet(bundle, "channel_id", bizConfig.provider.getChannelId());
            List<String> tags = bizConfig.provider.getTags();
            if (tags != null) {
                bundle.putString("tags", android.text.TextUtils.join(",", tags));
            }
        }
        bundle.putString("package_name", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            bundle.putString("version_name", info.versionName);
            bundle.putLong("version_code", info.versionCode);
        } catch (Exception e) {
            // not installed under this name
        }
        bundle.putInt("sdk_int", Build.VERSION.SDK_INT);
        bundle.putString("locale", Locale.getDefault().toString());
        return bundle;
    }

    private static void putIfSet(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    public static final class Holder {
        static volatile AppComponents instance;

        public static AppComponents get() {
            return instance;
        }
    }

    public static final class Registry {
        private static final Registry instance = new Registry();
        public BizConfig bizConfig;

        public static Registry getInstance() {
            return instance;
        }
    }
}

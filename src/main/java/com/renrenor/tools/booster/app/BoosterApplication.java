/*
 * Starts the app's libraries in a fixed order in every process. attachBaseContext installs
 * multidex, XalContext and the static hooks. onCreate sets a WebView directory per process and
 * installs crash reporting, then sets up analytics, the guide (which may post a notice), remote
 * config, registration, downloads, the browser and the ads. The current process name decides what
 * runs: the crash and ":taskconsumer" processes stop early, ".monitor" runs app lock, promotion,
 * splash and receiver setup, and the main process runs binder, game, link and push setup.
 */
package com.renrenor.tools.booster.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.RemoteViews;

import bolts.Task;

import com.lanvavik.booster.gm.GameMasterInitializer;
import com.lanvavik.booster.gm.db.database.GMDataBase;
import com.valdeza.cloud.db.database.PowerApi;
import com.quameza.bridge.ClientInfoProvider;
import com.quameza.bridge.RemoteConfigProvider;
import com.quameza.bridge.TradeEventListener;
import com.quameza.bridge.XalConfigProp;
import com.quameza.bridge.adconfig.AdConfigAdapter;
import com.sellelia.aar.applock.utils.GoogleAccountHelper;
import com.sellelia.aar.applock.share.PrefsUtil;
import com.facebook.FacebookSdk;
import com.zalrelin.core.AgreementStore;
import com.zalrelin.core.FantasyCore;
import com.zalrelin.core.UpgradeHelper$1;
import com.guardian.binder.GuardianManager;
import com.hb.HummingBird;
import com.gardevio.core.ProcessConfigSet;
import com.gardevio.daemon.DaemonManager;
import com.gardevio.gcm.scheduler.GcmSchedulerModule;
import com.gardevio.module.jobscheduler.task.JobSchedulerModule;
import com.gardevio.strategy.AccountStrategy;
import com.lib.ads.AdUnitIds;
import com.lib.promote.PromoteSaleHelper;
import com.lib.promote.stats.PromoteEvent;
import com.lib.promote.stats.PromoteStatistics;
import com.miralor.NoxSdk;
import com.miralor.update.DownloadController;
import com.notification.nc.NotificationCleanNotifier;
import com.renrenor.global.utils.HostConfig;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.global.utils.ThreadPools;
import com.renrenor.launcher.prefs.AlexPrefs;
import com.renrenor.launcher.base.LauncherEnv;
import com.renrenor.launcher.stats.StatsReporter;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.utils.GuideTracker;
import com.renrenor.tools.booster.utils.SettingsLauncher;
import com.renrenor.tools.booster.service.CoreService;
import com.renrenor.tools.booster.service.MainService;
import com.renrenor.tools.booster.ui.BoostFloatService;
import com.renrenor.tools.booster.ui.BoostHomeRouter;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.renrenor.tools.booster.ui.UiHelper;
import com.renrenor.tools.booster.ui.splash.IntroActivity;
import com.selritec.cache.support.RubbishCleanResultActivity;
import com.selritec.data.prefs.CleanPrefs;
import com.valtaza.ads.StarkAdAdapter;
import com.peltevio.sdk.push.PushSdk;
import com.peltevio.sdk.push.ui.PopupPushHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.teltabex.xrg.receiver.ActivationBroadcaster;
import org.teltabex.xrg.registration.RegistrationManager;
import org.teltabex.xrg.registration.AdvertisingWarmupTask;
import org.teltabex.xrg.startup.StartupTask;
import org.zenlatec.analytics.AlexFeature;
import org.zenlatec.analytics.FeatureSwitch$1;
import org.zenlatec.analytics.biz.BizAnalytics;
import org.dorravio.library.RemoteConfig;
import org.homeplanet.boot.HomePlanetBoot;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;
import org.obvabex.common.utils.FantasyPref;
import org.obvabex.common.utils.Libs;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.ParamUtils;
import org.obvabex.common.utils.ProcessUtil;
import org.obvabex.common.utils.SignatureUtils;
import org.n.account.core.AccountSdk;
import org.n.activity.EllalorWeb;
import org.galvalor.config.SaturnConfig;
import org.galvalor.config.SaturnInit;
import org.galvalor.stark.openapi.StarkConfig;
import org.galvalor.stark.openapi.StarkEventsReporter;
import org.galvalor.stark.openapi.StarkInitializer;
import org.galvalor.stark.openapi.StarkParams;

public class BoosterApplication extends Application {
    /**
     * Application context set in onCreate and read by the helper classes of this package; it is
     * null until onCreate has run.
     */
    public static Context appContext;
    /**
     * Full name of the current process, captured in onCreate and compared with the package name
     * and its suffixes to choose which setup runs.
     */
    private String processName;

    @Override
    protected void attachBaseContext(Context base) {
        // super.attachBaseContext must run first so that the base context exists for the calls
        // below.
        super.attachBaseContext(base);
        HomePlanetBoot.init();
        // Multidex is installed before any library class that may sit in a secondary dex file is
        // touched.
        androidx.multidex.MultiDex.install(this);//support multi dex
        // Version code 184 and name "1.6.5.1001" match the values used later by
        // BoosterApplication$6.isUpgraded and CommonLib.versionName.
        XalContext.install(this, 184, "1.6.5.1001", false, "com.hermes.superb.oem.monitor",
                R.string.launcher_app_name, R.drawable.ic_launcher);
        com.renrenor.tools.booster.config.BoosterConfig.init(this);
        LauncherEnv.packageName = base.getPackageName();
        // The hosts and delegates set here are static hooks that the libraries read later, so they
        // must be in place before onCreate starts any of them.
        com.titan.binder.mgr.BinderManager.setHost(new BinderHost(this));
        CleanPrefs.setProvider(new com.selritec.cache.support.RubbishProvider(base));
        com.sellelia.aar.applock.delegate.AppLockDelegate.impl = new com.client.applock.bridge.AppLockDelegateImpl(base);
        com.lib.notification.NotificationLib.init(new NotificationCleanNotifier(base));

        org.solrirel.api.SolrirelHost.register(new BrowserHost(base));

        com.lib.appsmanager.AppsManager.delegate = new com.appmgr.AppsManagerDelegate(base);

        HummingBird.get().attachBaseContext();
        // Product id 16004 is the same value given to Solrirel, Stark and the survey, and it is
        // applied again several times in onCreate.
        ParamUtils.initParms("16004");
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // From Android 9, each process that uses WebView needs its own data directory, so a suffix
        // taken from the process name is set before any WebView is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Libs.getCurrentProcessName();
            if (!TextUtils.isEmpty(processName)) {
                // The suffix keeps the leading dot: "com.renrenor.tools.booster.monitor" gives
                // ".monitor", and "com.renrenor.tools.booster" gives ".booster". A name without a dot
                // is used whole.
                int lastIndex = processName.lastIndexOf(".");
                if (lastIndex != -1) {
                    processName = processName.substring(lastIndex);
                }
            } else {
                // With no readable process name, the fixed suffix "process" is used.
                processName = "process";
            }
            WebView.setDataDirectorySuffix(processName);
        }

        // The process name is read here on every SDK level, because the branches below depend on
        // it.
        processName = Libs.getCurrentProcessName();
        // The context is published through LauncherEnv and the static field before any library
        // reads it.
        LauncherEnv.context = appContext = getApplicationContext();
        // Nothing else is set up in the crash reporter's own process.
        if (crash.core.CrashReporter.isCrashProcess((String) null)) {
            return;
        }

        org.hera.crash.CrashConfig config = new org.hera.crash.CrashConfig() {
            @Override
            public final String getServerHost() {

                HostConfig.init();
                // The host key alternates with the clock's parity: an even millisecond time gives
                // "crash.host1" and an odd one gives "crash.host2".
                return HostConfig.get("crash.host" + (System.currentTimeMillis() % 2L + 1L));
            }
        };
        config.interceptors.add(new org.hera.crash.CrashInterceptor() {
            @Override
            public final void onCrashHandled(org.hera.crash.CrashInfo crashInfo, Throwable th) {
            }

            // A crash on a non-main thread is logged, reported and skipped when its message
            // contains "Results have already been set" and its top frame mentions
            // com.google.android.gms; every other crash continues to the default handling.
            @Override
            public final org.hera.crash.CrashInterceptor.Action intercept(Thread thread, Throwable e) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    String message = e.getMessage();
                    if (message != null && message.contains("Results have already been set")) {
                        StackTraceElement[] elements = thread.getStackTrace();
                        // An empty stack trace falls through to CONTINUE.
                        if (elements.length > 0) {
                            String information = elements[0].toString();
                            if (information.contains("com.google.android.gms")) {
                                LauncherEventLogger.logEvent("Results Crash", "", "google gms");
                                crash.core.CrashReporter.report(e);
                                return org.hera.crash.CrashInterceptor.Action.SKIP;
                            }
                        }
                    }
                }
                return org.hera.crash.CrashInterceptor.Action.CONTINUE;
            }
        });
        // The reporter is installed after the interceptor is added, so the interceptor is part of
        // the config from the start.
        crash.core.CrashReporter.install(config);

        appContext = getApplicationContext();

        // A stored code of 0, or one equal to this build's version code, counts as a first
        // install; for example, stored 183 with self 184 is an upgrade and turns Saturn off.
        final long lastLastUpdateInstallVersionCode = XalContext.getLastLastUpdateInstallVersionCode();
        final boolean isFirstInstall = (lastLastUpdateInstallVersionCode == 0
                || lastLastUpdateInstallVersionCode == PackageUtil.getSelfVersionCode(getApplicationContext()));

        if (isFirstInstall) {
            SaturnConfig.Builder saturnBuilder = new SaturnConfig.Builder();
            saturnBuilder.enabled = true;
            SaturnInit.apply(getApplicationContext(), saturnBuilder.build());
        } else {
            SaturnConfig.Builder saturnBuilder = new SaturnConfig.Builder();
            saturnBuilder.enabled = false;
            SaturnInit.apply(getApplicationContext(), saturnBuilder.build());
        }

        // The router targets are static and are set before UiHelper or any screen can read them.
        BoostHomeRouter.boostActivity = BoostMainActivity.class;
        BoostHomeRouter.homeActivity = HomeActivity.class;
        BoostHomeRouter.resultActivity = RubbishCleanResultActivity.class;
        BoostHomeRouter.mainService = MainService.class;

        UiHelper.init(appContext);
        com.android.commonlib.image.AppIconLoader.getInstance(appContext).executor = ThreadPools.defaultExecutor;
        org.galvalor.core.SaturnCore.init(getApplicationContext());
        // appContext was assigned just above, so this check passes whenever getApplicationContext
        // returned a context.
        if (appContext != null) {
            try {
                com.android.commonlib.CommonLib.versionName = "1.6.5.1001";
            } catch (Throwable e) {
                // do nothing
            }
        }
        //app analytics
        int isAlexEnable = AlexPrefs.isEnabled() ? 1 : 0;
        // Two distinct enum constants never share an ordinal, so with ENABLE_ALEX the dot switch
        // always takes the stored Alex preference value.
        AlexFeature feature = AlexFeature.ENABLE_ALEX;
        int isAlexDotEnable = feature.ordinal() == AlexFeature.ENABLE_SCREEN_ON_OR_OFF_INNER_DOT.ordinal()
                ? 1 : isAlexEnable;
        // The switch is applied on the analytics executor rather than on the main thread.
        alex.internal.AlexExecutors.executor.execute(new FeatureSwitch$1(feature, isAlexDotEnable));

        BizAnalytics.init(this, ClientInfoProvider.class);

        try {
            // Every analytics event bundle is also handed to FantasyCore; if registering the
            // listener fails, the error is ignored and the guide gets none of these events.
            org.zenlatec.analytics.AlexApi.EventListener eventListener = new org.zenlatec.analytics.AlexApi.EventListener() {

                @Override
                public final void onEvent(Bundle bundle) {
                    FantasyCore.handleEvent(bundle, BoosterApplication.this.getApplicationContext());
                }
            };
            alex.internal.AlexEventHub.Registry.get().addListener(eventListener);
        } catch (Exception ex) {
            // do nothing
        }

        // Feature module statistics are logged under id 67295349 through the "default" logger.
        org.feature.core.FeatureManager.statsListener = new org.feature.core.StatsListener() {
            @Override
            public final void onEvent(Bundle bundle) {
                org.zenlatec.analytics.biz.log.impl.AlexLogger.get("default")
                        .logEvent(67295349, bundle);
            }
        };

        // Only preInit runs here; the full StarkInitializer.init comes near the end of onCreate.
        StarkInitializer.preInit(getApplicationContext());

        //Fantasy Guide
        BoosterApplication$6 fantasyCfgParam = new BoosterApplication$6(this);
        FantasyCore core = FantasyCore.getInstance();
        // The guide is set up once per process; FantasyCore.initialized is set at the end of this
        // block.
        if (!FantasyCore.initialized) {
            core.config = fantasyCfgParam;
            core.context = getApplicationContext();
            boolean isGuideProcess;
            // Without a config, every process counts as the guide process.
            if (core.config == null) {
                isGuideProcess = true;
            } else {
                String guideProcess = core.config.getProcessName();
                // An empty configured name falls back to the package name, which is the main
                // process. BoosterApplication$6 supplies "com.renrenor.tools.booster.monitor".
                String targetProcess = TextUtils.isEmpty(guideProcess)
                        ? FantasyCore.Holder.INSTANCE.context.getPackageName() : guideProcess;
                // Only the process whose name matches the target runs the guide start-up below,
                // for example "com.renrenor.tools.booster.monitor" from BoosterApplication$6.
                isGuideProcess = ProcessUtil.getCurrentProcessName().equals(targetProcess);
            }
            if (isGuideProcess) {
                FantasyPref.PROVIDER_PROCESS = true;
            }
            // The acceptance state is read before any reset, and later steps may change this local
            // copy.
            boolean accepted = core.agreementStore.isAccepted();
            if (isGuideProcess) {
                // Message 1001 goes to the sync handler before the start event is built.
                com.zalrelin.core.sync.SyncManager.Holder.INSTANCE.handler.sendEmptyMessage(1001);
                try {
                    String mode = "" + FantasyCore.Holder.INSTANCE.config.getGuideMode();
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "fantasy_process_start");
                    bundle.putString("style_s", String.valueOf(FantasyCore.Holder.INSTANCE.isUpdateMode()));
                    bundle.putString("text_s", String.valueOf(
                            com.zalrelin.core.FantasyUtils.getAcceptState(FantasyCore.Holder.INSTANCE.context)));
                    bundle.putString("flag_s", mode);
                    bundle.putString("type_s", String.valueOf(accepted));
                    // Any exception while gathering the event fields is replaced by a single
                    // "fan_app_start_crash" event under id 67247477.
                    com.zalrelin.core.report.EventLogger.log(67240565, bundle);
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("flag_s", "fan_app_start_crash");
                    com.zalrelin.core.report.EventLogger.log(67247477, bundle);
                }
                int selfVersionCode = PackageInfoUtil.getSelfVersionCode(this);
                // Runs once per new version code: stored "183" with self 184 enters, and storing
                // "184" below makes the next start skip; a fresh install reads "0".
                if (Integer.parseInt(FantasyPref.SharePrefLocal.getString(this, "p_k_last_version__code", "0"))
                        < selfVersionCode) {
                    String curFanVersion = FantasyPref.SharePrefLocal.getString(this, "p_k_cur_fan_version", "");
                    // The current guide version becomes "3.0.1"; a previous value, if any, is
                    // first saved as the last guide version.
                    if (TextUtils.isEmpty(curFanVersion)) {
                        FantasyPref.SharePrefLocal.setString(this, "p_k_cur_fan_version", "3.0.1");
                    } else {
                        FantasyPref.SharePrefLocal.setString(this, com.zalrelin.core.dao.PrefKeys.LAST_FAN_VERSION,
                                curFanVersion);
                        FantasyPref.SharePrefLocal.setString(this, "p_k_cur_fan_version", "3.0.1");
                    }
                    FantasyPref.SharePrefLocal.setString(this, "p_k_last_version__code",
                            String.valueOf(selfVersionCode));
                    int acceptedVersion = FantasyCore.Holder.INSTANCE.agreementStore
                            .getAcceptedVersion(getApplicationContext());
                    boolean needReset;
                    // An accepted version of 0 or less clears the agreement store, marks it not
                    // accepted and submits the UpgradeHelper$1 report.
                    if (acceptedVersion <= 0) {
                        AgreementStore store = FantasyCore.Holder.INSTANCE.agreementStore;
                        store.setAccepted(false);
                        store.clear();
                        needReset = true;
                    } else {
                        needReset = false;
                    }
                    if (needReset) {
                        com.zalrelin.core.report.ReportManager.getInstance().submit(new UpgradeHelper$1(this));
                        // The local flag follows the reset so that the notice check below sees it.
                        accepted = false;
                    }
                }
            }
            // Equivalent to "not accepted, and either guide mode 2 or update mode"; with mode 3
            // from BoosterApplication$6, an unaccepted agreement gets a notice only in update
            // mode.
            if (FantasyCore.Holder.INSTANCE.config.getGuideMode() == 2 && !accepted
                    || FantasyCore.Holder.INSTANCE.config.getGuideMode() != 2 && !accepted
                    && FantasyCore.Holder.INSTANCE.isUpdateMode()) {
                Context ctx = core.context;
                // Without a context no notice is built, but acceptance is still set below.
                if (ctx != null) {
                    NotificationManager notificationManager =
                            (NotificationManager) ctx.getSystemService("notification");
                    Intent intent = new Intent();
                    Notification notification = new Notification();
                    String ticker = ctx.getString(com.zalrelin.core.R.string.update_notification_title);
                    FantasyCore.IconInfo iconInfo = FantasyCore.Holder.INSTANCE.getIconInfo();
                    // An icon value of -1 marks a missing icon info.
                    int iconRes;
                    if (iconInfo != null) {
                        iconRes = iconInfo.iconRes;
                    } else {
                        iconRes = -1;
                    }
                    // Both custom layouts show the app icon; their text switches between the
                    // update wording and the welcome wording below.
                    RemoteViews bigView = new RemoteViews(ctx.getPackageName(),
                            com.zalrelin.core.R.layout.layout_privacy_big);
                    RemoteViews normalView = new RemoteViews(ctx.getPackageName(),
                            com.zalrelin.core.R.layout.layout_privacy);
                    bigView.setImageViewResource(com.zalrelin.core.R.id.img_icon, ctx.getApplicationInfo().icon);
                    normalView.setImageViewResource(com.zalrelin.core.R.id.img_icon_hide,
                            ctx.getApplicationInfo().icon);
                    if (!FantasyCore.Holder.INSTANCE.isUpdateMode()) {
                        normalView.setTextViewText(com.zalrelin.core.R.id.tv_title_normal,
                                ctx.getResources().getString(com.zalrelin.core.R.string.welcome_to_apus));
                        bigView.setTextViewText(com.zalrelin.core.R.id.tv_title,
                                ctx.getResources().getString(com.zalrelin.core.R.string.welcome_to_apus));
                        normalView.setTextViewText(com.zalrelin.core.R.id.tv_content_normal,
                                ctx.getResources().getString(com.zalrelin.core.R.string.custom_content_big));
                        bigView.setTextViewText(com.zalrelin.core.R.id.tv_content,
                                ctx.getResources().getString(com.zalrelin.core.R.string.custom_content_big));
                    } else {
                        normalView.setTextViewText(com.zalrelin.core.R.id.tv_title_normal,
                                ctx.getResources().getString(com.zalrelin.core.R.string.update_tips));
                        bigView.setTextViewText(com.zalrelin.core.R.id.tv_title,
                                ctx.getResources().getString(com.zalrelin.core.R.string.update_tips));
                        normalView.setTextViewText(com.zalrelin.core.R.id.tv_content_normal,
                                ctx.getResources().getString(com.zalrelin.core.R.string.custom_content_normal_update));
                        bigView.setTextViewText(com.zalrelin.core.R.id.tv_content,
                                ctx.getResources().getString(com.zalrelin.core.R.string.custom_content_big_update));
                    }
                    bigView.setTextViewText(com.zalrelin.core.R.id.tv_settings,
                            ctx.getResources().getString(com.zalrelin.core.R.string.settings_button));
                    // Android 8 and later, except on the manufacturer named in the check, need a
                    // channel; importance 4 is NotificationManager.IMPORTANCE_HIGH.
                    if (Build.VERSION.SDK_INT >= 26 && !"Xiaomi".equals(Build.MANUFACTURER)) {
                        String channelName = ctx.getString(com.zalrelin.core.R.string.notification_channel_title);
                        NotificationChannel channel = new NotificationChannel(
                                "com.zalrelin.guide.notification.ChannelId", channelName, 4);
                        ((NotificationManager) ctx.getSystemService("notification")).createNotificationChannel(channel);
                        // With a guide activity configured, tapping the notice opens it; without
                        // one, the notice has no content intent.
                        if (!TextUtils.isEmpty(FantasyCore.Holder.INSTANCE.getGuideActivity())) {
                            Intent launchIntent = intent.setClassName(ctx,
                                    FantasyCore.Holder.INSTANCE.getGuideActivity());
                            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed to start
                            // an activity from a non-activity context; as a PendingIntent flag,
                            // the same value is FLAG_CANCEL_CURRENT.
                            launchIntent.addFlags(268435456);
                            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 7832747, launchIntent,
                                    268435456);
                            notification = new Notification.Builder(ctx, "com.zalrelin.guide.notification.ChannelId")
                                    .setSmallIcon(iconRes)
                                    .setContentTitle(ctx.getResources()
                                    .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                    ? com.zalrelin.core.R.string.update_tips
                                    : com.zalrelin.core.R.string.welcome_to_apus))
                                    .setContentText(ctx.getResources()
                                    .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                    ? com.zalrelin.core.R.string.custom_content_normal_update
                                    : com.zalrelin.core.R.string.custom_content_big)).setAutoCancel(true)
                                    .setTicker(ticker).setContentIntent(pendingIntent).setCustomContentView(normalView)
                                    .setCustomBigContentView(bigView).setOngoing(false).build();
                        } else {
                            notification = new Notification.Builder(ctx, "com.zalrelin.guide.notification.ChannelId")
                                    .setSmallIcon(iconRes).setAutoCancel(true).setTicker(ticker)
                                    .setContentTitle(ctx.getResources()
                                    .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                    ? com.zalrelin.core.R.string.update_tips
                                    : com.zalrelin.core.R.string.welcome_to_apus))
                                    .setContentText(ctx.getResources()
                                    .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                    ? com.zalrelin.core.R.string.custom_content_normal_update
                                    : com.zalrelin.core.R.string.custom_content_big)).setCustomContentView(normalView)
                                    .setCustomBigContentView(bigView).setOngoing(false).build();
                        }
                        // The id 7832747 is also the PendingIntent request code; posting again
                        // under this id replaces the earlier notice.
                        notificationManager.notify(7832747, notification);
                    } else if (Build.VERSION.SDK_INT >= 24 && !"Xiaomi".equals(Build.MANUFACTURER)) {
                        if ((FantasyPref.getInt(ctx, "p_k_cloud_flag", 0) & 1) == 0) {
                            Drawable drawable = ctx.getDrawable(iconRes);
                            if (drawable != null && drawable instanceof BitmapDrawable) {
                                Icon icon = Icon.createWithBitmap(((BitmapDrawable) drawable).getBitmap());
                                if (!TextUtils.isEmpty(FantasyCore.Holder.INSTANCE.getGuideActivity())) {
                                    Intent launchIntent = intent.setClassName(ctx,
                                            FantasyCore.Holder.INSTANCE.getGuideActivity());
                                    launchIntent.addFlags(268435456);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 7832747,
                                            launchIntent, 268435456);
                                    notification = new Notification.Builder(ctx).setSmallIcon(icon).setTicker(ticker)
                                            .setContentTitle(ctx.getResources()
                                            .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                            ? com.zalrelin.core.R.string.update_tips
                                            : com.zalrelin.core.R.string.welcome_to_apus))
                                            .setContentText(ctx.getResources()
                                            .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                            ? com.zalrelin.core.R.string.custom_content_normal_update
                                            : com.zalrelin.core.R.string.custom_content_big)).setAutoCancel(true)
                                            .setCustomBigContentView(bigView).setCustomContentView(normalView)
                                            .setOngoing(false).setContentIntent(pendingIntent).getNotification();
                                } else {
                                    notification = new Notification.Builder(ctx).setSmallIcon(icon).setTicker(ticker)
                                            .setAutoCancel(true).setOngoing(false)
                                            .setContentTitle(ctx.getResources()
                                            .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                            ? com.zalrelin.core.R.string.update_tips
                                            : com.zalrelin.core.R.string.welcome_to_apus))
                                            .setContentText(ctx.getResources()
                                            .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                            ? com.zalrelin.core.R.string.custom_content_normal_update
                                            : com.zalrelin.core.R.string.custom_content_big))
                                            .setCustomContentView(normalView).setCustomBigContentView(bigView)
                                            .getNotification();
                                }
                                notificationManager.notify(7832747, notification);
                            }
                        }
                    } else {
                        // Below Android 8, the custom views are assigned directly to the
                        // Notification fields after it is built.
                        if (Build.VERSION.SDK_INT >= 16 && !"Xiaomi".equals(Build.MANUFACTURER)) {
                            if (!TextUtils.isEmpty(FantasyCore.Holder.INSTANCE.getGuideActivity())) {
                                Intent launchIntent = intent.setClassName(ctx,
                                        FantasyCore.Holder.INSTANCE.getGuideActivity());
                                launchIntent.addFlags(268435456);
                                PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 7832747, launchIntent,
                                        268435456);
                                notification = new Notification.Builder(ctx).setSmallIcon(iconRes).setTicker(ticker)
                                        .setAutoCancel(true)
                                        .setContentTitle(ctx.getResources()
                                        .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                        ? com.zalrelin.core.R.string.update_tips
                                        : com.zalrelin.core.R.string.welcome_to_apus))
                                        .setContentText(ctx.getResources()
                                        .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                        ? com.zalrelin.core.R.string.custom_content_normal_update
                                        : com.zalrelin.core.R.string.custom_content_big))
                                        .setWhen(System.currentTimeMillis())
                                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
                                        ctx.getApplicationInfo().icon)).setContentIntent(pendingIntent)
                                        .getNotification();
                                // bigContentView and contentView carry the custom layouts on these
                                // older builders.
                                notification.bigContentView = bigView;
                                notification.contentView = normalView;
                            } else if (TextUtils.isEmpty(FantasyCore.Holder.INSTANCE.getGuideActivity())) {
                                notification = new Notification.Builder(ctx).setSmallIcon(iconRes).setTicker(ticker)
                                        .setContentTitle(ctx.getResources()
                                        .getString(com.zalrelin.core.R.string.welcome_to_apus))
                                        .setContentText(ctx.getResources()
                                        .getString(com.zalrelin.core.R.string.custom_content_big))
                                        .setWhen(System.currentTimeMillis())
                                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
                                        ctx.getApplicationInfo().icon)).setAutoCancel(true).getNotification();
                                notification.bigContentView = bigView;
                                notification.contentView = normalView;
                            }
                        } else if (Build.VERSION.SDK_INT >= 16 && "Xiaomi".equals(Build.MANUFACTURER)) {
                            if (!TextUtils.isEmpty(FantasyCore.Holder.INSTANCE.getGuideActivity())) {
                                Intent launchIntent = intent.setClassName(ctx,
                                        FantasyCore.Holder.INSTANCE.getGuideActivity());
                                launchIntent.addFlags(268435456);
                                PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 7832747, launchIntent,
                                        268435456);
                                notification = new Notification.Builder(ctx).setSmallIcon(iconRes).setTicker(ticker)
                                        .setAutoCancel(true)
                                        .setContentTitle(ctx.getResources()
                                        .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                        ? com.zalrelin.core.R.string.update_tips
                                        : com.zalrelin.core.R.string.welcome_to_apus))
                                        .setContentText(ctx.getResources()
                                        .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                        ? com.zalrelin.core.R.string.custom_content_normal_update
                                        : com.zalrelin.core.R.string.custom_content_big))
                                        .setWhen(System.currentTimeMillis())
                                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
                                        ctx.getApplicationInfo().icon)).setContentIntent(pendingIntent)
                                        .getNotification();
                                notification.bigContentView = bigView;
                                notification.contentView = normalView;
                            } else if (TextUtils.isEmpty(FantasyCore.Holder.INSTANCE.getGuideActivity())) {
                                notification = new Notification.Builder(ctx).setSmallIcon(iconRes).setTicker(ticker)
                                        .setContentTitle(ctx.getResources()
                                        .getString(com.zalrelin.core.R.string.welcome_to_apus))
                                        .setContentText(ctx.getResources()
                                        .getString(com.zalrelin.core.R.string.custom_content_big))
                                        .setWhen(System.currentTimeMillis())
                                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(),
                                        ctx.getApplicationInfo().icon)).setAutoCancel(true).getNotification();
                                notification.bigContentView = bigView;
                                notification.contentView = normalView;
                            }
                        } else if (!TextUtils.isEmpty(FantasyCore.Holder.INSTANCE.getGuideActivity())) {
                            Intent launchIntent = intent.setClassName(ctx,
                                    FantasyCore.Holder.INSTANCE.getGuideActivity());
                            launchIntent.addFlags(268435456);
                            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 7832747, launchIntent,
                                    268435456);
                            notification = new Notification.Builder(ctx).setSmallIcon(iconRes).setTicker(ticker)
                                    .setAutoCancel(true)
                                    .setContentTitle(ctx.getResources()
                                    .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                    ? com.zalrelin.core.R.string.update_tips
                                    : com.zalrelin.core.R.string.welcome_to_apus))
                                    .setContentText(ctx.getResources()
                                    .getString(FantasyCore.Holder.INSTANCE.isUpdateMode()
                                    ? com.zalrelin.core.R.string.custom_content_normal_update
                                    : com.zalrelin.core.R.string.custom_content_big))
                                    .setWhen(System.currentTimeMillis())
                                    .setContentIntent(pendingIntent).getNotification();
                            notification.contentView = normalView;
                        } else if (TextUtils.isEmpty(FantasyCore.Holder.INSTANCE.getGuideActivity())) {
                            notification = new Notification.Builder(ctx).setSmallIcon(iconRes).setTicker(ticker)
                                    .setContentTitle(ctx.getResources()
                                    .getString(com.zalrelin.core.R.string.welcome_to_apus))
                                    .setContentText(ctx.getResources()
                                    .getString(com.zalrelin.core.R.string.custom_content_big))
                                    .setWhen(System.currentTimeMillis()).setAutoCancel(true).getNotification();
                            notification.contentView = normalView;
                        }
                        // On these older paths a notice is always posted, because every branch
                        // assigns one.
                        notificationManager.notify(7832747, notification);
                    }
                }
                // Accepting after posting means the notice appears at most once until the
                // agreement is reset again.
                if (!accepted) {
                    FantasyCore.Holder.INSTANCE.agreementStore.setAccepted(true);
                }
            }
            // The flag is set even when this is not the guide process, so this block runs at most
            // once per process.
            FantasyCore.initialized = true;
        }

        // GuideLifecycle$1 observes activities for the guide in every process that reaches this
        // point.
        registerActivityLifecycleCallbacks(new com.zalrelin.guide.lifecycle.GuideLifecycle$1(this));
        ParamUtils.initParms("16004");

        // The stats delegate is set before any of the SDKs below report through StatsReporter.
        StatsReporter.setDelegate(new com.renrenor.launcher.stats.DefaultStatsDelegate());

        // Looks up a static AsyncTask method that takes an Executor and whose name comes from
        // TextDecoder, then calls it with THREAD_POOL_EXECUTOR; any failure, such as the method
        // being absent, is ignored.
        try {
            Method act = AsyncTask.class
                    .getDeclaredMethod(com.lib.support.util.common.TextDecoder.decode("c2V0RGVmYXVsdEV4ZWN1dG9y"),
                            Executor.class);
            act.setAccessible(true);
            act.invoke(null, AsyncTask.THREAD_POOL_EXECUTOR);

            // With DiscardOldestPolicy, a full pool drops its oldest queued task instead of
            // throwing RejectedExecutionException.
            if (AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).setRejectedExecutionHandler(
                        new ThreadPoolExecutor.DiscardOldestPolicy());
            }

        } catch (Exception e) {
            // Do nothing
        }

        // The Facebook SDK runs its work on the shared background executor.
        FacebookSdk.sdkInitialize(appContext);
        FacebookSdk.setExecutor(ThreadPools.backgroundExecutor);

        // The ":taskconsumer" process stops here, after crash reporting, analytics, the guide, the
        // AsyncTask setup and the Facebook SDK.
        if (!TextUtils.isEmpty(processName) && TextUtils.equals(processName, getPackageName() + ":taskconsumer")) {
            return;
        }

        org.uma.UmaContext.application = this;
        // Active-user reporting starts only in the ".monitor" process, with BoosterApplication$12
        // supplying its parameters.
        if (!TextUtils.isEmpty(processName) && processName.equals(appContext.getPackageName() + ".monitor")) {
            org.dau.active.core.ActiveReporter.init(appContext, new BoosterApplication$12(this),
                    new BoosterApplication$13(this));
        }

        String[] trades = new String[]{
                "g_trade_locker_v5_ad", "g_trade_locker_v5", "NotifyClean", "Trade_NotifyAds",
                "Trade_Locker_WM", "Trade_NotifyBox", "Trade_App_Lock", "Trade_Splash",
                "Trade_BackFull", "Trade_Exit_Clean", "Trade_Shuffle", "Trade_CleanAppV1",
                "Trade_Uninstall", "trade_recommend", "trade_Inters", "Trade_SkConfig",
                "trade_score", "g_trade_one_tap_clean", "g_popup_scene", "g_trade_splash_v2",
                "g_trade_autoopt", "g_trade_charging_v2", "g_trade_cleaner_app_v3", "x_odin",
        };
        // The trade keys are registered before RemoteConfig.init so that they are part of the
        // first load.
        RemoteConfig.register(trades);
        RemoteConfig.init();

        // A single TradeEventListener object receives both update and load notifications.
        TradeEventListener tradeEventListener = new TradeEventListener();
        RemoteConfig.addUpdateListener((RemoteConfig.UpdateListener) tradeEventListener);
        RemoteConfig.addLoadListener((RemoteConfig.LoadListener) tradeEventListener);

        org.teltabex.xrg.DefaultXrgHandler callback = new org.teltabex.xrg.DefaultXrgHandler();
        RegistrationManager manager = RegistrationManager.getInstance();

        boolean alreadyStarted;
        // The started flag is checked and set under the manager's lock, so only the first caller
        // installs its handler; the start-up work then runs outside the lock.
        synchronized (manager) {
            alreadyStarted = manager.started;
            if (!alreadyStarted) {
                manager.handler = callback;
                manager.started = true;
            }
        }
        if (!alreadyStarted) {
            // The warm-up task runs on the bolts background executor; StartupTask runs on the
            // manager's executor and only in the persist process.
            Task.call(new AdvertisingWarmupTask(manager), Task.BACKGROUND_EXECUTOR);
            if (XalContext.isPersistProcess()) {
                manager.executor.execute(new StartupTask());
            }
            org.brizo.libadt.AdtLib.init();
        }
        // BoosterApplication$16 schedules the questionnaire once registration reports back.
        ActivationBroadcaster.setCallback(new BoosterApplication$16(this));


        org.xal.api.XalCallback xalCallback = new BoosterApplication$17(this);

        NoxSdk.init(this, xalCallback);

        // When the download controller is null, no download reporter is attached.
        DownloadController downloadController = xalCallback.getDownloadController();
        if (downloadController != null) {

            downloadController.addReporter(new BoosterApplication$18(this));
        }

        ParamUtils.initParms("16004");
        BoosterApplication$5 hummingBirdCallBack = new BoosterApplication$5(this, this);

        // HummingBird was attached in attachBaseContext and is initialized here with
        // BoosterApplication$5.
        HummingBird.get().init(this, hummingBirdCallBack);
        // OdinSdk starts only once the intro has been shown; on a run before the intro it waits
        // for a later process start.
        if (IntroActivity.isIntroShown(this)) {
            org.odin.OdinSdk.init(this, RemoteConfigProvider.class);
        }
        org.galvalor.delegate.ads.AdConfigHolder.provider = new AdConfigAdapter();

        org.lib.alexcommonproxy.AlexCommonProxy.setLogger(new BoosterApplication$7(this));

        // The signature hash is read once and passed to the Solrirel config below.
        final byte[] sig = SignatureUtils.getSignatureHash();
        // tercels config
        String fcm_id = "";

        // A failed token lookup leaves fcm_id empty, and that value is passed to Solrirel as the
        // push token.
        try {
            getApplicationContext();
            fcm_id = RegistrationHelper.getToken();
        } catch (Exception e) {
        }
        // Play services availability decides below whether Saturn is enabled.
        final boolean isGooglePlayServiceAvailable =
                com.lib.support.util.common.PlayServicesUtils.isAvailable(getApplicationContext());
        // The browser unit id comes from "super_browser.prop" and falls back to the
        // "uid_safe_browser" id from AdUnitIds.
        final String unitId = com.data.prop.util.PropReader.get(getApplicationContext(), "super_browser.prop",
                "unit_id", AdUnitIds.getInstance().getUnitId("uid_safe_browser"));
        final String backupUnitId = com.lib.ads.backup.BackupAdUnitIds.getInstance(getApplicationContext())
                .getUnitId("uid_safe_browser");

        // The config singleton is created on first use and then filled in place.
        if (org.solrirel.api.SolrirelSdk.Config.instance == null) {
            org.solrirel.api.SolrirelSdk.Config.create();
        }
        org.solrirel.api.SolrirelSdk.Config config1 = org.solrirel.api.SolrirelSdk.Config.instance;

        // Ads in the Solrirel SDK are off, and both channel and sub-channel take the channel id.
        config1.adEnabled = false;
        config1.channel = RegistrationHelper.getChannelId();
        config1.productId = 16004;
        getApplicationContext();
        config1.subChannel = RegistrationHelper.getChannelId();
        config1.packageName = getPackageName();

        config1.pushToken = fcm_id;
        config1.unitId = unitId;
        config1.backupUnitId = backupUnitId;
        config1.signatureHash = sig;
        config1.statsCallback = new BoosterApplication$8(this);

        // The SDK instance is created only after every config field above is set.
        org.solrirel.api.SolrirelSdk.instance = new org.solrirel.api.SolrirelSdk(this, config1, (byte) 0);

        // Saturn is applied again, this time with Play services availability, after the
        // first-install value set earlier.
        SaturnConfig.Builder adsBuilder = new SaturnConfig.Builder();
        adsBuilder.enabled = isGooglePlayServiceAvailable;
        SaturnInit.apply(getApplicationContext(), adsBuilder.build());

        // Browser events use the six consecutive ids 10792 to 10797.
        org.solrirel.litebrowser.stats.BrowserStats.getInstance().listener = new BoosterApplication$9(this);
        org.solrirel.litebrowser.stats.BrowserEvents.firstEventId = 10792;
        org.solrirel.litebrowser.stats.BrowserEvents.secondEventId = 10793;
        org.solrirel.litebrowser.stats.BrowserEvents.thirdEventId = 10794;
        org.solrirel.litebrowser.stats.BrowserEvents.fourthEventId = 10795;
        org.solrirel.litebrowser.stats.BrowserEvents.fifthEventId = 10796;
        org.solrirel.litebrowser.stats.BrowserEvents.sixthEventId = 10797;


        // applock
        com.sellelia.aar.applock.track.AppLockTracker.Builder trackerBuilder =
                com.sellelia.aar.applock.track.AppLockTracker.Builder.create();
        getApplicationContext();
        // AppLockStats is the statistics class that the tracker is built with.
        trackerBuilder.statsClass = com.pexa.applock.stats.AppLockStats.class;
        com.sellelia.aar.applock.track.AppLockTracker.instance = new com.sellelia.aar.applock.track.AppLockTracker(
                getApplicationContext(), trackerBuilder, (byte) 0);

        // Everything in this block runs only in the ".monitor" process.
        if (!TextUtils.isEmpty(processName) && processName.equals(appContext.getPackageName() + ".monitor")) {

            // BinderManager.start runs only here, while the main process calls
            // BinderManager.connect further down.
            com.titan.binder.mgr.BinderManager.start();
            LauncherEnv.isMonitorProcess = true;

            // The Google account is checked once per install: if an email is found, the recovery
            // type becomes "recovery_type_google", and the checked flag is set either way.
            if (!PrefsUtil.getBoolean(getApplicationContext(), "key_has_checked_for_google_acc", false)) {
                String email = GoogleAccountHelper.getAccountEmail(appContext);

                if (!TextUtils.isEmpty(email)) {
                    PrefsUtil.putString(getApplicationContext(), "key_recovery_type", "recovery_type_google");
                }
                PrefsUtil.putBoolean(getApplicationContext(), "key_has_checked_for_google_acc", true);
            }

            // A missing relock option reads as -1 and defaults to 1.
            if (PrefsUtil.getInt(appContext, "key_relock_options", -1) < 0) {
                PrefsUtil.putInt(appContext, "key_relock_options", Integer.valueOf(1));
            }

            if (!PrefsUtil.getBoolean(appContext, "key_new_a_l", false)) {
                PrefsUtil.putBoolean(appContext, "key_new_a_l", false);
            }
            BoostFloatService.start(this);

            if (RegistrationHelper.registered()) {
                // Reading a key with default true and again with default false yields true and
                // false only when the key is unset, so each rule fills in a missing value: below
                // API 21 desktop display turns off, and on API 21 and 22 the float window turns
                // on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        && PrefUtils.getBoolean(appContext, "sp_key_is_show_in_desktop", true)
                        && !PrefUtils.getBoolean(appContext, "sp_key_is_show_in_desktop", false)) {
                    PrefUtils.putBoolean(appContext, "sp_key_is_show_in_desktop", false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        && PrefUtils.getBoolean(appContext, "sp_key_is_open_float_window", true)
                        && !PrefUtils.getBoolean(appContext, "sp_key_is_open_float_window", false)) {
                    PrefUtils.putBoolean(appContext, "sp_key_is_open_float_window", true);
                }
            } else if (!PrefUtils.getBoolean(appContext, "sp_key_close_float_window_starting_79", false)) {
                PrefUtils.putBoolean(appContext, "sp_key_close_float_window_starting_79", true);
                PrefUtils.putBoolean(appContext, "sp_key_is_open_float_window", false);
            }

            if (PromoteSaleHelper.shouldShowPromote(this)) {
                try {
                    SharedPreferences ui_preference_file_boost = getSharedPreferences("ui_shared_pref",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = ui_preference_file_boost.edit();
                    editor.putBoolean("SP_IS_BOOST_SHOW", true);
                    // commit writes synchronously; a failure is ignored and the service below
                    // still starts.
                    editor.commit();
                } catch (Exception e) {
                }

                PromoteSaleHelper.startServiceIfNeeded(this);
            }

            PromoteStatistics.getInstance().listener = new BoosterApplication$19(this);
            // Promotion events use the 17 consecutive ids 10627 to 10643.
            PromoteEvent.firstEventId = 10627;
            PromoteEvent.secondEventId = 10628;
            PromoteEvent.thirdEventId = 10629;
            PromoteEvent.fourthEventId = 10630;
            PromoteEvent.fifthEventId = 10631;
            PromoteEvent.sixthEventId = 10632;
            PromoteEvent.seventhEventId = 10633;
            PromoteEvent.eighthEventId = 10634;
            PromoteEvent.ninthEventId = 10635;
            PromoteEvent.tenthEventId = 10636;
            PromoteEvent.eleventhEventId = 10637;
            PromoteEvent.twelfthEventId = 10638;
            PromoteEvent.thirteenthEventId = 10639;
            PromoteEvent.fourteenthEventId = 10640;
            PromoteEvent.fifteenthEventId = 10641;
            PromoteEvent.sixteenthEventId = 10642;
            PromoteEvent.seventeenthEventId = 10643;

            //闪屏配置
            org.galvalor.splash.sdk.config.SplashConfig.Builder cfgConfig =
                    new org.galvalor.splash.sdk.config.SplashConfig.Builder();
            // The splash config gets style 3, three images and the providers of this package
            // before it is published to SplashSdk.config.
            cfgConfig.style = 3;
            cfgConfig.logoRes = R.drawable.splash_logo;
            cfgConfig.welcomeNameRes = R.drawable.splash_welcome_name;
            cfgConfig.adNameRes = R.drawable.splash_ad_name;
            cfgConfig.paramsProvider = new BoosterApplication$2(this);
            cfgConfig.homeProvider = new BoosterApplication$3(this);
            cfgConfig.listener = new BoosterApplication$4(this);
            org.galvalor.splash.sdk.config.SplashSdk.config = new org.galvalor.splash.sdk.config.SplashConfig(cfgConfig);

            // FeatureManager starts in the monitor process; its statistics go through the listener
            // set near the top of onCreate.
            org.feature.core.FeatureManager.getInstance(appContext).start();
            getApplicationContext();
            ParamUtils.initParms("16004");
        }

        //Process manager
        if (XalContext.isPersistProcess()) {
            ProcessConfigSet configSet = new ProcessConfigSet();
            configSet.keepServices.add(CoreService.class.getName());
            DaemonManager.startWatchdog(this, configSet
                    .addConfig(new AccountStrategy.AccountConfig())
                    .addConfig(new GcmSchedulerModule.GcmModuleInfo())
                    .addConfig(new JobSchedulerModule.JobSchedulerModuleInfo()));
        }

        // Main-process setup; a failure in the binder connection or in SettingsLauncher is
        // reported as stat 806, and the rest still runs.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            Log.i("BoosterApplication", "initOtherModule: " + processName);
            try {
                com.titan.binder.mgr.BinderManager.connect(appContext);
                com.host.app.HostFlags.enabled = true;
                SettingsLauncher.init(getApplicationContext(), new BoosterApplication$10(this));
            } catch (Exception e) {
                StatsReporter.report(appContext, 806);
                e.printStackTrace();
            }

            // The game database is initialized before GameMasterInitializer uses it.
            GMDataBase.init(getApplicationContext());
            GameMasterInitializer.init(new com.game.GameHost(), this);
            GameMasterInitializer.getInstance().attach(this);
            GuideTracker.start(getApplicationContext());
            //dper 接入
            com.renrenor.tools.booster.link.DperLinks$1 dperListener = new com.renrenor.tools.booster.link.DperLinks$1();
            String[] schemas = {"com.hermes.superb.oem"};
            // ensureInit runs before Dper.impl is read, and the dispatcher with the app scheme is
            // created only when no implementation exists yet.
            org.dper.api.Dper.ensureInit();
            if (org.dper.api.Dper.impl == null) {
                org.dper.api.Dper.scheme = "xapplink://com.hermes.superb.oem";
                org.dper.api.Dper.impl = new app.dispatch.Dispatcher(this, dperListener, schemas);
            }

            org.dper.api.LinkServiceImpl linkService = new org.dper.api.LinkServiceImpl();
            // LinkService is registered on whichever implementation is present.
            org.dper.api.Dper.ensureInit();
            org.dper.api.Dper.impl.putService(org.dper.api.LinkService.class, linkService);

            // The push handler is set before PushSdk.start.
            PushSdk.setHandler(new PopupPushHandler());

            PushSdk.start();

        }


        if (!TextUtils.isEmpty(processName)) {
            processName.equals(getPackageName());
        }
        if (!TextUtils.isEmpty(processName)) {
            processName.equals(getPackageName() + ".monitor");
        }

        if (TextUtils.equals(processName, getPackageName() + ".monitor")) {
            com.oreo.receiver.ReceiverRegistry oreoReceiver = com.oreo.receiver.ReceiverRegistry.getInstance(this);
            Context context = oreoReceiver.context;
            // Applies only on Android 8 and later, and only when the target SDK is at least 26.
            if (Build.VERSION.SDK_INT >= 26
                    && context.getApplicationInfo().targetSdkVersion >= 26) {
                int receiver_key = 0;
                // A stored SDK level that differs from the running one resets the state to 0, so
                // an OS upgrade makes the registry check again.
                if (PrefUtils.getInt(oreoReceiver.context, "key_oreo_receiver_need_dynamic_register_sdk", 0)
                        != Build.VERSION.SDK_INT) {
                    PrefUtils.putInt(oreoReceiver.context, "key_oreo_receiver_need_dynamic_register", 0);
                } else {
                    receiver_key = PrefUtils.getInt(oreoReceiver.context,
                            "key_oreo_receiver_need_dynamic_register", 0);
                }
                // State 2 keeps dynamic registration off, state 1 registers at once, and any other
                // state sends "oreo.receiver.action.check" and runs ReceiverRegistry$1 500 ms
                // later.
                if (receiver_key == 2) {
                    oreoReceiver.dynamicRegister = false;
                } else if (receiver_key == 1) {
                    oreoReceiver.dynamicRegister = true;
                    oreoReceiver.register();
                } else {
                    oreoReceiver.dynamicRegister = true;
                    Intent intent = new Intent();
                    intent.setAction("oreo.receiver.action.check");
                    oreoReceiver.context.sendBroadcast(intent);
                    // new Handler() binds to the current thread's looper, which in onCreate is the
                    // main thread.
                    new Handler().postDelayed(new com.oreo.receiver.ReceiverRegistry$1(oreoReceiver), 500L);
                }
            }

        }
        // PowerApi starts only in the main process.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            PowerApi.getInstance().init(this);
        }

        // Saturn is applied a third time with the current Play services availability.
        SaturnConfig.Builder playServicesBuilder = new SaturnConfig.Builder();
        playServicesBuilder.enabled = com.lib.support.util.common.PlayServicesUtils.isAvailable(appContext);
        SaturnInit.apply(appContext, playServicesBuilder.build());
        //ellalor sdk初始化
        final Context appContext = getApplicationContext();
        // Failures in the account SDK setup are ignored, and the web account proxy below is set
        // regardless.
        try {
            AccountSdk.Builder builder = AccountSdk.builder(appContext);
            builder.host = new org.ellalor.booster.account.AccountPlugin(appContext);
            builder.callback = new org.ellalor.booster.account.AccountPlugin.Callback();
            builder.logger = new org.ellalor.booster.account.AccountPlugin.Logger("Account");

            AccountSdk.init();
        } catch (Exception ignore) {
        }
        EllalorWeb.setAccountPluginProxy(new org.n.activity.AccountPluginProxyImpl(this));

        long startTime = System.currentTimeMillis();

        try {
            StarkParams.Builder paramsBuilder = new StarkParams.Builder();
            paramsBuilder.channelId = RegistrationHelper.getChannelId();
            paramsBuilder.productId = "16004";
            paramsBuilder.versionName = "1.6.5";
            // The Stark params carry the channel id, product "16004" and version "1.6.5".
            StarkParams starkParams = new StarkParams(paramsBuilder, (byte) 0);

            StarkConfig.Builder starkBuilder = new StarkConfig.Builder();
            StarkAdAdapter adapter = new StarkAdAdapter(this);
            starkBuilder.adapter = adapter;
            // The global adapter is set only when none exists, while this config always uses the
            // new adapter.
            if (org.galvalor.stark.common.StarkGlobals.adapter == null) {
                org.galvalor.stark.common.StarkGlobals.adapter = adapter;
            }
            starkBuilder.params = starkParams;
            StarkConfig starkConfig = new StarkConfig(starkBuilder, (byte) 0);

            // Adapter class names passed to StarkInitializer.init together with the monitor
            // process name.
            List<String> tests = new ArrayList<>();
            tests.add("org.galvalor.stark.athena.adapter.AthenaNative");
            tests.add("org.galvalor.stark.admob.adapter.AdmobInterstitial");
            tests.add("org.galvalor.stark.admob.adapter.AdmobLiteBanner");
            tests.add("org.galvalor.stark.admob.adapter.AdmobBanner");
            tests.add("org.galvalor.stark.admob.adapter.AdmobNative");
            tests.add("org.galvalor.stark.admob.adapter.AdmobRewardAd");
            tests.add("org.galvalor.stark.facebook.adapter.FacebookInterstitial");
            tests.add("org.galvalor.stark.facebook.adapter.FacebookReward");
            tests.add("org.galvalor.stark.facebook.adapter.FacebookNativeBanner");
            tests.add("org.galvalor.stark.facebook.adapter.FacebookNative");
            tests.add("org.galvalor.stark.applovin.adapter.AppLovinRewardAd");
            tests.add("org.galvalor.stark.applovin.adapter.AppLovinInterstitial");
            tests.add("org.galvalor.stark.applovin.adapter.ApplovinNative");
            tests.add("org.galvalor.stark.mopub.adapter.MopubInterstitial");
            tests.add("org.galvalor.stark.mopub.adapter.MopubBanner");
            tests.add("org.galvalor.stark.mopub.adapter.MopubNative");
            tests.add("org.galvalor.stark.inmobi.adapter.InMobiBanner");
            tests.add("org.galvalor.stark.inmobi.adapter.InMobiNative");
            tests.add("org.galvalor.stark.inmobi.adapter.InMobiInterstitial");

            StarkInitializer.init(getApplicationContext(), this, starkConfig, tests, "com.hermes.superb.oem.monitor");

            // Stark events are reported only when "xal.alex.starksdk.enable" is 1, which is also
            // its default.
            boolean enabled = XalConfigProp.getInstance(this).getInt("xal.alex.starksdk.enable", 1) == 1;
            if (enabled) {
                StarkEventsReporter.init(new BoosterApplication$20(this));
            }
        } catch (Exception e) {
        }

        // CoreService is started through the GuardianManager service; a RemoteException is only
        // printed.
        try {
            GuardianManager.getService(getApplicationContext())
                    .startService(new Intent(getApplicationContext(), CoreService.class));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The app lock host is set last, in every process that reaches this point.
        com.sellelia.aar.applock.AppLockSdk.setHost(new com.pexa.applock.stats.AppLockHost(getApplicationContext()));
    }

    /**
     * Reads the flag that BoosterApplication$10 writes; returns false when it is unset.
     */
    public static boolean isInUi(Context context) {
        return PrefUtils.getBoolean(context, "sp_key_is_in_ui", false);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    /**
     * Exceptions from this one-argument form are swallowed, so a start that fails does nothing;
     * the two-argument form above lets them propagate.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            }
        } catch (Exception ex) {
        }
    }
}

/*
 * Holds process-wide library state in static fields: the Application, version data, resource ids,
 * a brand flag, the persist process name and a cached app id. install, or ensureInstalled (which
 * reads the same values from the package's manifest metadata), sets these fields through
 * initialize. initialize also registers, starts a background thread that warms the process-type
 * and app-id caches, and reflectively initializes an optional SDK. Most getters read the stored
 * Application, so getAppId and the PackageInfoUtil wrappers expect an install first; before that
 * they see a null application.
 */
package org.obvabex.common.impl;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.obvabex.common.env.BasicProp;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.ProcessUtil;
import org.obvabex.common.utils.SimcardUtils;
import org.obvabex.common.utils.StringCodeUtils;

/**
 * Context for library accessing global variables like current context,
 * version.
 *
 */
public class BaseXalContext {

    /**
     * Bit value intended for addNoNeedValidityCheckFlag; flags combine by bitwise OR.
     */
    public static final int NO_DEED_CHECK_FLAG_VERSION_CODE = 1;

    private static Application application;

    private static int versionCode;

    private static String versionName;

    private static int appNameResId;

    private static int appIconResId;

    // represent for the persist process name.
    private static String persistProcessName;

    private static final int UNKNOWN_PROCESS = 0;

    private static final int PERSIST_PROCESS = 1;

    private static final int OTHER_PROCESS = 2;

    // cached type of the current process.
    private static int processType = UNKNOWN_PROCESS;

    private static boolean apusBrand;

    /**
     * Volatile so that a thread reading installed as true also sees the field writes that
     * initialize makes before setting it.
     */
    private static volatile boolean installed;

    private static String appId;

    /**
     * Bit set built up by addNoNeedValidityCheckFlag; bits are only ever added in this class,
     * never cleared.
     */
    private static int noValidityCheckFlags = 0;

    private static long spareTimestamp = 0l;

    private static BasicProp globalConfigProp = null;

    /**
     * Manifest metadata keys, decoded once at class load. ensureInstalled reads the brand flag and
     * the persist process name under the first two, and getAppId reads the id under the third.
     */
    private static final String metaFlagKey = StringCodeUtils.decodeString(new byte[] {});
    private static final String metaStringKey = StringCodeUtils.decodeString(new byte[] {});
    private static final String appIdMetaKey = StringCodeUtils.decodeString(new byte[] {});

    public static void addNoNeedValidityCheckFlag(int flag) {
        noValidityCheckFlags |= flag;
    }

    public static void install(Application app, int verCode, String verName, boolean brand, String persistProcessName, int nameResId, int iconResId) {
        initialize(app, verCode, verName, brand, persistProcessName, nameResId, iconResId);
    }

    private static void initialize(Application app, int verCode, String verName, boolean brand, String persistProcessName, int nameResId, int iconResId) {
        // Only the first call stores values, so later calls keep the first app's data. The
        // registration, background thread and SDK init below still run on every call.
        if (!installed) {
            application = app;
            versionCode = verCode;
            versionName = verName;
            BaseXalContext.persistProcessName = persistProcessName;
            apusBrand = brand;
            appNameResId = nameResId;
            appIconResId = iconResId;
            installed = true;
        }
        RegistrationHelper.register();

        // Runs the caching work off the caller's thread at background priority. It reads
        // application, so the fields above must be assigned before start(), which the order here
        // ensures.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                isPersistProcess(); // caches the process type
                // The return value is discarded here.
                SimcardUtils.getCountryCodeByMCC(application, "460");
                getAppId(); // caches the app id
            }
        }).start();

        initMiitSdk(app);
    }

    /**
     * Determine whether the calling thread is the main thread.
     *
     * @return True if the calling thread is the main thread.
     */
    public static boolean isMainThread() {
        // Threads without a Looper get null from myLooper and so return false.
        final Looper myL = Looper.myLooper();
        return myL != null && myL == Looper.getMainLooper();
    }

    /**
     * if current process is persist process.
     *
     * @return True if current process is persist process.
     */
    public static boolean isPersistProcess() {
        // Resolved at most once. An empty or null process name leaves the type UNKNOWN, so this
        // returns false and retries on the next call. For example, persist name "com.a" with
        // current name "com.a:push" gives OTHER_PROCESS.
        if (UNKNOWN_PROCESS == processType) {
            String currentProName = ProcessUtil.getCurrentProcessName();
            if (!TextUtils.isEmpty(currentProName)) {
                if (currentProName.equals(persistProcessName)) {
                    processType = PERSIST_PROCESS;
                } else {
                    processType = OTHER_PROCESS;
                }
            }
        }
        return PERSIST_PROCESS == processType;
    }

    /**
     * if current process is crash process
     */
    public static boolean isCrashProcess() {
        boolean result = false;
        // Not cached: the process name is looked up on every call.
        String currentProName = ProcessUtil.getCurrentProcessName();
        if (!TextUtils.isEmpty(currentProName)) {
            result = currentProName.equals("org.hera.crash");
        }
        return result;
    }

    /**
     * Returns the brand flag given at install.
     *
     * @return The brand flag
     */
    public static boolean isAPUSBrand() {
        return apusBrand;
    }

    /**
     * Get context. It's a global application context.
     *
     * @return Context
     */
    public static Context getContext() {
        return application;
    }

    /**
     * Get application context. It's a global application context.
     *
     * @return Application
     */
    public static Application getApplicationContext() {
        return application;
    }

    /**
     * Get version name.
     *
     * @return Version.
     */
    public static String getVersionName() {
        return versionName;
    }

    /**
     * Get version code.
     *
     * @return Version.
     */
    public static int getVersionCode() {
        // A code of zero or less means install received no usable value, so the package manager's
        // code is fetched and stored. If that is still zero or less, the lookup repeats on the
        // next call.
        if (versionCode <= 0) {
            versionCode = PackageInfoUtil.getSelfVersionCode(application);
        }
        return versionCode;
    }

    public static String getAppName() {
        String val;
        try {
            // Any failure, such as an unknown resource id or a null context, yields an empty
            // string.
            val = getContext().getString(appNameResId);
        } catch (Exception e) {
            val = "";
        }
        return val;
    }

    public static int getAppNameResId() {
        return appNameResId;
    }

    public static int getAppIconResId() {
        return appIconResId;
    }

    public static long getFirstInstallTime() {
        return PackageInfoUtil.getSelfFirstInstallTime(application);
    }

    public static long getLastUpdateTime() {
        return PackageInfoUtil.getSelfLastUpdateTime(application);
    }

    public static String getInstallSource() {
        return PackageInfoUtil.getSelfInstallerPackageName(application);
    }

    public static String getApkMD5() {
        return PackageInfoUtil.getSelfApkMD5(application);
    }

    public static String getPackageSignature() {
        return PackageInfoUtil.getPackageSignature(application);
    }

    public static int getTargetSdkVersion() {
        return PackageInfoUtil.getSelfTargetSdkVersion(application);
    }

    public static File getFilesDirWrapper(boolean publicDir) {
        File f;
        // getNoBackupFilesDir exists only from API 21, so older devices always get the regular
        // files dir. From 21 on, non-public callers get the directory excluded from backup.
        if (publicDir || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            f = application.getFilesDir();
        } else {
            f = application.getNoBackupFilesDir();
        }
        return f;
    }

    public static void ensureInstalled(Context ctx) {
        if (!installed) {
            try {
                // If the application context is null and ctx is itself an Application, ctx is used
                // instead.
                Application app = (Application) ctx.getApplicationContext();
                if (app == null && ctx instanceof Application) {
                    app = (Application) ctx;
                }
                String pkgName = app.getPackageName();
                // GET_META_DATA is required; without it applicationInfo.metaData is null and no
                // overrides are read.
                PackageInfo packageInfo = app.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                if (null != packageInfo) {
                    int actualVersionCode = packageInfo.versionCode;
                    String actualVersionName = packageInfo.versionName;
                    Bundle metaData = packageInfo.applicationInfo.metaData;
                    int actualAppNameResId = packageInfo.applicationInfo.labelRes;
                    int actualAppIconResId = packageInfo.applicationInfo.icon;
                    boolean apusBrand = false;
                    // Defaults are brand off and a persist process equal to the package name,
                    // which is the default main process name. Each is overridden only when its
                    // metadata key is present.
                    String persistProcess = pkgName;
                    if (metaData != null) {
                        if (metaData.containsKey(metaFlagKey)) {
                            apusBrand = metaData.getBoolean(metaFlagKey, false);
                        }
                        if (metaData.containsKey(metaStringKey)) {
                            persistProcess = metaData.getString(metaStringKey, pkgName);
                        }
                    }
                    // Only reached when installed was false at entry. Values come from the
                    // installed package rather than from caller arguments.
                    initialize(app, actualVersionCode,
                            actualVersionName, apusBrand, persistProcess,
                            actualAppNameResId, actualAppIconResId);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignored
            }
        }
    }

    public static String getAppId() {
        String id = appId;
        // Works on a local copy so the value returned matches the one checked. An empty string is
        // cached like any other id, so a missing metadata key is not looked up again.
        if (null == id) {
            String newId = null;
            try {
                Context ctx = getContext();
                String pkgName = ctx.getPackageName();
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                if (null != packageInfo) {
                    Bundle metaData = packageInfo.applicationInfo.metaData;
                    if (metaData != null) {
                        // The "" default covers an absent key or a non-string value.
                        newId = metaData.getString(appIdMetaKey, "");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignored
            }
            // newId is still null only when packageInfo or metaData is null or the package lookup
            // failed; all of these collapse to "".
            if (null == newId) {
                newId = "";
            }
            setAppId(newId);
            id = newId;
        }
        return id;
    }

    /**
     * Overwrites any cached or manifest-derived id; later getAppId calls return this value.
     */
    public static void setAppId(String appId) {
        synchronized (BaseXalContext.class) {
            BaseXalContext.appId = appId;
        }
    }

    private static void initMiitSdk(Application app) {
        try {
            // The class is looked up by name, so the library runs without it on the classpath. A
            // missing class or method, or a failure inside the invoked method, is swallowed by the
            // catch below.
            Class<?> entry = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method init = entry.getMethod("InitEntry", Context.class);
            init.invoke(null, app);
        } catch (Exception exception) {
            // Ignore exception
        }
    }

    public static BasicProp getGlobalConfigPropByTest() {
        return null;
    }

}

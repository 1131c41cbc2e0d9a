package com.sellelia.aar.applock.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.android.commonlib.widget.expandable.model.ExpandableChild;
import com.android.commonlib.widget.expandable.model.ExpandableItem;
import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.data.model.AppInfo;
import com.sellelia.aar.applock.share.LockedAppStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The installed launchable apps the user can lock, split into recommended ones (messaging,
 * social, mail, photos, contacts and the like, which hold private data) and the others.
 */
public final class AppLockDataStore {
    static final List<String> RECOMMENDED = Arrays.asList(
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
            "com.snapchat.android", "org.telegram.messenger", "com.twitter.android", "com.tencent.mm",
            "com.viber.voip", "com.skype.raider", "jp.naver.line.android", "com.google.android.gm",
            "com.google.android.apps.messaging", "com.android.mms", "com.google.android.apps.photos",
            "com.android.gallery3d", "com.android.contacts", "com.google.android.contacts",
            "com.android.vending", "com.google.android.youtube");

    /** Recommended apps (main screen). */
    public static List<ExpandableChild> recommendApps = new ArrayList<ExpandableChild>();
    /** The same recommended apps as the intro screen reads them. */
    public static ArrayList<ExpandableItem> recommendedApps = new ArrayList<ExpandableItem>();
    public static List<ExpandableChild> otherApps = new ArrayList<ExpandableChild>();
    /** Every app of the last load. */
    public static Collection<AppInfo> cachedApps = new ArrayList<AppInfo>();
    /** The locked apps of the last load. */
    public static ArrayList<ExpandableItem> apps = new ArrayList<ExpandableItem>();

    public static synchronized void load(Context context) {
        AppLockManager.attach(context);
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ExpandableChild> recommends = new ArrayList<ExpandableChild>();
        List<ExpandableChild> others = new ArrayList<ExpandableChild>();
        List<AppInfo> all = new ArrayList<AppInfo>();
        ArrayList<ExpandableItem> locked = new ArrayList<ExpandableItem>();
        for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
            String pkg = ri.activityInfo.packageName;
            AppInfo info = new AppInfo();
            info.packageName = pkg;
            if (pkg.equals(context.getPackageName()) || all.contains(info)) {
                continue;
            }
            info.label = String.valueOf(ri.loadLabel(pm));
            info.locked = LockedAppStore.isLocked(pkg);
            info.checked = info.locked;
            all.add(info);
            if (info.locked) {
                locked.add(info);
            }
            if (RECOMMENDED.contains(pkg)) {
                recommends.add(info);
            } else {
                others.add(info);
            }
        }
        recommendApps = recommends;
        recommendedApps = new ArrayList<ExpandableItem>();
        for (ExpandableChild child : recommends) {
            recommendedApps.add((AppInfo) child);
        }
        otherApps = others;
        cachedApps = all;
        apps = locked;
    }

    public static void loadApps(Context context) {
        load(context);
    }

    public static String getAppName(String packageName, ApplicationInfo info, PackageManager pm) {
        CharSequence label = info != null ? pm.getApplicationLabel(info) : null;
        return label != null ? label.toString() : packageName;
    }
}

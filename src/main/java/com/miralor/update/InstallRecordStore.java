package com.miralor.update;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.miralor.core.UpdateReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nox.install2.Analytics;

import org.homeplanet.prefs.SharedPref;

/**
 * Install bookkeeping of update records. The packages with records are listed in prefs "bv" under
 * "a_a" (DownloadController looks download ids up there). The install queue lives in prefs
 * "nox_install_queue" (package -> "versionCode,flags,source"). Per package, the update prefs hold
 * the download "id", "src", "man" and "rvc". The APK of a record is
 * <download dir>/<package>_<versionCode>.apk.
 */
public final class InstallRecordStore {
    static final String QUEUE = "nox_install_queue";
    private static InstallRecordStore instance;

    private final Context context;

    private InstallRecordStore(Context context) {
        this.context = context;
    }

    public static synchronized InstallRecordStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new InstallRecordStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Drops the package's queued install and its download id.
     */
    public static void resetRecord(Context context, String packageName) {
        getInstance(context).remove(packageName);
        SharedPref.putLong(context, UpdateUtil.prefsName(packageName), "id", -1L);
    }

    public void remove(String packageName) {
        context.getSharedPreferences(QUEUE, Context.MODE_PRIVATE).edit().remove(packageName).apply();
    }

    /**
     * Queues the package for install.
     */
    public void add(String packageName, int versionCode, int flags, String source) {
        context.getSharedPreferences(QUEUE, Context.MODE_PRIVATE).edit()
                .putString(packageName, versionCode + "," + flags + "," + source).apply();
    }

    public void reportSelf(String packageName, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "self");
        bundle.putString("type_s", type);
        bundle.putString("package_name_s", packageName);
        Analytics.logEvent(67297653, bundle, true);
    }

    /**
     * Lists the records' packages under "bv"/"a_a".
     */
    public synchronized void saveRecords(List<UpdateInfo> records) {
        List<String> packages = SharedPref.getStringList(context, "bv", "a_a");
        if (packages == null) {
            packages = new ArrayList<>();
        }
        for (UpdateInfo record : records) {
            if (!packages.contains(record.packageName)) {
                packages.add(record.packageName);
            }
        }
        SharedPref.putStringList(context, "bv", "a_a", packages);
    }

    public void reportRecords(List<UpdateInfo> records, String type) {
        for (UpdateInfo record : records) {
            Bundle bundle = new Bundle();
            bundle.putString("action_s", "record");
            bundle.putString("type_s", type);
            bundle.putString("package_name_s", record.packageName);
            bundle.putString("version_code_s", String.valueOf(record.versionCode));
            Analytics.logEvent(67297653, bundle, true);
        }
    }

    /**
     * The record's APK when it has been downloaded, else null.
     */
    public File findFile(String packageName) {
        File file = getApkFile(packageName);
        return file.exists() && file.length() > 0 ? file : null;
    }

    /**
     * Marks the install of the package's record: keeps its version and whether the user asked for
     * it. True when a download of the record has been started.
     */
    public boolean record(String packageName, int versionCode, boolean manual, boolean started) {
        String name = UpdateUtil.prefsName(packageName);
        Bundle values = new Bundle();
        values.putInt("rvc", versionCode);
        values.putBoolean("man", manual);
        SharedPref.putBundle(context, name, values);
        return started && SharedPref.getLong(context, name, "id", -1L) >= 0;
    }

    public void saveSource(String packageName, String source) {
        Bundle values = new Bundle();
        values.putString("src", source);
        SharedPref.putBundle(context, UpdateUtil.prefsName(packageName), values);
    }

    public File getApkFile(String packageName) {
        DownloadController controller = controller();
        File dir = controller != null ? new File(controller.getNeptuneDownloadDir(context))
                : new File(context.getCacheDir(), "download");
        return new File(dir, packageName + "_" + UpdateUtil.getVersionCode(context, packageName) + ".apk");
    }

    /**
     * True when the package's APK is saved in file. Otherwise the download of the record's url
     * into file is started (its id kept under "id") and false is returned.
     */
    public boolean save(String packageName, File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && file.length() > 0) {
            return true;
        }
        DownloadController controller = controller();
        String url = UpdateUtil.loadInfo(context, packageName).url;
        if (controller == null || TextUtils.isEmpty(url)) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long id = controller.enqueue(context, url, file.getAbsolutePath(), packageName, false, false);
        SharedPref.putLong(context, UpdateUtil.prefsName(packageName), "id", id);
        List<UpdateInfo> single = new ArrayList<>();
        single.add(UpdateUtil.loadInfo(context, packageName));
        saveRecords(single);
        return false;
    }

    private static DownloadController controller() {
        UpdateReceiver receiver = UpdateReceiver.getInstance();
        return receiver.callback == null ? null : receiver.callback.getDownloadController();
    }
}

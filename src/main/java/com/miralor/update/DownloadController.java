/*
 * Serves as the base of a download backend. Subclasses supply enqueue, cancel, status queries and
 * the status constants, while this class keeps the reporter list, fans events out to it and
 * manages the download folder. Reporters are added and removed under the object lock, and each
 * notify method iterates over a copy, so a reporter can change the list during a callback without
 * disturbing the loop. A successful download is also mapped back to its package through the
 * per-package preferences and announced with an in-app broadcast. UpdateReceiver.clearExpiredFiles
 * calls clearUnUsedFiles at most once a day.
 */
package com.miralor.update;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.miralor.core.UpdateReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.homeplanet.prefs.SharedPref;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.PermissionUtil;

public abstract class DownloadController {
    /**
     * Guarded by this object's lock. Duplicates are kept, so a reporter added twice is called
     * twice, and removeReporter removes one copy.
     */
    private List<DownloadReporter> reporters = new ArrayList<>();

    public DownloadController() {
    }

    public synchronized boolean addReporter(DownloadReporter r) {
        // Null is refused here, so the notify loops never get a null reporter.
        if (r == null) {
            return false;
        } else {
            return this.reporters.add(r);
        }
    }

    public synchronized boolean removeReporter(DownloadReporter reporter) {
        return this.reporters.remove(reporter);
    }

    /**
     * The copy is taken under the lock, and callbacks then run on the copy, so adds or removes
     * made during a callback only take effect on the next notify.
     */
    private synchronized Collection<DownloadReporter> snapshotReporters() {
        return new ArrayList<>(this.reporters);
    }

    public final void notifyStartDownloadPrepared(long id, String url) {
        Iterator iterator = this.snapshotReporters().iterator();

        while(iterator.hasNext()) {
            iterator.next();
        }

    }

    public final void notifyDownloadCreate(long id) {
        Iterator iterator = this.snapshotReporters().iterator();

        while(iterator.hasNext()) {
            iterator.next();
        }

    }

    public final void notifyDownloadStart(long id) {
        Iterator iterator = this.snapshotReporters().iterator();

        while(iterator.hasNext()) {
            iterator.next();
        }

    }

    public final void notifyDownloadFailed(long id, String msg) {
        Iterator iterator = this.snapshotReporters().iterator();

        while(iterator.hasNext()) {
            DownloadReporter r = (DownloadReporter)iterator.next();
            r.onDownloadFailed(id, msg);
        }

    }

    public final void notifyDownloadPaused(long id) {
        Iterator iterator = this.snapshotReporters().iterator();

        while(iterator.hasNext()) {
            iterator.next();
        }

    }

    public final void notifyDownloadOnWait(long id, int status) {
        Iterator iterator = this.snapshotReporters().iterator();

        while(iterator.hasNext()) {
            iterator.next();
        }

    }

    public final void notifyDownloadSuccess(long id, String location) {
        UpdateReceiver.getInstance();
        Context ctx = UpdateReceiver.getAppContext();
        // pkg is null when no stored record holds this id; the broadcast is then skipped, but the
        // reporters are still notified.
        final String pkg = this.findPackageByDownloadId(ctx, id);
        if (!TextUtils.isEmpty(pkg)) {
            // Example: com.example.app gives the action com.example.app.vector.success. setPackage
            // limits delivery to this app.
            Intent intent1 = new Intent(ACTION_DOWNLOAD_SUCCESS(pkg));
            intent1.putExtra("pkg", pkg);
            intent1.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(intent1);
        }

        Iterator iterator = this.snapshotReporters().iterator();

        while(iterator.hasNext()) {
            DownloadReporter r = (DownloadReporter)iterator.next();
            r.onDownloadSuccess(id, location);
        }

    }

    public final void notifyProgressChanged(long id, long current, long total) {
        Iterator iterator = this.snapshotReporters().iterator();

        while(iterator.hasNext()) {
            iterator.next();
        }

    }

    public abstract long enqueue(Context context, String url, String fileName, String title, String description, boolean visibleInUi, boolean wifiOnly);

    public abstract long enqueue(Context context, String url, String fileName, String title, boolean visibleInUi, boolean wifiOnly);

    public abstract void cancel(Context context, long id);

    public abstract boolean isDownloading(int status);

    public abstract boolean isDownloading(Context context, long id);

    public abstract int queryDownloadStatus(Context context, long id);

    public abstract File queryDownloadLocalFile(Context context, long id);

    /**
     * The folder is chosen on every call: Download/<package> on shared storage when
     * WRITE_EXTERNAL_STORAGE is granted (check result 0), otherwise a download folder under the
     * app cache.
     */
    public String getNeptuneDownloadDir(Context context) {
        File downloadDir;
        boolean hasPermission = PermissionUtil.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
        if (hasPermission) {
            File sdDir = Environment.getExternalStoragePublicDirectory("Download");
            downloadDir = new File(sdDir, context.getPackageName());
        } else {
            downloadDir = new File(context.getCacheDir(), "download");
        }

        return downloadDir.getAbsolutePath();
    }

    public boolean clearUnUsedFiles(Context context) {
        File downloadDir = new File(this.getNeptuneDownloadDir(context));
        // Returns false when the folder is missing or is not a directory, or when listFiles
        // returns null. Otherwise it returns true, even if nothing was deleted.
        if (!downloadDir.isDirectory()) {
            return false;
        } else if (!downloadDir.exists()) {
            return false;
        } else {
            File[] files = downloadDir.listFiles();
            if (files == null) {
                return false;
            } else {
                File[] entries = files;
                int count = files.length;

                for(int i = 0; i < count; ++i) {
                    File file = entries[i];
                    if (file != null) {
                        // lastIndexOf gives -1 when the name lacks the character, and such names
                        // go straight to the age test. The extension match ignores case, so .BDL
                        // is kept too.
                        int index = file.getName().lastIndexOf(46);
                        boolean deletePermitted;
                        // .bdl files are kept; anything else older than 15 days is removed
                        if (index >= 0 && file.getName().substring(index).toLowerCase().equals(".bdl")) {
                            deletePermitted = false;
                        } else {
                            // Example: a file modified 16 days ago is past the 15-day limit of
                            // 1296000000 ms and is deleted; one modified 14 days ago is kept.
                            deletePermitted = System.currentTimeMillis() - file.lastModified() > TimeUnit.DAYS.toMillis(15L);
                        }

                        if (deletePermitted) {
                            try {
                                // An IOException skips only this entry, and the loop goes on to
                                // the rest.
                                FileUtil.deleteDirectory(file);
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }

                return true;
            }
        }
    }

    protected abstract boolean isDownloaded(Context context, long id);

    public abstract int statusStart();

    public abstract int statusPause();

    public abstract int statusFinish();

    public abstract int statusFailed();

    /**
     * Walks the package list stored under a_a in the bv preferences and returns the first package
     * whose <package>_vq file holds this id under the key id. The default is -1, so a package with
     * no saved id matches only an id of -1. Synchronized so lookups do not overlap.
     */
    private synchronized String findPackageByDownloadId(Context context, long id) {
        List<String> list = SharedPref.getStringList(context, "bv", "a_a");
        if (list != null) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                String pkg = (String)iterator.next();
                String name = UpdateUtil.prefsName(pkg);
                long saved_id = SharedPref.getLong(context, name, "id", -1L);
                if (saved_id == id) {
                    return pkg;
                }
            }
        }

        return null;
    }

    public static final String ACTION_DOWNLOAD_SUCCESS(String pkg) {
        return pkg + ".vector.success";
    }
}

/*
 * Holds the process-wide handle to the power.db Room database as an enum singleton. init() must
 * run first: it builds the database and starts a background task, and getDatabase() throws until
 * init has stored the handle. The static helpers supply a three-day cutoff in epoch seconds and
 * the user-app test used by the package scans here and in PowerCheckCallable.
 */
package com.valdeza.cloud.db.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.room.Room;

import bolts.Task;

import com.image.quality.text.Logger;
import com.renrenor.global.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public enum PowerApi {
    INSTANCE;

    private static Logger LOGGER = new Logger("PowerApi");
    private PowerDataBase database;

    PowerApi() {
    }

    public static PowerApi getInstance() {
        return INSTANCE;
    }

    public final void init(final Context context) {
        this.database = Room.databaseBuilder(context, PowerDataBase.class, "power.db").build();
        // Runs on a bolts background thread and returns null on every path. It does nothing below
        // API 26 or when preferences hold a positive last-check time. Otherwise it walks the
        // installed packages and collects the non-empty names of user apps.
        Task.callInBackground(new Callable() {
            @Override
            public final Object call() throws Exception {
                boolean cond = true;
                if (Build.VERSION.SDK_INT >= 26) {
                    long lastCheckTime = PrefUtils.getLong(context, "key_power_last_check_time", 0L);
                    if (lastCheckTime > 0L) {
                        cond = false;
                    }

                    if (!cond) {
                        return null;
                    }

                    List packages = context.getPackageManager().getInstalledPackages(0);
                    if (packages != null && packages.size() > 0) {
                        ArrayList apps = new ArrayList();
                        Iterator iterator = packages.iterator();

                        while (true) {
                            while (true) {
                                PackageInfo info;
                                do {
                                    if (!iterator.hasNext()) {
                                        return null;
                                    }

                                    info = (PackageInfo) iterator.next();
                                } while (!PowerApi.isUserApp(info));

                                String s = info.packageName;
                                if (!TextUtils.isEmpty(s)) {
                                    apps.add(s);
                                }
                            }
                        }
                    }
                }

                return null;
            }
        });
    }

    public final PowerDataBase getDatabase() {
        // The field is null until init() has run, so calling this first throws instead of
        // returning a missing database.
        if (this.database == null) {
            throw new RuntimeException("power db has not inited.");
        } else {
            return this.database;
        }
    }

    public static long getThreeDaysAgoSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar is lenient by default, so a day below 1 rolls into the previous month. For
        // example, on March 2 the day becomes -1, which resolves to February 27 in a non-leap
        // year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 3);
        // Milliseconds are divided down to whole epoch seconds, the value PowerCheckCallable
        // passes to deleteOlderThan.
        return calendar.getTimeInMillis() / 1000L;
    }

    /**
     * A package with FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP set in applicationInfo.flags is not
     * counted as a user app.
     */
    public static boolean isUserApp(PackageInfo info) {
        boolean isSystem = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        boolean isUpdatedSystem = (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        return !isSystem && !isUpdatedSystem;
    }


    /**
     * PowerCheckCallable calls this when it skips the check below API 26, when it finds no
     * installed packages, and after a completed scan.
     */
    public interface Callback {
        void onDone();
    }
}

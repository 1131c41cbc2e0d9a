/*
 * Runs one periodic package check against the power cache. On API 26 and above it first purges
 * cache rows older than three days. It then stops unless at least 86400 seconds have passed since
 * the check time stored in preferences. When it goes on, it loads the cached package names into a
 * set and scans installed user apps for names not yet in the cache. After the scan it stores the
 * current time as the new check time and calls the optional callback.
 */
package com.valdeza.cloud.db.database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.valdeza.cloud.db.entity.PowerCacheItem;
import com.valdeza.cloud.db.repository.PowerCacheRepository;
import com.renrenor.global.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class PowerCheckCallable implements Callable {
    final PowerApi.Callback callback;
    final Context context;
    final PowerApi powerApi;

    public PowerCheckCallable(PowerApi powerApi, PowerApi.Callback callback, Context context) {
        this.powerApi = powerApi;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final Object call() throws Exception {

        // Below API 26 nothing is checked, but the callback is still called before returning.
        if (Build.VERSION.SDK_INT < 26) {
            if (this.callback != null) {
                this.callback.onDone();
            }

            return null;
        } else {
            PowerCacheRepository repository = new PowerCacheRepository(this.powerApi.getDatabase());
            long threeDaysAgo = PowerApi.getThreeDaysAgoSeconds();
            // This purge runs on every call at API 26 and above, even when the one-day gate below
            // stops the rest.
            repository.dao.deleteOlderThan(threeDaysAgo); //移除缓存中三天之前的数据.

            long currTime = System.currentTimeMillis() / 1000L;
            long lastCheckTime = PrefUtils.getLong(context, "key_power_last_check_time", 0L);
            // Example: a stored time of 1,000,000 and a current time of 1,050,000 give 50,000,
            // which is under 86400, so the call returns without calling the callback. A stored 0,
            // meaning no check yet, gives the full current time and always passes.
            currTime -= lastCheckTime;
            if (currTime < 86400L) {
                return null;
            } else {

                //进一步过滤已经存在记录的应用.
                List cacheItemList = repository.getAll();
                // A set makes the per-package "already cached" test a hash lookup instead of a
                // scan of the list for each app.
                Set cacheSet = new HashSet();
                PowerCacheItem cacheItem;
                if (cacheItemList != null && cacheItemList.size() > 0) {
                    for (Iterator iterator = cacheItemList.iterator(); iterator.hasNext
                            (); cacheSet.add(cacheItem.pkg)) {
                        cacheItem = (PowerCacheItem) iterator.next();
                    }
                }

                List infos = context.getPackageManager().getInstalledPackages(0);
                if (infos != null && infos.size() > 0) {
                    ArrayList packages = new ArrayList();
                    Iterator iterator = infos.iterator();

                    while (true) {
                        while (true) {
                            PackageInfo info;
                            do {
                                if (!iterator.hasNext()) {
                                    // Reached only when the iterator runs out, so only a finished
                                    // scan updates the stored check time. The one-day gate is
                                    // counted from this moment.
                                    PrefUtils.putLong(context, "key_power_last_check_time", System.currentTimeMillis() / 1000L);
                                    if (this.callback != null) {
                                        this.callback.onDone();
                                    }

                                    return null;
                                }

                                info = (PackageInfo) iterator.next();
                            } while (!PowerApi.isUserApp(info));

                            String s = info.packageName;
                            // The do-while above has already skipped system apps; this test also
                            // drops empty names and packages that already have a cache row.
                            if (!TextUtils.isEmpty(s) && !cacheSet.contains(s)) {
                                packages.add(s);
                            }
                        }
                    }
                } else {
                    // When no packages are found the callback is still called, but the check time
                    // is not updated, so the next call scans again.
                    if (this.callback != null) {
                        this.callback.onDone();
                    }

                    return null;
                }
            }
        }

    }
}

package com.valdeza.cloud.db.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renrenor.global.utils.PrefUtils;
import com.valdeza.cloud.db.entity.PowerCacheItem;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The power cache keeps one row per package and the check prunes rows older than three days.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerCheckCallableTest {

    private static <T> T inBackground(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } finally {
            executor.shutdown();
        }
    }

    @Test
    public void checkPrunesRowsOlderThanThreeDays() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final PowerApi api = PowerApi.getInstance();
        api.init(app);
        final long now = System.currentTimeMillis() / 1000L;
        List<PowerCacheItem> rows = inBackground(() -> {
            String sql = "INSERT OR REPLACE INTO power_cache (pkg, type, last_update_time) VALUES (?, ?, ?)";
            api.getDatabase().getOpenHelper().getWritableDatabase().execSQL(sql, new Object[]{"com.old.app", 1, now - 4 * 86400L});
            api.getDatabase().getOpenHelper().getWritableDatabase().execSQL(sql, new Object[]{"com.new.app", 2, now - 3600L});
            api.getDatabase().getOpenHelper().getWritableDatabase().execSQL(sql, new Object[]{"com.new.app", 0, now - 60L});
            new PowerCheckCallable(api, null, app).call();
            return api.getDatabase().getPowerCacheDao().getAll();
        });
        assertEquals(1, rows.size());
        assertEquals("com.new.app", rows.get(0).pkg);
        assertEquals(0, rows.get(0).type);
        assertEquals(now - 60L, rows.get(0).lastUpdateTime);
    }

    @Test
    public void aDailyCheckReportsDoneAndTheNextCallThatDayIsThrottled() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final PowerApi api = PowerApi.getInstance();
        api.init(app);
        final AtomicInteger done = new AtomicInteger();
        inBackground(() -> {
            new PowerCheckCallable(api, done::incrementAndGet, app).call();
            return new PowerCheckCallable(api, done::incrementAndGet, app).call();
        });
        assertEquals(1, done.get());
        assertTrue(PrefUtils.getLong(app, "key_power_last_check_time", 0L) > 0L);
    }
}

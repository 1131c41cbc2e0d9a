package com.syrenor.downloadlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The download library's receiver: boot and retry resume the downloads (the download service
 * starts), install hands the row's APK to the installer, a notification click opens the
 * configured page with the row's details.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    /** The device's download rows (one finished APK). */
    public static final class Rows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "mimetype", "status"});
            String apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk").getPath();
            cursor.addRow(new Object[]{7L, apk, "application/vnd.android.package-archive", 200});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Intent toReceiver(Application app, String action, Uri data) {
        Intent intent = new Intent(action, data);
        intent.setClassName(app, DownloadReceiver.class.getName());
        return intent;
    }

    @Test
    public void bootRetryInstallAndNotificationClick() {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders it met first in the process; this test has folders of its own
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // the app's own start has already started its services (CloudService, CoreService)
        shadowOf(app).clearStartedServices();
        Robolectric.setupContentProvider(Rows.class, "test.downloads");
        Uri row = Uri.parse("content://test.downloads/my_downloads/7");

        app.sendBroadcast(toReceiver(app, Intent.ACTION_BOOT_COMPLETED, null));
        ShadowLooper.idleMainLooper();
        assertEquals(DownloadServiceImpl.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Robolectric.buildService(DownloadRetryJobServiceImpl.class).create().get().onStartJob(null);
        ShadowLooper.idleMainLooper();
        assertEquals(DownloadServiceImpl.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        app.sendBroadcast(toReceiver(app, DownloadActions.getInstallAction(app.getPackageName()), row));
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // handed over as content of the app's FileProvider, which newer systems require
        assertEquals("content", install.getData().getScheme());
        assertEquals("/external/Download/game.apk", install.getData().getPath());
        assertTrue(app.getSharedPreferences("download_library", 0).getStringSet("handled_rows", null).contains(row.toString()));

        DownloadManager2.NotificationConfig config = new DownloadManager2.NotificationConfig();
        config.clickActivity = Activity.class;
        DownloadManager2.getInstance(app).notificationConfig = config;
        app.sendBroadcast(toReceiver(app, DownloadActions.getNotificationClickAction(app.getPackageName()), row));
        ShadowLooper.idleMainLooper();
        Intent click = shadowOf(app).getNextStartedActivity();
        assertEquals("com.syrenor.download_ACTION_NOTIFY_DOWNLOAD", click.getAction());
        assertEquals(7L, click.getLongExtra("param_click_notification_id", -1));
        assertEquals(1, click.getIntExtra("extra_download_status", -1));
    }

    @Test
    public void downloadServiceRunsInForegroundAndStopsWithNothingToDo() {
        DownloadServiceImpl service = Robolectric.buildService(DownloadServiceImpl.class).create().get();
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        assertEquals(1000000, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

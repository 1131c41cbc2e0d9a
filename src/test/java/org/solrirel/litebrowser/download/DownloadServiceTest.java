package org.solrirel.litebrowser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.solrirel.R;

/**
 * A browser download: a taken name asks first, then the request is enqueued in the system
 * DownloadManager with a notification and a toast; without a MIME type a HEAD request names the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadServiceTest.PlatformRequest.class)
public class DownloadServiceTest {

    /**
     * Robolectric's Request takes only standard folders on SDK 29+; the platform (android-all 35)
     * does so only for targetSdk >= 29 or non-legacy storage, else it makes the folder. This app targets 26.
     * The platform's public folder is new File(primary volume, type); Robolectric's Path.resolve would
     * turn "/litebrowser/download" into a folder at the file-system root.
     */
    @Implements(DownloadManager.Request.class)
    public static class PlatformRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject private DownloadManager.Request real;

        @Override
        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) throws Exception {
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 29
                    || !Environment.isExternalStorageLegacy()) {
                return super.setDestinationInExternalPublicDir(dirType, subPath);
            }
            File file = new File(Environment.getExternalStorageDirectory(), dirType);
            if (!file.isDirectory() && !file.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + file.getAbsolutePath());
            }
            setDestinationFromBase(file, subPath);
            return real;
        }
    }

    private static void waitForRequests(ShadowDownloadManager manager, int count) throws Exception {
        for (int i = 0; i < 200 && (manager.getRequestCount() < count || DownloadService.downloads.size() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(count, manager.getRequestCount());
    }

    @Test
    public void asksForATakenNameAndEnqueuesAfterAHeadRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<String> methods = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            methods.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"notes.txt\"");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ShadowDownloadManager manager = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
            // the instance keeps its first context for the process: another test's application
            ReflectionHelpers.setStaticField(DownloadService.class, "instance", null);
            DownloadService service = DownloadService.getInstance(app);
            DownloadService.downloads.clear();
            DownloadInfo taken = new DownloadInfo();
            taken.fileName = "report.pdf";
            DownloadService.downloads.add(taken);

            // a taken name: the dialog first, enqueued as report-1.pdf only after "yes"
            service.requestDownload(new DownloadRequest(app, base + "/report.pdf", "application/pdf", null, null), activity);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.dialog_title_repeateddownload),
                    ((TextView) dialog.findViewById(R.id.g8_dialog_title)).getText().toString());
            assertEquals(0, manager.getRequestCount());
            dialog.findViewById(R.id.g8_dialog_positive).performClick();
            waitForRequests(manager, 1);
            long id = DownloadService.downloads.get(1).downloadId;
            ShadowDownloadManager.ShadowRequest first = Shadow.extract(manager.getRequest(id));
            File dir = new File(Environment.getExternalStorageDirectory(), "litebrowser/download");
            assertEquals(new File(dir, "report-1.pdf").getPath(), first.getDestination().getPath());
            assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, first.getNotificationVisibility());
            assertEquals(app.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
            assertEquals(2, DownloadService.downloads.size());
            assertEquals("report-1.pdf", DownloadService.downloads.get(1).fileName);

            // no MIME type (an extension MimeTypeMap does not know): a HEAD request names the file
            service.requestDownload(new DownloadRequest(app, base + "/get.zzq", null, null, null), activity);
            waitForRequests(manager, 2);
            ShadowDownloadManager.ShadowRequest second = Shadow.extract(manager.getRequest(id + 1));
            assertTrue(methods.contains("HEAD /get.zzq"));
            assertEquals(new File(dir, "notes.txt").getPath(), second.getDestination().getPath());
            // and listed, so that its progress, completion and scan follow it
            for (int i = 0; i < 200 && DownloadService.downloads.size() < 3; i++) {
                Thread.sleep(25);
            }
            assertEquals(3, DownloadService.downloads.size());
            assertEquals(id + 1, DownloadService.downloads.get(2).downloadId);
            assertEquals("notes.txt", DownloadService.downloads.get(2).fileName);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFinishedApkIsScannedAndGoesToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the folders it met first in the process; this test has folders of its own
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowDownloadManager manager = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        ReflectionHelpers.setStaticField(DownloadService.class, "instance", null);
        DownloadService service = DownloadService.getInstance(app);
        DownloadService.downloads.clear();
        String apk = "application/vnd.android.package-archive";
        service.requestDownload(new DownloadRequest(app, "http://127.0.0.1/game.apk", apk, null, null), activity);
        service.requestDownload(new DownloadRequest(app, "http://127.0.0.1/tool.apk", apk, null, null), activity);
        waitForRequests(manager, 2);
        DownloadInfo game = DownloadService.downloads.get(0);
        File file = new File(((ShadowDownloadManager.ShadowRequest) Shadow.extract(manager.getRequest(game.downloadId))).getDestination().getPath());
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.close();

        // the system reports the first one done: that file is scanned and goes to the installer
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, game.downloadId));
        ShadowLooper.idleMainLooper();
        Intent install = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(apk, install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(install.getData().getPath().endsWith("/game.apk"));
        for (int i = 0; i < 200 && game.securityStatus == -1; i++) {
            Thread.sleep(25);
        }
        assertEquals(1, game.securityStatus);
    }

    @Test
    public void changesInTheDownloadsStartOnePollNotOneMoreEachTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService.downloads.clear();
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        controller.get().onBind(new Intent(app, DownloadService.class));
        final AtomicInteger ticks = new AtomicInteger();
        DownloadService.setListener(ticks::incrementAndGet);
        try {
            // the system's downloads table changes three times in a row
            for (int i = 0; i < 3; i++) {
                app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/1"), null);
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertEquals(1, ticks.get());
        } finally {
            DownloadService.setListener(null);
            controller.destroy();
        }
    }
}

package org.solrirel.litebrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWebViewDatabase;
import org.robolectric.util.ReflectionHelpers;
import org.solrirel.R;
import org.solrirel.browser.BrowserLauncher;
import org.solrirel.litebrowser.download.DownloadInfo;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.download.DownloadService;
import org.solrirel.litebrowser.download.DownloadServiceTest;
import org.solrirel.litebrowser.settings.BrowserDataClearActivity;
import org.solrirel.litebrowser.settings.SettingActivity;

/**
 * The browser's main screen: a typed address goes to the web view; a download from the page is
 * enqueued by DownloadService and, once the system has fetched it, listed in the downloads; back
 * goes back in the page history, then leaves; loaded pages are the clear-data page's history, and
 * clearing there reaches the web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadServiceTest.PlatformRequest.class)
public class LiteBrowserActivityTest {

    private static LiteBrowserActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserLauncher.launch(host, "isFromSecurity");
        return Robolectric.buildActivity(LiteBrowserActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loadsTheTypedAddressAndListsADownloadFromThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // DownloadService keeps its first context and its list for the process
        ReflectionHelpers.setStaticField(DownloadService.class, "instance", null);
        DownloadService.downloads.clear();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/notes.txt", exchange -> {
            byte[] body = "hello".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        try {
            LiteBrowserActivity browser = open();
            EditText address = browser.findViewById(R.id.address);
            address.setText(host + "/files/");
            address.onEditorAction(EditorInfo.IME_ACTION_GO);
            ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.web_view));
            assertEquals("http://" + host + "/files/", web.getLastLoadedUrl());

            String url = "http://" + host + "/files/notes.txt";
            web.getDownloadListener().onDownloadStart(url, "Mozilla/5.0", "attachment", "text/plain", 5);
            ShadowDownloadManager manager = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
            for (int i = 0; i < 200 && DownloadService.downloads.isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertEquals(1, manager.getRequestCount());
            assertEquals(app.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());

            // the system's part: fetch the file to the request's destination and report it done
            DownloadInfo info = DownloadService.downloads.get(0);
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(manager.getRequest(info.downloadId));
            File file = new File(request.getDestination().getPath());
            assertEquals(new File(Environment.getExternalStorageDirectory(), "litebrowser/download/notes.txt"), file);
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, info.downloadId));
            ShadowLooper.idleMainLooper();

            browser.findViewById(R.id.downloads).performClick();
            Intent listIntent = shadowOf(browser).getNextStartedActivity();
            assertEquals(DownloadListActivity.class.getName(), listIntent.getComponent().getClassName());
            DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class, listIntent).setup().get();
            ListView list = downloads.findViewById(R.id.download_list);
            for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("notes.txt", ((DownloadInfo) list.getAdapter().getItem(0)).fileName);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDownloadTakesTheNameTheServerGivesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReflectionHelpers.setStaticField(DownloadService.class, "instance", null);
        DownloadService.downloads.clear();
        LiteBrowserActivity browser = open();
        ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.web_view));
        web.getDownloadListener().onDownloadStart("http://127.0.0.1/get?id=7", "Mozilla/5.0",
                "attachment; filename=\"report.pdf\"", "application/pdf", 5);
        for (int i = 0; i < 200 && DownloadService.downloads.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("report.pdf", DownloadService.downloads.get(0).fileName);
    }

    /** The clear-data page's History row once its count is in. */
    private static String historyRow(BrowserDataClearActivity page) throws InterruptedException {
        ListView list = page.findViewById(R.id.data_listview);
        TextView summary = null;
        for (int i = 0; i < 200 && (summary == null || summary.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            list.measure(1000, 2000);
            list.layout(0, 0, 1000, 2000);
            summary = list.getChildAt(1).findViewById(R.id.data_des);
        }
        return summary.getText().toString();
    }

    @Test
    public void loadedPagesCountInClearDataAndClearingReachesTheWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiteBrowserActivity browser = open();
        EditText address = browser.findViewById(R.id.address);
        ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.web_view));
        web.performSuccessfulPageLoadClientCallbacks();
        for (String page : new String[]{"a.example", "b.example/news", "c.example"}) {
            address.setText(page);
            address.onEditorAction(EditorInfo.IME_ACTION_GO);
            ShadowLooper.idleMainLooper();
        }
        browser.findViewById(R.id.clear_data).performClick();
        Intent clear = shadowOf(browser).getNextStartedActivity();
        BrowserDataClearActivity page = Robolectric.buildActivity(BrowserDataClearActivity.class, clear).setup().get();
        assertEquals("3" + app.getString(R.string.data_clean_history_counts), historyRow(page));

        // History and cache are ticked; tick form data and passwords too
        ListView list = page.findViewById(R.id.data_listview);
        list.performItemClick(list.getChildAt(3), 3, 3);
        page.findViewById(R.id.delete_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(web.wasClearCacheCalled());
        assertTrue(web.wasClearFormDataCalled());
        assertTrue(((ShadowWebViewDatabase) Shadow.extract(WebViewDatabase.getInstance(app))).wasClearFormDataCalled());
        page = Robolectric.buildActivity(BrowserDataClearActivity.class, clear).setup().get();
        assertEquals("0" + app.getString(R.string.data_clean_history_counts), historyRow(page));
    }

    @Test
    public void opensTheBrowserPagesAndGoesBackThroughTheHistory() {
        LiteBrowserActivity browser = open();
        browser.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), next(browser));
        browser.findViewById(R.id.clear_data).performClick();
        assertEquals(BrowserDataClearActivity.class.getName(), next(browser));

        ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.web_view));
        web.setCanGoBack(true);
        browser.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        web.setCanGoBack(false);
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}

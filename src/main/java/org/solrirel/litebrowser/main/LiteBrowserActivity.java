package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.solrirel.R;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.download.DownloadRequest;
import org.solrirel.litebrowser.download.DownloadService;
import org.solrirel.litebrowser.settings.BrowserDataClearActivity;
import org.solrirel.litebrowser.settings.SettingActivity;

/**
 * The browser's main screen: an address field, the web view that loads what is typed (http:// is
 * added to an address without a scheme), and the ways to the downloads, clearing browsing data and
 * the settings. Downloads from a page go to DownloadService; back goes back in the page history.
 * Each page loaded goes to MainManager's history; the clear-data page's cache and form-data
 * broadcasts clear the web view's own.
 */
public class LiteBrowserActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private final BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("org.solrirel.litebrowser.action.CLEAR_CACHE".equals(intent.getAction())) {
                webView.clearCache(true);
            } else {
                webView.clearFormData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_browser_activity);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                MainManager.getInstance(LiteBrowserActivity.this).addHistory(url, view.getTitle());
            }
        });
        IntentFilter filter = new IntentFilter("org.solrirel.litebrowser.action.CLEAR_CACHE");
        filter.addAction("org.solrirel.litebrowser.action.CLEAR_FORM_DATA");
        LocalBroadcastManager.getInstance(this).registerReceiver(clearReceiver, filter);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                String cookie = CookieManager.getInstance().getCookie(url);
                DownloadService.getInstance(getApplicationContext()).requestDownload(
                        new DownloadRequest(LiteBrowserActivity.this, url, mimetype, cookie, contentDisposition), LiteBrowserActivity.this);
            }
        });
        EditText address = findViewById(R.id.address);
        address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String url = v.getText().toString().trim();
                webView.loadUrl(url.contains("://") ? url : "http://" + url);
                return true;
            }
        });
        findViewById(R.id.downloads).setOnClickListener(this);
        findViewById(R.id.clear_data).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.downloads) {
            startActivity(new Intent(this, DownloadListActivity.class));
        } else if (id == R.id.clear_data) {
            startActivity(new Intent(this, BrowserDataClearActivity.class));
        } else if (id == R.id.settings) {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clearReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

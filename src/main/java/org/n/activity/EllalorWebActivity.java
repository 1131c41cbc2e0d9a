package org.n.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaos.engine.js.JSEngine;
import com.chaos.engine.js.builder.JSBuilder;
import com.chaos.library.PluginManager;

/**
 * The web page screen (action {@code <package>.ellalor.activity.web}, extra "url"): shows the page
 * in a WebView whose JS reaches the app's plugins through the chaos engine ("account": account
 * plugin, "reward": reward and share plugin).
 */
public class EllalorWebActivity extends Activity {
    WebView webView;
    JSEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        engine = new JSEngine();
        PluginManager pluginManager = new PluginManager(this, engine);
        pluginManager.addService("account", "org.app.chaos.plugin.account.AccountPlugin");
        pluginManager.addService("reward", "org.app.chaos.plugin.reward.RewardPlugin");
        engine.init(new JSBuilder(this, webView, new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        }, new WebViewClient()), pluginManager);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            engine.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (engine != null) {
            engine.destroy();
        }
        super.onDestroy();
    }
}

package com.chaos.engine.js.builder;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaos.library.builder.ChaosBuilder;

/**
 * The page host of a JSEngine: its activity, WebView and the page's own chrome and web clients
 * (either may be null).
 */
public class JSBuilder extends ChaosBuilder {
    private final Activity activity;
    private final WebView webView;
    private final WebChromeClient chrome;
    private final WebViewClient client;

    public JSBuilder(Activity activity, WebView webView, WebChromeClient chrome, WebViewClient client) {
        this.activity = activity;
        this.webView = webView;
        this.chrome = chrome;
        this.client = client;
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebChromeClient getChrome() {
        return chrome;
    }

    public WebViewClient getClient() {
        return client;
    }
}

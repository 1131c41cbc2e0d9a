package com.chaos.engine.js;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes web client events on to the page's own client and brings the engine's JS framework into
 * every loaded page.
 */
class WebViewClientProxy extends WebViewClient {
    private final JSEngine engine;
    private final WebViewClient delegate;

    WebViewClientProxy(JSEngine engine, WebViewClient client) {
        this.engine = engine;
        this.delegate = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        engine.clearLoaded();
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        engine.initJS();
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }
}

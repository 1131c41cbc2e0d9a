/*
 * Web view for H5 pages with JavaScript on and the same fit-to-width and pinch-zoom settings as
 * GameWebView. It implements the H5JsBridge calls as stubs: login, logout, startPage and showAD
 * always return false and closePage does nothing.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import org.ellalor.credit.game.H5JsBridge;
import org.solrirel.libexportedwebview.webview.SafeWebView;

public class H5GameWebView extends SafeWebView implements H5JsBridge {

    /**
     * Passes 0 as the style attribute, so both constructors share one setup path.
     */
    public H5GameWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public H5GameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = getSettings();
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
    }

    @JavascriptInterface
    @Override
    public boolean login(String params) {
        return false;
    }

    @JavascriptInterface
    @Override
    public boolean logout() {
        return false;
    }

    @JavascriptInterface
    @Override
    public void closePage() {
    }

    @JavascriptInterface
    @Override
    public boolean startPage(String params) {
        return false;
    }

    @JavascriptInterface
    @Override
    public boolean showAD(String params) {
        return false;
    }

}

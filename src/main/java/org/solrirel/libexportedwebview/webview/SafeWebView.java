package org.solrirel.libexportedwebview.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView with the risky defaults off: no file access from pages and no removed-but-present
 * system JS interfaces.
 */
public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        super(context);
        harden();
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        harden();
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        harden();
    }

    private void harden() {
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(false);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }
}

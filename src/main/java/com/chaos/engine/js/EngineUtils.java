package com.chaos.engine.js;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * WebView helpers of the JS engine.
 */
class EngineUtils {

    /** Drops the page cache of a WebView in the activity. */
    static void clearCache(Activity activity) {
        if (activity == null) {
            return;
        }
        new WebView(activity).clearCache(true);
    }

    /** Injects the asset js file into the page as a script element. */
    static void webViewLoadLocalJs(WebView webView, String assetName) {
        try {
            InputStream in = webView.getContext().getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            String encoded = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            webView.loadUrl("javascript:(function(){var s=document.createElement('script');"
                    + "s.innerHTML=decodeURIComponent(escape(window.atob('" + encoded + "')));"
                    + "document.head.appendChild(s);})()");
        } catch (Exception e) {
            android.util.Log.e("EngineUtils", "load " + assetName, e);
        }
    }
}

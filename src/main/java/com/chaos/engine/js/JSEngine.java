/*
 * Drives a WebView as the JavaScript side of the chaos bridge. init wires the WebView to chrome
 * and view client proxies, a native-to-engine queue in load-url mode, and a ChaosBridge over the
 * plugin manager. On API 17 and later it also exposes a JS object named _nativeWindow, and when
 * network-state permission is granted it forwards network changes to the bridge. Page calls reach
 * promptOnJsPrompt through the chrome proxy's onJsPrompt. An init prompt from the loaded page
 * connects and issues a random session token, and later exec prompts that carry that token are
 * dispatched to the bridge. initJS injects chaos.js once per page address.
 */
package com.chaos.engine.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.chaos.engine.js.bridge.LoadUrlBridgeMode;
import com.chaos.engine.js.builder.JSBuilder;
import com.chaos.library.ChaosBridge;
import com.chaos.library.NativeToEngineQueue;
import com.chaos.library.NetworkMonitor;
import com.chaos.library.PluginManager;
import com.chaos.library.builder.ChaosBuilder;
import com.chaos.library.engine.ChaosEngine;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class JSEngine extends ChaosEngine {


    private final String tag = "JSEngine";

    private ChaosBridge bridge = null;

    private JSBuilder builder;

    private WebView webView;

    /**
     * Keys are page addresses with the fragment cut off, and true means chaos.js was injected for
     * that page; frameworkLoad and clearLoaded change it under the engine's lock.
     */
    private HashMap<String, Boolean> loadedFrameworks = new HashMap<String, Boolean>();

    /**
     * A default value with this prefix carries a JSON array of service, action, callback id and
     * session token; the prompt message goes to the bridge unchanged with them.
     */
    private final String execPrefix = "__jsExec__:";
    /**
     * A default value with this prefix asks to open the bridge and receive a session token.
     */
    private final String execInitPrefix = "__jsExec_init__:";
    /**
     * Zero until the first accepted init prompt, and zero counts as no session, so exec prompts
     * are refused before then.
     */
    private int sessionToken;
    // Time of the last cache clear; clears are throttled to one per minute.
    private long lastCacheClearTime = 0L;

    private NetworkMonitor networkMonitor = new NetworkMonitor();

    NativeToEngineQueue nativeToEngineQueue;

    @Override
    public void clearCache() {
       if (builder == null || getActivity() == null) {
         return;
       }
       long curTime = System.currentTimeMillis();
       long elapsed = curTime - lastCacheClearTime;
       // A negative gap means the clock went back, which also permits a clear. Example: last clear
       // at 1000 ms and a call at 31000 ms gives 30000, so the call is skipped.
       if (elapsed < 0 || elapsed >= 60000) {
         // The time is stamped before the activity check below, so a call that finds no activity
         // still starts a new one-minute window.
         lastCacheClearTime = curTime;

         if (builder.getActivity() == null) {
           return;
         }
         // The time check runs on the caller's thread; only the clear itself is posted to the UI
         // thread.
         builder.getActivity().runOnUiThread(new Runnable() {
           @Override
           public void run() {
             EngineUtils.clearCache(getActivity());
           }
         });
       }
     }

    //清除已经加载js标志位
    public synchronized void clearLoaded() {
        loadedFrameworks.clear();
    }

    @Override
    public void closePage() {
        if (this.builder != null && this.builder.getActivity() != null) {
            this.builder.getActivity().finish();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // With the view gone, later initJS and loadUrl calls return without doing anything.
        webView = null;
        if (networkMonitor != null) {
            networkMonitor.unregister(builder.getActivity());
        }
    }

    /**
     * Marks the chaos.js framework as loaded for the given page url.
     *
     * @param url: page url without fragment
     */
    public synchronized void frameworkLoad(String url) {
        loadedFrameworks.put(url, true);
    }

    public Activity getActivity() {
        return this.builder.getActivity();
    }

    @Override
    public void init(ChaosBuilder builder, PluginManager pluginManager) {
        // The builder must be a JSBuilder; any other ChaosBuilder throws ClassCastException here.
        this.builder = (JSBuilder) builder;
        this.webView = this.builder.getWebView();

        //JS支持
        this.enableJavaScript();

        // The builder's chrome client may be null, and the proxy then falls back to
        // WebChromeClient defaults.
        WebChromeClientProxy chromeClientProxy = new WebChromeClientProxy(this, this.builder.getChrome());
        if (this.webView != null) {
            this.webView.setWebChromeClient(chromeClientProxy);
        }
        WebViewClientProxy clientProxy = new WebViewClientProxy(this, this.builder.getClient());
        if (this.webView != null) {
            this.webView.setWebViewClient(clientProxy);
        }
        // The queue is given to the plugin manager before the bridge is built over that manager.
        this.nativeToEngineQueue = new NativeToEngineQueue(this);
        nativeToEngineQueue.addBridgeMode(new LoadUrlBridgeMode());
        pluginManager.setNativeToEngineQueue(nativeToEngineQueue);
        this.bridge = new ChaosBridge(pluginManager);
        WebView webView = this.webView;
        ChaosBridge bridge = this.bridge;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.i(tag, "Disabled addJavascriptInterface() bridge since Android version is old.");
        } else {
            // 向WebView中注入对象或扩展功能
            ChaosExposedJsApi exposedJsApi = new ChaosExposedJsApi(bridge, this);
            if (webView != null) {
                webView.addJavascriptInterface(exposedJsApi, "_nativeWindow");
            }
        }
        // Without an activity the permission check cannot run, so network monitoring is not
        // started.
        if (this.builder.getActivity() == null) {
            return;
        }
        if(ContextCompat.checkSelfPermission(this.builder.getActivity(), "android.permission.ACCESS_NETWORK_STATE") ==android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Activity activity = this.builder.getActivity();
            // A change is forwarded only if a bridge exists when it arrives.
            networkMonitor.init(activity,new NetworkMonitor.NetWorkStatusChanageListener() {
                @Override
                public void onNetWorkStatusChanage(int currentNetType, int lastNetType, int status) {
                    if (JSEngine.this.bridge != null) {
                        JSEngine.this.bridge.onNetWorkStatusChanage(currentNetType, lastNetType, status);
                    }
                }
            });
        }
    }

    public void initJS() {
        if (webView == null) {
            return;
        }
        // WebView is read on the UI thread, and the null check is repeated inside the task because
        // destroy may clear the view before the task runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                String href = webView.getUrl();
                if (TextUtils.isEmpty(href)) {
                    return;
                }

                // Fragments are cut, so "page#a" and "page#b" share one flag and a fragment change
                // does not inject chaos.js again.
                if (href.contains("#")) {
                    href = href.split("#")[0];
                }
                boolean isFrameworkLoaded = isFrameworkLoaded(href);

                // The page is marked before injection, so a second initJS for the same address
                // skips it even while the first injection is still running.
                if (!isFrameworkLoaded) {
                    frameworkLoad(href);
                    EngineUtils.webViewLoadLocalJs(webView,"chaos.js");
                }
            }
        });
    }

    public boolean isFrameworkLoaded(String url) {
        // An address never marked gives false; a stored flag is returned as it is.
        Boolean ret = loadedFrameworks.containsKey(url);
        if (ret) {
            return loadedFrameworks.get(url);
        } else {
            return false;
        }
    }

    public void loadUrl(String url) {
        try {
            if (webView != null) {
                webView.loadUrl(url);
            }
        } catch (NullPointerException e) {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void enableJavaScript() {
        try {
            if (webView == null) {
                return;
            }
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        } catch (Exception e) {

        }
    }

    /** Whether the token is the one the page got when it opened the bridge. */
    boolean hasSessionToken(int token) {
        // A zero token never matches, so every exec prompt fails this check until the bridge is
        // opened.
        return sessionToken != 0 && token == sessionToken;
    }

    /**
     * Returns null when the prompt is not a bridge message, so the caller handles it normally.
     * Returns a string, possibly empty, when the prompt is consumed here. Example: a default value
     * of __jsExec__: followed by ["S","a","cb",T] calls the bridge with S, a, the message and cb
     * only when T equals the current token.
     */
    public String promptOnJsPrompt(String origin, String message, String defaultValue) {
        if (defaultValue != null && defaultValue.length() > 3
                && defaultValue.startsWith(execPrefix)) {
            try {
                // A malformed array, or a missing entry among the first three, throws
                // JSONException and gets an empty reply. A missing or non-numeric fourth entry
                // reads as 0 and is refused.
                JSONArray array = new JSONArray(defaultValue.substring(execPrefix.length()));
                String service = array.getString(0);
                String action = array.getString(1);
                String callbackId = array.getString(2);
                // Only a page that opened the bridge below holds the token.
                if (!hasSessionToken(array.optInt(3))) {
                    return "";
                }
                String r = bridge.jsExec(service, action, message, callbackId);
                // A null result from the bridge is sent back as an empty string, so the prompt
                // still counts as handled.
                return (r == null) ? "" : r;
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (defaultValue != null && defaultValue.startsWith(execInitPrefix)) {
            // Only the loaded page itself, not a frame of another address inside it, opens the bridge.
            String loadedUrl = webView == null ? null : webView.getUrl();
            // This is a prefix match: the loaded address must begin with the prompt's origin, and
            // a null on either side is refused.
            if (origin == null || loadedUrl == null || !loadedUrl.startsWith(origin)) {
                return "";
            }
            this.connect();
            SecureRandom random = new SecureRandom();
            // nextInt(Integer.MAX_VALUE) gives a value from 0 to MAX_VALUE - 1, and 0 would leave
            // the bridge shut under hasSessionToken. Each accepted init replaces the token, so
            // tokens issued earlier stop matching.
            sessionToken = random.nextInt(Integer.MAX_VALUE);
            return "" + sessionToken;
        }
        // Null tells the chrome proxy to pass the prompt to its delegate or to the default
        // handling.
        return null;
    }

}

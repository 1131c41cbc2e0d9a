/*
 * Wraps an optional WebChromeClient. Each callback goes to that client when it is set and to
 * WebChromeClient's built-in behaviour when it is not. The one exception is onJsPrompt, which
 * first offers the prompt to the JSEngine and uses the engine's reply if it returns one. As a
 * result, bridge messages never reach the app's client, and every other prompt behaves as if the
 * proxy were absent. The delegate and engine are set only in the constructor, and every method
 * reads them without changing them.
 */
package com.chaos.engine.js;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class WebChromeClientProxy extends WebChromeClient {

    /**
     * Null means no app client, and each callback then runs the WebChromeClient superclass
     * version.
     */
    private WebChromeClient delegate = null;

    private JSEngine engine;

    /**
     * client may be null, but engine must not be, because onJsPrompt calls it on every prompt.
     */
    public WebChromeClientProxy(JSEngine engine, WebChromeClient client) {
        this.delegate = client;
        this.engine = engine;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (this.delegate == null) {
            // With no delegate, the platform default gives no poster image.
            return super.getDefaultVideoPoster();
        }
        return this.delegate.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (this.delegate == null) {
            return super.getVideoLoadingProgressView();
        }
        return this.delegate.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (this.delegate == null) {
            super.getVisitedHistory(callback);
        }else {
            this.delegate.getVisitedHistory(callback);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (this.delegate == null) {
            super.onCloseWindow(window);
        }else{
            // The delegate is expected to remove the window it created in onCreateWindow.
            this.delegate.onCloseWindow(window);
        }
    }

    /**
     * This is the older console overload. The default ConsoleMessage overload further down calls
     * it, so console output from pages reaches this method even with no delegate.
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (this.delegate == null) {
            super.onConsoleMessage(message,lineNumber,sourceID);
        }else{
            this.delegate.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        if (this.delegate == null) {
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }
        return this.delegate.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        if (this.delegate == null) {
            super.onExceededDatabaseQuota( url,  databaseIdentifier,  quota,  estimatedDatabaseSize, totalQuota,  quotaUpdater);
        }else {
            this.delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (this.delegate == null) {
            super.onGeolocationPermissionsHidePrompt();
        }else {
            this.delegate.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (this.delegate == null) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }else {
            this.delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (this.delegate == null) {
            super.onHideCustomView();
        }else {
            this.delegate.onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (this.delegate == null) {
            return super.onJsAlert(view, url, message, result);
        }
        boolean preempt = this.delegate.onJsAlert(view, url, message, result);
        return preempt;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        if (this.delegate == null) {
            return super.onJsBeforeUnload(view, url, message, result);
        }
        boolean preempt = this.delegate.onJsBeforeUnload(view, url, message, result);
        return preempt;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (this.delegate == null) {
            return super.onJsConfirm(view, url, message, result);
        }
        boolean preempt = this.delegate.onJsConfirm(view, url, message, result);
        return preempt;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // See if the engine intercepts the prompt.
        String handledRet = engine.promptOnJsPrompt(url, message, defaultValue);
        // Any non-null reply, even an empty one, confirms the prompt with that text and returns
        // true, so WebView shows no dialog and the page's prompt() call receives the reply.
        if (handledRet != null) {
            result.confirm(handledRet);
            return true;
        }
        // Only prompts the engine answered with null reach the delegate or default from here.
        if (this.delegate == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        boolean preempt = this.delegate.onJsPrompt(view, url, message, defaultValue, result);
        return preempt;
    }

    @Override
    public boolean onJsTimeout() {
        if (this.delegate == null) {
            return super.onJsTimeout();
        }
        return this.delegate.onJsTimeout();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if(null == delegate) {
            super.onPermissionRequest(request);
        }else {
            delegate.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if(null == delegate) {
            super.onPermissionRequestCanceled(request);
        }else {
            delegate.onPermissionRequestCanceled(request);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(null == delegate) {
            super.onProgressChanged(view, newProgress);
        }else {
            delegate.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        if(null == delegate) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }else {
            delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if(null == delegate) {
            super.onReceivedIcon(view, icon);
        }else {
            delegate.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if(null == delegate) {
            super.onReceivedTitle(view, title);
        }else {
            delegate.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if(null == delegate) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }else {
            delegate.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        if(null == delegate) {
            super.onRequestFocus(view);
        }else {
            delegate.onRequestFocus(view);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if(null == delegate) {
            super.onShowCustomView(view, callback);
        }else {
            delegate.onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if(null == delegate) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }else {
            return delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if(null == delegate) {
            return super.onConsoleMessage(consoleMessage);
        }else {
            return delegate.onConsoleMessage(consoleMessage);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if(null == delegate) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }else {
            delegate.onShowCustomView(view, requestedOrientation, callback);
        }
    }
}

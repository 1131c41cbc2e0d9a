/*
 * Hosts an H5 game page in a JavaScript-enabled web view and links it to native reward, purchase
 * and chance logic. The page calls in through the bridge methods (play, gameOver, clickAd, share,
 * bbuy) once an instance is passed to setGameJsObject under the name game. Native code calls back
 * out through runJavascript to run page functions such as rewardResult, buyResult, updateFreeCount
 * and gameInitInAndroid. setWebViewClient wraps any caller client so that stored gameInitParams
 * and freeCount are pushed into the page after each page finish. State is shared through public
 * fields that the host sets before the page uses the bridge.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import bolts.Task;

import com.ellalor.credit.ui.R;

import net.Params;

import org.json.JSONObject;
import org.ellalor.account.core.net.AccountHeaders;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.net.NetClient;
import org.ellalor.account.net.NetInterceptor;
import org.ellalor.account.net.request.NetRequest;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.game.AdConfigHelper;
import org.ellalor.credit.game.ChanceManager;
import org.ellalor.credit.game.ChanceManagerTask;
import org.ellalor.credit.game.GameEventListener;
import org.ellalor.credit.game.GameJsBridge;
import org.ellalor.credit.game.H5JsBridge;
import org.ellalor.credit.game.RewardCallback;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.util.ApiConfig;
import org.ellalor.credit.util.CreditNavigator;
import org.ellalor.credit.model.CreditModel;
import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.model.CreditSdk;
import org.solrirel.libexportedwebview.webview.SafeWebView;

public class GameWebView extends SafeWebView implements RewardCallback, GameJsBridge {

    /**
     * Optional observer told about page-triggered actions; every use checks it for null first.
     */
    public GameEventListener gameListener;
    public Context context;
    /**
     * Optional forwarder that gets the start, finish, success and failure of the purchase request
     * sent by bbuy, before this class does its own handling of each.
     */
    public RequestCallback<String> requestCallback;
    /**
     * Key passed to AdConfigHelper.getFreeCount whenever a reward or buy result refreshes the free
     * count.
     */
    public int countId;
    /**
     * Source of play chances and score ranges; when null, play returns false and gameOver returns
     * 0.
     */
    public ChanceManager chanceManager;

    /**
     * Last free count sent to the page, kept so onPageFinished can send it again after a reload.
     */
    public int freeCount;
    /**
     * A non-empty value makes every page finish call gameInitInAndroid and then updateFreeCount;
     * null or empty skips both.
     */
    public String gameInitParams;

    /**
     * Only chooses the category_s value, "login" or "unLogin", in the logged events.
     */
    public boolean loggedIn;

    /**
     * Every constructor keeps the context for toasts, prefs and AdConfigHelper and applies the
     * same settings.
     */
    public GameWebView(Context context) {
        super(context);
        this.context = context;
        initWebSettings();
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebSettings();
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWebSettings();
    }

    /**
     * Wide viewport with overview mode fits the page to the view width, and built-in zoom with
     * hidden controls keeps pinch zoom without buttons on screen; JavaScript must be on for both
     * the bridges and runJavascript.
     */
    @NotProguard
    private void initWebSettings() {
        WebSettings settings = getSettings();
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
    }

    /**
     * Read only in onPageFinished, so a value set after the page has finished applies on the next
     * load.
     */
    public void setGameInitParams(@NonNull String params) {
        gameInitParams = params;
    }

    /**
     * Refreshes chances before reading the free count, then sends the count and the result;
     * extraData goes through String.valueOf and JSONObject.quote, so null reaches the page as
     * rewardResult("null") and quotes inside it are escaped.
     */
    @Override
    public final void onRewardResult(@Nullable String extraData) {
        if (chanceManager != null) {
            chanceManager.refreshChances();
        }
        updateFreeCount2(AdConfigHelper.getInstance(context).getFreeCount(countId));
        runJavascript("javascript:rewardResult(" + JSONObject.quote(String.valueOf(extraData)) + ")");
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "CD_h5_game_op");
        bundle.putString("type_s", "reward_video_complete");
        bundle.putString("category_s", loggedIn ? "login" : "unLogin");
        if (CreditSdk.CreditSdkHolder.INSTANCE.eventLogger != null) {
            CreditSdk.CreditSdkHolder.INSTANCE.eventLogger.logEvent(67244405, bundle);
        }
    }

    /**
     * Same order as onRewardResult but ends in buyResult; bbuy calls it with "" on success, giving
     * buyResult("").
     */
    public final void onBuyResult(@Nullable String extraData) {
        if (chanceManager != null) {
            chanceManager.refreshChances();
        }
        updateFreeCount2(AdConfigHelper.getInstance(context).getFreeCount(countId));
        runJavascript("javascript:buyResult(" + JSONObject.quote(String.valueOf(extraData)) + ")");
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "CD_h5_game_op");
        bundle.putString("type_s", "buy_complete");
        bundle.putString("category_s", loggedIn ? "login" : "unLogin");
        if (CreditSdk.CreditSdkHolder.INSTANCE.eventLogger != null) {
            CreditSdk.CreditSdkHolder.INSTANCE.eventLogger.logEvent(67244405, bundle);
        }
    }

    /**
     * Stores the count before sending it so a later page finish resends the same value.
     */
    private void updateFreeCount2(int freeCount2) {
        freeCount = freeCount2;
        runJavascript("javascript:updateFreeCount(" + freeCount2 + ")");
    }

    /**
     * The name game is the global the page uses to call the bridge; interfaces added this way show
     * up in the page after its next load.
     */
    public void setGameJsObject(GameJsBridge jsBridge) {
        addJavascriptInterface(jsBridge, "game");
    }

    @NotProguard
    public void setJSCallAndroid(H5JsBridge jsBridge) {
        // The page reaches this bridge as window.ellalorGame.
        addJavascriptInterface(jsBridge, "ellalorGame");
    }

    /**
     * Every caller passes a string starting with javascript:; loadUrl needs that prefix on older
     * platforms, and evaluateJavascript still runs the call because JavaScript reads the prefix as
     * a statement label.
     */
    protected final void runJavascript(String javascript) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script result is ignored; the callback exists only to satisfy the call.
            evaluateJavascript(javascript, new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {

                }
            });
        } else {
            loadUrl(javascript);
        }
    }

    /**
     * A wrapper is installed even when the argument is null, so the init injection in
     * onPageFinished always runs; each callback defers to the caller's client when present and
     * otherwise to the default behaviour.
     */
    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        final WebViewClient client = webViewClient;
        super.setWebViewClient(new WebViewClient() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The annotation does not stop the call at run time, so the version check limits
                // delegation to platforms where the request-based method exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return client != null ? client.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return client != null ? client.shouldOverrideKeyEvent(view, event) : super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Decision methods return the client's answer instead of combining it with the
                // default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return client != null ? client.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Notification methods run the default first and the caller's client after it.
                super.onPageStarted(view, url, favicon);
                if (client != null) {
                    client.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (client != null) {
                    client.onPageFinished(view, url);
                }
                // Runs after the client's own handling, so the page gets init data only once the
                // client is done; for example, after a reward stored 3, a reload gets
                // gameInitInAndroid with the params and then updateFreeCount(3).
                if (!TextUtils.isEmpty(gameInitParams)) {
                    GameWebView.this.runJavascript("javascript:gameInitInAndroid(" + JSONObject.quote(gameInitParams) + ")");
                    GameWebView.this.runJavascript("javascript:updateFreeCount(" + freeCount + ")");
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (client != null) {
                    client.onLoadResource(view, url);
                }
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                super.onTooManyRedirects(view, cancelMsg, continueMsg);
                if (client != null) {
                    client.onTooManyRedirects(view, cancelMsg, continueMsg);
                }
            }

            // Older error callback with code and URL; the request-based version below covers newer
            // platforms.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (client != null) {
                    client.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The version check keeps the call to the client's method on platforms that have
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && client != null) {
                    client.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);
                if (client != null) {
                    client.onFormResubmission(view, dontResend, resend);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                if (client != null) {
                    client.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && client != null) {
                    client.onReceivedClientCertRequest(view, request);
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                if (client != null) {
                    client.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                if (client != null) {
                    client.onScaleChanged(view, oldScale, newScale);
                }
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
                if (client != null) {
                    client.onUnhandledKeyEvent(view, event);
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && client != null) {
                    client.onReceivedError(view, request, error);
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && client != null) {
                    client.onPageCommitVisible(view, url);
                }
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                super.onReceivedLoginRequest(view, realm, account, args);
                if (client != null) {
                    client.onReceivedLoginRequest(view, realm, account, args);
                }
            }

            // String-based overload that older platforms call in place of the request-based one.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client != null ? client.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
            }

            // String-based overload kept for platforms that call it in place of the request-based
            // one.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return client != null ? client.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
            }
        });
    }

    /**
     * Page call accepted but with no native effect.
     */
    @JavascriptInterface
    @Override
    public void close() {
    }

    /**
     * Passes the ad id to the listener and then logs click_reward_video.
     */
    @JavascriptInterface
    @Override
    public void clickAd(int godId) {
        if (gameListener != null) {
            gameListener.onClickAd(godId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "CD_h5_game_op");
        bundle.putString("type_s", "click_reward_video");
        bundle.putString("category_s", loggedIn ? "login" : "unLogin");
        if (CreditSdk.CreditSdkHolder.INSTANCE.eventLogger != null) {
            CreditSdk.CreditSdkHolder.INSTANCE.eventLogger.logEvent(67244405, bundle);
        }
    }

    /**
     * Logs play and tells the listener before checking chances. With chances at 1, get() is above
     * 0, getAndDecrement returns 1, the count drops to 0 and true is returned; with chances at 0
     * nothing is taken, no task starts, no_chance_dialog is logged and false is returned.
     */
    @JavascriptInterface
    @Override
    public boolean play(boolean author, boolean isAd) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "CD_h5_game_op");
        bundle.putString("type_s", "play");
        bundle.putString("category_s", loggedIn ? "login" : "unLogin");
        if (CreditSdk.CreditSdkHolder.INSTANCE.eventLogger != null) {
            CreditSdk.CreditSdkHolder.INSTANCE.eventLogger.logEvent(67244405, bundle);
        }
        if (gameListener != null) {
            gameListener.onPlay();
        }

        boolean hasChance = false;
        if (chanceManager != null) {
            ChanceManager manager = chanceManager;
            // take one chance if any is left
            if (manager.chances.get() > 0) {
                // The value returned by the decrement, not the earlier read, decides success.
                if (manager.chances.getAndDecrement() > 0) {
                    hasChance = true;
                }
                // Queued after each decrement on a background thread, so play returns without
                // waiting for it.
                Task.callInBackground(new ChanceManagerTask(manager));
            }
            if (!hasChance && CreditSdk.CreditSdkHolder.INSTANCE.eventLogger != null) {
                bundle = new Bundle();
                bundle.putString("name_s", "CD_h5_game_op");
                bundle.putString("type_s", "no_chance_dialog");
                bundle.putString("category_s", loggedIn ? "login" : "unLogin");
                CreditSdk.CreditSdkHolder.INSTANCE.eventLogger.logEvent(67244405, bundle);
            }
            return hasChance;
        }
        return false;
    }

    /**
     * Tells the listener first, then asks the server to consume for the game id; count reaches
     * only the listener and is not sent. Progress and results go to requestCallback before this
     * class's own handling.
     */
    @JavascriptInterface
    public void bbuy(int gameId, int count) {
        if (gameListener != null) {
            gameListener.onBuy(gameId, count);
        }
        CreditModel model = new CreditModel(context);
        RequestCallback<String> callback = new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (requestCallback != null) {
                    requestCallback.onSuccess(s);
                }
                // A body that is not a number skips storing and broadcasting the score, but
                // buyResult and the success event still follow.
                try {
                    long score = Long.parseLong(s);
                    CreditPrefs.putLong(context, "key_score", score);
                    CreditDynamicReceiver.sendCreditScoreUpdate(context, score);
                } catch (Exception ignored) {
                }
                onBuyResult("");
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_h5_game_op");
                bundle.putString("type_s", "buy");
                bundle.putString("category_s", loggedIn ? "login" : "unLogin");
                bundle.putString("result_code_s", "true");
                if (CreditSdk.CreditSdkHolder.INSTANCE.eventLogger != null) {
                    CreditSdk.CreditSdkHolder.INSTANCE.eventLogger.logEvent(67244405, bundle);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (requestCallback != null) {
                    requestCallback.onFailure(i, s);
                }
                // The bundle is built only when a logger exists, so a null bundle also means
                // nothing is logged below.
                Bundle bundle = null;
                if (CreditSdk.CreditSdkHolder.INSTANCE.eventLogger != null) {
                    bundle = new Bundle();
                    bundle.putString("name_s", "CD_h5_game_op");
                    bundle.putString("type_s", "buy");
                    bundle.putString("category_s", loggedIn ? "login" : "unLogin");
                }
                // Code 60001 gets the not-enough toast, shown even when no logger is set; every
                // other code is logged as plain Failure.
                if (i == 60001) {
                    Toast.makeText(context, R.string.not_enough_to_buy_game, Toast.LENGTH_SHORT).show();
                    if (bundle != null) {
                        bundle.putString("result_code_s", "Failure_not_enough");
                        CreditSdk.CreditSdkHolder.INSTANCE.eventLogger.logEvent(67244405, bundle);
                    }
                } else {
                    if (bundle != null) {
                        bundle.putString("result_code_s", "Failure");
                        CreditSdk.CreditSdkHolder.INSTANCE.eventLogger.logEvent(67244405, bundle);
                    }
                }
            }

            @Override
            public void onStart() {
                if (requestCallback != null) {
                    requestCallback.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (requestCallback != null) {
                    requestCallback.onFinish();
                }
            }
        };

        // The endpoint is the configured base URL with activity/consume appended.
        NetRequest request = NetClient.getInstance(model.context).newRequest()
                .url(ApiConfig.getInstance(model.context).getBaseUrl().concat("activity/consume"))
                .method(17);
        Context context = model.context;
        Params.ParamsBuilder builder = new Params.ParamsBuilder();
        builder.add("game", String.valueOf(gameId));
        // Common account parameters are added next to the game id before the body is built.
        AccountUtils.appendCommonParams(context, builder);
        request.body(builder.build())
                .headers(new AccountHeaders(model.context))
                .interceptor(new NetInterceptor(model.context))
                .callback(callback).build().execute();
    }

    /**
     * Returns a number for the page from a random value, not from the score alone. rand is kept
     * above 0, so the default is 0 to 99; the first range with lower < score <= upper instead maps
     * it into min..max, e.g. score 50 in (40,60] with min 10, max 20 and rand 0.5 gives 15.
     * Returns 0 when there is no chanceManager.
     */
    @JavascriptInterface
    @Override
    public float gameOver(float score) {
        if (gameListener != null) {
            gameListener.onGameOver(score);
        }
        int score2 = 0;
        if (chanceManager != null) {
            double rand = Math.random();
            while (rand == 0.0) {
                rand = Math.random();
            }
            score2 = (int) (rand * 100);
            if (chanceManager.scoreRanges != null) {
                for (ChanceManager.ScoreRange range : chanceManager.scoreRanges) {
                    if (score > range.lowerScore && score <= range.upperScore) {
                        score2 = (int) (rand * (range.maxResult - range.minResult) + range.minResult);
                        break;
                    }
                }
            }
        }
        return score2;
    }

    /**
     * Missing title or content become empty via optString; bad JSON skips only the share sheet,
     * and the listener and share event still run.
     */
    @JavascriptInterface
    @Override
    public void share(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            CreditNavigator.shareText(context, "", title, content, null);
        } catch (Exception ignored) {
        }
        if (gameListener != null) {
            gameListener.onShare(message);
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "CD_h5_game_op");
        bundle.putString("type_s", "share");
        bundle.putString("category_s", loggedIn ? "login" : "unLogin");
        if (CreditSdk.CreditSdkHolder.INSTANCE.eventLogger != null) {
            CreditSdk.CreditSdkHolder.INSTANCE.eventLogger.logEvent(67244405, bundle);
        }
    }

    /**
     * Required by the bridge interface but does nothing; page purchases go through bbuy.
     */
    @Override
    public void buy(int gameId, int count) {
    }

}

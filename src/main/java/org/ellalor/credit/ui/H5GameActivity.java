/*
 * Hosts a web-based game in a GameWebView whose page URL and init parameters are read from the ad
 * config by game type. findViews configures the view and registers it in the shared
 * GameListenerHolder. bindListeners routes page-load progress and the view's game events back to
 * this activity, and loadData starts loading the page. Each game event is forwarded to the
 * listener held in GameListenerHolder, when one is set, and onDestroy detaches and destroys the
 * view and clears both holder references.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.session.AccountSession;
import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.account.net.LoadingCallback;
import org.ellalor.credit.game.AdConfigHelper;
import org.ellalor.credit.game.ChanceManager;
import org.ellalor.credit.game.GameEventListener;
import org.ellalor.credit.game.GameListenerHolder;
import org.ellalor.credit.model.CreditSdk;
import org.ellalor.credit.widget.GameWebView;

import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;

public class H5GameActivity extends BaseActivity implements GameEventListener {
    GameWebView webView;
    ProgressBar progressBar;
    int gameType;
    boolean loggedIn;
    /**
     * Set when onCreate returns early; onDestroy reads it to skip tearing down a web view that was
     * never set up.
     */
    private boolean finishing;

    /**
     * Uses the same launch-guard and core-state gates as the other credit pages. super.onCreate is
     * called on every path, and a non-zero core state also finishes the activity before any layout
     * is inflated.
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        final boolean isFirst = PluginLaunchGuard.isPluginReady(getApplicationContext());
        // should check plugin state
        if (!PluginLaunchGuard.checkLaunch(this, getIntent(), isFirst, getClass().getName())) {
            finishing = true;
            super.onCreate(savedInstanceState);
            return;
        }
        getIntent();
        PluginLaunchGuard.markLaunched(isFirst, getClass().getName());
        // should check core state
        if (CoreState.getState() != 0) {
            finishing = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_web);
        this.loggedIn = AccountSession.isLoggedIn(this);
        if (CreditSdk.CreditSdkHolder.instance.listener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_h5_game_page");
            bundle.putString("flag_s", loggedIn ? "login" : "unLogin");
            CreditSdk.CreditSdkHolder.instance.listener.track(67240565, bundle);
        }
    }

    @Override
    protected final void readIntent(final Intent intent) {
        super.readIntent(intent);
        // Defaults to game type 1 when the "key_game_type" extra is missing; findViews and
        // loadData build their config keys from this value.
        this.gameType = intent.getIntExtra("key_game_type", 1);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected final void findViews() {
        super.findViews();
        webView = findViewById(R.id.game_webview);
        progressBar = findViewById(R.id.web_loading);

        // set up the game view for the requested game type
        GameWebView gameView = webView;
        int type = this.gameType;
        gameView.countId = type;
        gameView.chanceManager = new ChanceManager(gameView.context, type);
        String initParams = AdConfigHelper.getConfig(gameView.context)
                .get("game_" + type + "_initParams");
        int chances = gameView.chanceManager.chances.get();
        gameView.gameInitParams = initParams;
        gameView.freeCount = chances;
        gameView.setGameJsObject(gameView);
        // Registering the view in the shared holder lets other code reach it; onDestroy clears
        // this reference.
        GameListenerHolder.Holder.instance.webView = gameView;
        gameView.loggedIn = AccountSession.isLoggedIn(gameView.context);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        // The progress bar is visible from page start until page finish; the separate progress
        // dialog is driven by the view's requestCallback below.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // Makes this activity receive the view's game events, which it then forwards through
        // GameListenerHolder.
        webView.gameListener = this;
        webView.requestCallback = new LoadingCallback<String>() {

            @Override
            public void onLoadStart() {
                showProgress("", true);
            }

            @Override
            public void onLoadEnd() {
                hideProgress();
            }
        };

    }

    @Override
    protected final void loadData() {
        super.loadData();
        // For game type 2 the URL comes from key "game_2_url".
        String gameUrl = AdConfigHelper.getConfig(this).get("game_" + gameType + "_url");
        webView.loadUrl(gameUrl);
    }

    /**
     * Forwards the new free count only when a holder listener is registered; otherwise the event
     * is dropped. The four methods below forward their events the same way.
     */
    @Override
    public void updateFreeCount(final int count) {
        if (GameListenerHolder.Holder.instance.listener != null) {
            GameListenerHolder.Holder.instance.listener.updateFreeCount(count);
        }
    }

    @Override
    public void onGameExit() {
        if (GameListenerHolder.Holder.instance.listener != null) {
            GameListenerHolder.Holder.instance.listener.onGameExit();
        }
    }

    @Override
    public void onCreditUpdated(final int boon, final int credit) {
        if (GameListenerHolder.Holder.instance.listener != null) {
            GameListenerHolder.Holder.instance.listener.onCreditUpdated(boon, credit);
        }
    }

    @Override
    public void onBoonUpdated(final float boon) {
        if (GameListenerHolder.Holder.instance.listener != null) {
            GameListenerHolder.Holder.instance.listener.onBoonUpdated(boon);
        }
    }

    @Override
    public void onRewardResult(final String result) {
        if (GameListenerHolder.Holder.instance.listener != null) {
            GameListenerHolder.Holder.instance.listener.onRewardResult(result);
        }
    }

    /**
     * The early-return path only calls super, since findViews never ran. Otherwise the view is
     * removed from its parent, stopped, cleared of children and then destroyed, after the holder's
     * listener and web view references are reset. Any Throwable thrown during this teardown is
     * swallowed.
     */
    @Override
    protected void onDestroy() {
        if (finishing) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        if (webView != null) {
            GameWebView gameView = webView;
            try {
                ViewGroup parent = (ViewGroup) gameView.getParent();
                if (parent != null) {
                    parent.removeView(gameView);
                }
                gameView.stopLoading();
                gameView.removeAllViews();
                GameListenerHolder holder = GameListenerHolder.Holder.instance;
                holder.listener = null;
                holder.webView = null;
                gameView.destroy();
            } catch (Throwable e) {
                // ignore failures while tearing down the web view
            }
        }
    }
}

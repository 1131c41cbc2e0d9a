/*
 * Shows the points balance and a three-column grid of activities fetched from the server's
 * activity/list endpoint. onCreate first runs the launch guard and the core status check. If
 * either fails, it sets bailedOut and returns after super.onCreate with no layout or receiver, and
 * onDestroy reads that flag to skip unregistering. On the full path it inflates the layout,
 * registers the points receiver and logs a page event when a tracker exists. The points label is
 * filled from stored prefs on load and on restart, and from the receiver whenever a score is
 * broadcast.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.account.core.net.AccountHeaders;
import org.ellalor.account.core.session.AccountSession;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.net.NetClient;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.adapter.ActivesAdapter;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.model.CreditModel;
import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.model.CreditSdk;
import org.ellalor.credit.net.CreditParams;
import org.ellalor.credit.net.CreditParser;
import org.ellalor.credit.net.CreditResultHandler;
import org.ellalor.credit.util.ApiConfig;
import org.ellalor.credit.util.CreditNavigator;
import org.ellalor.credit.util.LinkHelper;
import org.ellalor.credit.widget.Titlebar;
import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;

/**
 * Game center page.
 * Lists the active activities in a three-column grid.
 */
public class ActivesActivity extends BaseCreditActivity {

    /**
     * Created on the first successful load; later loads reuse it and only swap its items.
     */
    private ActivesAdapter adapter;

    private Titlebar titleBar;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private TextView pointsView;
    /**
     * Only feeds the login flag of the page event logged in onCreate.
     */
    private boolean isLoggedIn;

    /**
     * Set by either early return in onCreate, so onDestroy knows the receiver was never
     * registered.
     */
    private boolean bailedOut;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        boolean isInHostApp = PluginLaunchGuard.isHostApp(getApplicationContext());

        boolean verificationPassed = PluginLaunchGuard.verifyLaunch(this, getIntent(), isInHostApp, getClass().getName());
        // On a failed check super.onCreate is still called, because Android throws if an
        // activity's onCreate does not call through to super; nothing else is set up on this path.
        if (!verificationPassed) {
            bailedOut = true;
            super.onCreate(savedInstanceState);
            return;
        }

        getIntent();
        PluginLaunchGuard.onLaunched(isInHostApp, getClass().getName());

        // Finish right away when the core status is not ok
        if (CoreState.getStatus() != 0) {
            bailedOut = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_activites);
        // Registered only on the full path; onDestroy unregisters it unless bailedOut is set.
        CreditDynamicReceiver.register(this, receiver);

        isLoggedIn = AccountSession.isLoggedIn(this);

        // The page event is skipped entirely when the SDK has no tracker.
        if (CreditSdk.CreditSdkHolder.instance.tracker != null) {
            Bundle args = new Bundle();
            args.putString("name_s", "CD_game_center_page");
            args.putString("flag_s", isLoggedIn ? "login" : "unLogin");
            CreditSdk.CreditSdkHolder.instance.tracker.logEvent(67240565, args);
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleBar = (Titlebar) AccountUtils.findView(this, R.id.credit_title_bar);
        recyclerView = (RecyclerView) AccountUtils.findView(this, R.id.active_recyclerview);
        loadingBar = (ProgressBar) AccountUtils.findView(this, R.id.loading_bar);
        pointsView = (TextView) AccountUtils.findView(this, R.id.titlebar_point_tv);

        View statusBarView = findViewById(R.id.credit_color_bg);
        int titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.credit_titlebarHeight);
        // The status bar height is scaled by 1.5 and truncated by the cast. With a 25 px status
        // bar and a 144 px title bar this gives 37, so the background becomes 181 px tall.
        int statusBarHeight = (int) (AccountUtils.getStatusBarHeight(this) * 1.5);
        LinkHelper.setHeight(statusBarView, titleBarHeight + statusBarHeight);

        // Three-column grid
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected final void initListeners() {
        super.initListeners();
        titleBar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditNavigator.openPointsPage(ActivesActivity.this);
            }
        });
    }

    @Override
    protected final void loadActivities() {
        super.loadActivities();
        // Shows the stored balance at once, before the request below returns.
        pointsView.setText(String.valueOf(CreditPrefs.getPoints(this)));
        CreditModel model = new CreditModel(this);
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to a raw List; a result of another type would throw
                // ClassCastException here.
                List creditInfos = (List) result;
                if (adapter == null) {
                    adapter = new ActivesAdapter(ActivesActivity.this,
                            LinkHelper.buildItems(ActivesActivity.this, creditInfos), true);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Items are rebuilt with the adapter's own context and the whole grid is
                    // redrawn, so the same adapter instance stays attached.
                    adapter.items = LinkHelper.buildItems(adapter.context, creditInfos);
                    adapter.notifyDataSetChanged();
                }
            }

            // A failed request leaves the grid's contents as they were.
            @Override
            public void onFailure(int code, String ext) {
            }

            @Override
            public void onStart() {
                // The loading bar is shown while the request runs and hidden again in onFinish.
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingBar.setVisibility(View.GONE);
            }
        };
        // The URL is the configured base URL with activity/list appended by plain concat, so the
        // base must already end in a separator. Params, headers, parser and result handler are all
        // built from the model's context, and the callback above receives the parsed list.
        NetClient.with(model.context).newRequest()
                .url(ApiConfig.get(model.context).getBaseUrl().concat("activity/list"))
                .requestType(17)
                .params(CreditParams.Factory.create(model.context))
                .headers(new AccountHeaders(model.context))
                .parser(new CreditParser(model.context))
                .handler(new CreditResultHandler(model.context))
                .callback(callback)
                .build()
                .execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored balance each time the page comes back from the stopped state.
        pointsView.setText(String.valueOf(CreditPrefs.getPoints(this)));
    }

    /**
     * Updates the points shown in the title bar.
     */
    CreditDynamicReceiver receiver = new CreditDynamicReceiver() {
        @Override
        public final void onCreditScoreUpdated(long score) {
            // Writes the broadcast score straight into the title bar label, replacing the value
            // read from prefs.
            pointsView.setText(String.valueOf(score));
        }
    };

    @Override
    public final String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        // The receiver was never registered when onCreate bailed out
        if (bailedOut) {
            super.onDestroy();
            return;
        }
        super.onDestroy();
        CreditDynamicReceiver.unregister(this, receiver);
    }
}

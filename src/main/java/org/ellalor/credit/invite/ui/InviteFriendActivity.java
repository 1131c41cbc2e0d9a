/*
 * Runs the invite-friends page: a paged list of the user's invite log shown through InviteAdapter,
 * plus share text, red-envelope mode and a banner image taken from intent extras, the SDK or the
 * session. onCreate may refuse the launch through PluginLaunchGuard or CoreState, and then no
 * layout is set. parseIntent fills the title, content, mode and image fields and logs entry stats.
 * initViews reads those fields, so it relies on parseIntent having run first. The credit task load
 * then fills the adapter's task models and starts the first list fetch for logged-in users, and
 * onActivityResult passes share results back through the adapter's share delegate.
 */
package org.ellalor.credit.invite.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;
import com.ellalor.credit.ui.R;

import net.Params;

import java.util.List;

import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.account.core.session.AccountSession;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.CreditApp;
import org.ellalor.credit.net.InviteDataParser;
import org.ellalor.credit.utils.CreditSessionManager;
import org.ellalor.credit.util.CreditTaskHelper;
import org.ellalor.credit.util.ApiConfig;
import org.ellalor.credit.util.LinkHelper;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.invite.adapter.InviteAdapter;
import org.ellalor.credit.invite.share.InviteShareDelegate;
import org.ellalor.credit.invite.view.InviteView;
import org.ellalor.credit.invite.utils.InviteResources;
import org.ellalor.credit.model.CreditModel;
import org.ellalor.credit.model.CreditSdk;
import org.ellalor.credit.widget.FloatWindowHelper;
import org.ellalor.credit.widget.MoreRecyclerView;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.Titlebar;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends BaseActivity implements InviteView {

    /**
     * Fetches pages from user/invite_log. Pull-to-refresh is off, so the first fetch only happens
     * through refresh() in the credit task callbacks.
     */
    private PullRecyclerLayout pullLayout;
    private InviteAdapter adapter;
    /**
     * Set on both early-return paths of onCreate, where setContentView is never called.
     */
    private boolean skipInit;
    /**
     * Package-private so they can be copied straight into the adapter in initViews.
     */
    String title;
    String content;
    private boolean redEnvelopeMode;
    /**
     * Read from the session key "redpack.invite.pic" and null when unset. Empty or null logs style
     * "credit", otherwise "banner", and it becomes the adapter banner only in red-envelope mode.
     */
    private String imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        boolean flag = PluginLaunchGuard.isGuardEnabled(getApplicationContext());
        // Android requires super.onCreate even on a refused launch, so it is called before
        // returning without a layout.
        if (!PluginLaunchGuard.shouldLaunch(this, getIntent(), flag, getClass().getName()))
        {
            skipInit = true;
            super.onCreate(savedInstanceState);
            return;
        }
        getIntent();
        // The launch is recorded only once the guard has accepted it.
        PluginLaunchGuard.recordLaunch(flag, getClass().getName());
        // Any core state other than 0 closes the page at once.
        if (CoreState.getState() != 0)
        {
            skipInit = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_intite_friend);
    }

    @Override
    protected final void parseIntent(Intent intent) {
        super.parseIntent(intent);
        title = intent.getStringExtra("credit_invite_title");
        content = intent.getStringExtra("credit_invite_content");
        String from = intent.getStringExtra("credit_invite_from");
        // With no "credit_invite_from" extra, the source falls back to the fromSource field
        // inherited from BaseActivity.
        if (TextUtils.isEmpty(from)) {
            from = fromSource;
        }
        // Fallback chain: extras, then the SDK text provider, then string resources. Each step
        // runs only while title or content is still empty and replaces both together; for example,
        // extras with title "A" and an empty content get both values from the provider.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {//设置的为空的，使用sdk 里的资源
            if (CreditSdk.CreditSdkHolder.INSTANCE.inviteTextProvider != null) {
                CreditTaskHelper.isRedEnvelopeUser(this);
                title = CreditSdk.CreditSdkHolder.INSTANCE.inviteTextProvider.getTitle();
                content = CreditSdk.CreditSdkHolder.INSTANCE.inviteTextProvider.getContent();
            }
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                try {
                    title = InviteResources.getStringByName(this, "credit_invite_title");
                    content = InviteResources.getStringByName(this, "credit_invite_content");
                } catch (Exception e) {
                    // Any failure to read the two resources ends parseIntent with this exception,
                    // so those strings must exist when neither earlier source fills the text.
                    throw new IllegalArgumentException(
                            "must config string resources,'credit_invite_title' and 'credit_invite_content' ");
                }
            }
        }
        // Read here, after the text fallback, because both the stats below and initViews depend on
        // it.
        redEnvelopeMode = CreditTaskHelper.isRedEnvelopeUser(this);

        imageUrl = CreditSessionManager.getInstance(this).get("redpack.invite.pic", null);
        //邀请统计
        if (CreditSdk.CreditSdkHolder.INSTANCE.statsCollector != null) {
            // Entry event tagging login state, user type (red envelope or points), page style and
            // source.
            Bundle params = new Bundle();
            params.putString("name_s", "account_invite_friend");
            params.putString("flag_s", AccountSession.isLogin(this) ? "login" : "unLogin");
            params.putString("container_s", redEnvelopeMode ? "red_envelope_user" : "points_user");
            params.putString("style_s", TextUtils.isEmpty(imageUrl) ? "credit" : "banner");
            params.putString("from_source_s", from);
            CreditSdk.CreditSdkHolder.INSTANCE.statsCollector.logEvent(67240565, params);
        }

        //旧的邀请统计
        if (CreditSdk.CreditSdkHolder.INSTANCE.statsCollector != null) {
            // A second event under a separate name, with an explicit enter action and without the
            // user-type tag.
            Bundle params = new Bundle();
            params.putString("name_s", "account_invite_friend_old");
            params.putString("action_s", "enter_invite_friend_page");
            params.putString("flag_s", AccountSession.isLogin(this) ? "login" : "unLogin");
            params.putString("from_source_s", from);
            params.putString("style_s", TextUtils.isEmpty(imageUrl) ? "credit" : "banner");

            CreditSdk.CreditSdkHolder.INSTANCE.statsCollector.logEvent(67240565, params);
        }
    }

    @Override
    protected final void initViews() {
        pullLayout = findViewById(R.id.invite_page_layout);
        MoreRecyclerView recyclerView = pullLayout.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pullLayout.setNetDataParser(new InviteDataParser(this));
        // The endpoint is the configured base URL with "user/invite_log" appended.
        pullLayout.setUrl(ApiConfig.getInstance(this).getBaseUrl().concat("user/invite_log"));
        Params.ParamsBuilder builder = new Params.ParamsBuilder();
        // is_invite=1 plus the common account parameters, converted into the layout's request
        // parameter form.
        builder.add("is_invite", "1");
        AccountUtils.addCommonParams(this, builder);
        pullLayout.setRequestParams(LinkHelper.toRequestParams(builder.build()));
        pullLayout.setHttpMethod(17);
        // Only load-more paging is enabled, so the list grows as the user scrolls.
        pullLayout.pullRefreshEnabled = false;
        pullLayout.loadMoreEnabled = true;
        adapter = new InviteAdapter(this, recyclerView);
        // The adapter fields are filled before setAdapter so the first bind already has the text
        // and the callback view.
        adapter.title = title;
        adapter.content = content;
        adapter.inviteView = this;
        pullLayout.setAdapter(adapter);
        // Any Throwable from the mode setup is swallowed. The adapter keeps whatever state it
        // reached, and the banner is only set when the mode call returned.
        try {
            adapter.setRedEnvelopeMode(redEnvelopeMode);
            if (redEnvelopeMode) {
                adapter.bannerUrl = imageUrl;
            }
        } catch (Throwable t) {
        }

        Titlebar titlebar = findViewById(R.id.credit_title_bar);
        titlebar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        // The right title-bar view opens the rules page and logs a rules event.
        titlebar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Context context = InviteFriendActivity.this;
                // The rules URL comes from the session, or a built-in default, with locale and
                // current millis appended; the timestamp makes every opened URL distinct.
                String url = Uri.parse(CreditSessionManager.getInstance(InviteFriendActivity.this).get("redpack.invite.rules.url",
                        "http://static-dual.example/common/launcher_inviteFriendsRules.html")).buildUpon()
                        .appendQueryParameter("locale", AccountUtils.getLocale())
                        .appendQueryParameter("time", String.valueOf(System.currentTimeMillis())).build().toString();
                // The action is this app's package name plus ".ellalor.activity.web", so the web
                // screen is resolved inside the host app.
                Intent intent = new Intent(context.getPackageName().concat(".ellalor.activity.web"));
                intent.putExtra("url", url);
                AccountUtils.startActivitySafely(context, intent, false);
                //统计
                if (CreditSdk.CreditSdkHolder.INSTANCE.statsCollector != null) {
                    Bundle params = new Bundle();
                    params.putString("name_s", "account_invite_friend");
                    params.putString("action_s", "rules");
                    CreditSdk.CreditSdkHolder.INSTANCE.statsCollector.logEvent(67244405, params);
                }
            }
        });

        // onStart shows the loading dialog and onFinish dismisses it, framing the request.
        CreditModel.getInstance(CreditApp.appContext).loadCreditTasks(new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                List<CreditTaskModel> creditTaskList = (List<CreditTaskModel>) result;
                // Login is checked at callback time, so a logged-out user gets no invite-log
                // fetch.
                if (AccountSession.isLogin(InviteFriendActivity.this)) {
                    pullLayout.refresh();
                }

                // An empty or null task list leaves the adapter's task models untouched.
                if (adapter != null && creditTaskList != null && !creditTaskList.isEmpty()) {
                    int fbTaskId = ApiConfig.getInstance(InviteFriendActivity.this).getFbTaskId();
                    int twitterTaskId = ApiConfig.getInstance(InviteFriendActivity.this).getTwitterTaskId();

                    CreditTaskModel fbModel = null;
                    CreditTaskModel twitterModel = null;

                    // Scans every task; if ids repeat, the last match wins. A task with no match
                    // stays null and clears the adapter's earlier value.
                    for (CreditTaskModel model : creditTaskList) {
                        if (model.taskId == fbTaskId) {
                            fbModel = model;
                        }
                        if (model.taskId == twitterTaskId) {
                            twitterModel = model;
                        }
                    }
                    adapter.fbTaskModel = fbModel;
                    adapter.twitterTaskModel = twitterModel;
                    adapter.notifyDataSetChanged();
                }
            }

            // A failure still loads the invite log for logged-in users. onFinish still dismisses
            // the loading dialog.
            @Override
            public void onFailure(int code, String msg) {
                if (AccountSession.isLogin(InviteFriendActivity.this)) {
                    pullLayout.refresh();
                }
            }

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    @Override
    protected final void initData() {
        // Adds nothing to BaseActivity's initData.
        super.initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the loading dialog when the page leaves the screen so it does not outlive the
        // visible page.
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissLoading();

        // Resyncs login state on each resume, for example after the user logs in on another screen
        // and returns.
        pullLayout.setLoggedIn(AccountSession.isLogin(InviteFriendActivity.this));
    }

    public void showFloatView(View view) {
        boolean showFloat = false;
        // Below API 23 there is no runtime overlay permission, so the float window is always
        // tried; from 23 on it needs Settings.canDrawOverlays.
        if (Build.VERSION.SDK_INT < 23) {
            showFloat = true;
        } else {
            showFloat = Settings.canDrawOverlays(this);
        }

        if (showFloat) {
            try {
                // Exceptions from showing the window are ignored, so the page keeps running.
                FloatWindowHelper.show(getApplicationContext());
            } catch (Exception e) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only forwards when the adapter has created a share delegate with a callback manager. The
        // request code is stored first so the delegate knows which request produced the result.
        if (adapter != null && adapter.shareDelegate != null) {
            InviteShareDelegate shareDelegate = adapter.shareDelegate;
            if (shareDelegate.callbackManager != null) {
                shareDelegate.requestCode = requestCode;
                shareDelegate.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

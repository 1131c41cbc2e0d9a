/*
 * Shares an invite link for the credit feature to one target app, and signs the user in first when
 * no session exists. Callers go through launch or launchForResult, which pack title, content and
 * target package into the intent. onCreate maps the target to a label and login type, then calls
 * fetchShareUrl either directly or from loginCallback once login succeeds. fetchShareUrl takes a
 * cached link or asks CreditModel for one, and doShare hands it to ShareManager, whose listener
 * sets the result and finishes. While a LoginAgent exists, activity and permission results are
 * forwarded to it.
 */
package org.ellalor.credit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;
import com.ellalor.credit.ui.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.AccountHelper;
import org.ellalor.account.core.session.AccountSession;
import org.n.account.core.error.AccountException;
import org.ellalor.account.core.contract.LoginAgent;
import org.ellalor.account.core.contract.LoginListener;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.CreditApp;
import org.ellalor.credit.util.CreditTaskHelper;
import org.ellalor.credit.util.LinkHelper;
import org.ellalor.credit.model.CreditModel;
import org.ellalor.credit.model.CreditSdk;
import org.ellalor.share.ShareListener;
import org.ellalor.share.ShareManager;

public class ShareLoginAgentActivity extends BaseActivity {
    /**
     * 是否跳过onCreate方法的代码块执行
     */
    private boolean skipCreate;
    String targetPkg;
    /**
     * Stays empty for a target not matched in onCreate, so shareWithText is then formatted with an
     * empty label.
     */
    String targetLabel = "";
    private String shareTitle, shareContent, shareWithText;
    LoginAgent loginAgent;
    /**
     * Passed to LoginAgent.Factory.create; only the Google+ target changes it, to 2.
     */
    int loginType = 3;
    /**
     * Drives the loading UI while login runs; success continues to the link fetch, failure tracks,
     * logs out and closes the activity.
     */
    private LoginListener loginCallback = new LoginListener() {
        @Override
        public final void onSuccess() {
            // Continues with the same path a logged-in user takes straight from onCreate.
            fetchShareUrl();

            if (CreditSdk.Holder.INSTANCE.tracker != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "account_invite_friend");
                bundle.putString("action_s", "share");
                bundle.putString("category_s", targetPkg);
                bundle.putString("flag_s", "logined");
                CreditSdk.Holder.INSTANCE.tracker.track(67262581, bundle);
            }
        }

        @Override
        public final void onFailed(int reason) {
            dismissLoading();
            AccountHelper.logout();

            if (CreditSdk.Holder.INSTANCE.tracker != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "account_invite_friend");
                bundle.putString("action_s", "share");
                bundle.putString("category_s", targetPkg);
                bundle.putString("flag_s", "login_fail");
                CreditSdk.Holder.INSTANCE.tracker.track(67262581, bundle);
            }
            finish();
        }

        @Override
        public final void onStateChanged(int newState) {
            // State 2 shows a cancelable loading dialog; the cancel listener attached in onCreate
            // turns a cancel into finish.
            if (newState == 2) {
                showLoadingDialog(shareWithText, true);
            }
        }

        @Override
        public final void onError(int error) {
            showLoading(shareWithText);
        }

        @Override
        public final void onStarted() {
            dismissLoading();
        }
    };

    public static void launch(Context context, String title, String content, String pkg, String from) {
        Intent intent = buildIntent(title, content, pkg, from);
        AccountUtils.startActivity(context, intent, false);
    }

    /**
     * Uses request code 100; the caller gets RESULT_OK or RESULT_CANCELED from doShare's listener,
     * both carrying intent_share = 1. A null activity and any exception from starting are ignored
     * silently.
     */
    public static void launchForResult(Activity activity, String title, String content, String pkg, String from) {
        Intent intent = buildIntent(title, content, pkg, from);
        try {
            if (activity == null) {
                return;
            }
            activity.startActivityForResult(intent, 100);
        } catch (Exception ignore) {
        }
    }

    /**
     * Built on the application context, so launch and launchForResult need no context of their own
     * to create it.
     */
    private static Intent buildIntent(String title, String content, String pkg, String from) {
        Intent intent = new Intent(CreditApp.appContext, ShareLoginAgentActivity.class);
        intent.putExtra("_page_from", from);
        intent.putExtra("_target_pkg", pkg);
        intent.putExtra("share_title", title);
        intent.putExtra("share_content", content);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //启动的有效性检查
        boolean isPluginMode = PluginLaunchGuard.isReady(getApplicationContext());
        // A failed launch check still calls super.onCreate, as Android requires, but does no other
        // setup.
        if (!PluginLaunchGuard.checkLaunch(this, getIntent(), isPluginMode, getClass().getName())) {
            skipCreate = true;
            super.onCreate(savedInstanceState);
            return;
        }
        getIntent();
        PluginLaunchGuard.recordLaunch(isPluginMode, getClass().getName());

        //核心状态检查
        if (CoreState.getState() != 0) {
            skipCreate = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("_page_from");
            targetPkg = intent.getStringExtra("_target_pkg");
            shareTitle = intent.getStringExtra("share_title");
            shareContent = intent.getStringExtra("share_content");
            // Maps a target key to its label, e.g. "com.whatsapp" selects
            // R.string.invite_whatsapp; "sms" is a plain key, not a package name.
            if (TextUtils.equals(targetPkg, "com.facebook.katana")) {
                targetLabel = getString(R.string.invite_facebook);
            } else if (TextUtils.equals(targetPkg, "com.facebook.orca")) {
                targetLabel = getString(R.string.invite_facebook_messenger);
            } else if (TextUtils.equals(targetPkg, "com.google.android.apps.plus")) {
                targetLabel = getString(R.string.invite_google_plus);
                loginType = 2;
            } else if (TextUtils.equals(targetPkg, "sms")) {
                targetLabel = getString(R.string.invite_sms);
            } else if (TextUtils.equals(targetPkg, "com.whatsapp")) {
                targetLabel = getString(R.string.invite_whatsapp);
            } else if (TextUtils.equals(targetPkg, "com.snapchat.android")) {
                targetLabel = getString(R.string.invite_friend_way_snap_chat);
            } else if (TextUtils.equals(targetPkg, "com.twitter.android")) {
                targetLabel = getString(R.string.invite_twitter);
            }
        }
        // Used as the loading text, e.g. the WhatsApp label inserted into the share_with format
        // string.
        shareWithText = getString(R.string.share_with, targetLabel);
        // An existing session skips login and goes straight to fetching the link.
        if (AccountSession.isLoggedIn(this)) {
            fetchShareUrl();
        } else {
            try {
                // If no agent can be created for loginType, the activity closes without sharing.
                loginAgent = LoginAgent.Factory.create(this, loginType);
            } catch (AccountException e) {
                finish();
                return;
            }
            loginAgent.login(loginCallback);

            // The listener is attached only if login already created a loading dialog by this
            // point.
            if (loadingDialog != null) {
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
    }

    private void fetchShareUrl() {
        // With no target package there is nothing to share, so nothing is fetched.
        if (TextUtils.isEmpty(targetPkg)) {
            return;
        }
        // A link cached for this target skips the network request and shares at once.
        String text = LinkHelper.getCachedLink(this, targetPkg);
        if (!TextUtils.isEmpty(text)) {
            doShare(text);
            return;
        }

        CreditTaskHelper.prepare(CreditApp.appContext);
        new CreditModel(CreditApp.appContext).fetchShareLink(LinkHelper.buildLink(targetPkg), "direct_share", new RequestCallback() {
            @Override
            public void onSuccess(Object content) {
                // The response body is JSON whose "url" field is shared and then cached under the
                // target package; a body that fails to parse shares nothing.
                String response = (String) content;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optString yields an empty string when "url" is absent, and that value is
                        // still shared and cached.
                        String url = json.optString("url");
                        doShare(url);
                        LinkHelper.cacheLink(ShareLoginAgentActivity.this, targetPkg, url);
                    } catch (JSONException ignore) {
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the loading dialog is dismissed either way.
                dismissLoading();
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError() {
                // An error shows the loading text again rather than closing the activity.
                showLoading(shareWithText);
            }
        });
    }

    /**
     * Packages the intent's title and content with the fetched url; the listener reports the
     * outcome to the caller and ends the activity.
     */
    private void doShare(final String url) {
        ShareManager.ShareParams params = ShareManager.createParams(this);
        params.title = shareTitle;
        params.content = shareContent;
        params.url = url;
        params.listener = new ShareListener() {
            @Override
            public void onSuccess(String targetPkg) {
                if (CreditSdk.Holder.INSTANCE.tracker != null) {
                    String refer = "";
                    if (TextUtils.equals(targetPkg, "com.facebook.orca")) {
                        refer = "messenger";
                    } else if (TextUtils.equals(targetPkg, "com.facebook.katana")) {
                        refer = "facebook";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "account_invite_friend");
                    bundle.putString("action_s", "share");
                    bundle.putString("category_s", refer);
                    bundle.putString("result_code_s", "1");
                    bundle.putString("from_source_s", "invite_friend_auto");
                    CreditSdk.Holder.INSTANCE.tracker.track(67244405, bundle);
                }
                Intent data = new Intent();
                // Success and failure both put intent_share = 1; only the result code tells them
                // apart.
                data.putExtra("intent_share", 1);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(Context context, String targetPkg) {
                if (CreditSdk.Holder.INSTANCE.tracker != null) {
                    String refer = "";
                    if (TextUtils.equals(targetPkg, "com.facebook.orca")) {
                        refer = "messenger";
                    } else if (TextUtils.equals(targetPkg, "com.facebook.katana")) {
                        refer = "facebook";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "account_invite_friend");
                    bundle.putString("action_s", "share");
                    bundle.putString("category_s", refer);
                    bundle.putString("result_code_s", "0");
                    bundle.putString("from_source_s", "invite_friend_auto");
                    CreditSdk.Holder.INSTANCE.tracker.track(67244405, bundle);
                }
                Intent data = new Intent();
                data.putExtra("intent_share", 1);
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        };
        params.targetPkg = targetPkg;
        ShareManager.share(params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // A skipped create never built loginAgent, so only the base teardown runs.
        if (skipCreate) {
            super.onDestroy();
            return;
        }
        if (loginAgent != null) {
            loginAgent.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginAgent != null) {
            loginAgent.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 0xface && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (loginAgent != null) {
            loginAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

/*
 * Hosts the credit center: a title bar, login and ad-expiry notices, and a CreditCenterFragment
 * that holds the main content. onCreate runs the same launch guard and core status check as the
 * other credit pages. It then registers an account receiver and a points receiver, which keep the
 * fragment, the notices and the content margin in step with login state and points. The isLoggedIn
 * field is shared by handleIntent, initViews, the popup menu and the receivers. A popup menu opens
 * from the title bar's right view, and the ignoreNextDismiss flag coordinates its click and
 * dismiss handlers.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Locale;

import org.ellalor.account.core.AccountSdk;
import org.n.account.core.data.EllalorAccountReceiver;
import org.ellalor.account.core.session.AccountSession;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.CreditApp;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskEntry;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditModel;
import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.model.CreditSdk;
import org.ellalor.credit.util.ApiConfig;
import org.ellalor.credit.util.CreditNavigator;
import org.ellalor.credit.util.CreditTaskHelper;
import org.ellalor.credit.util.LinkHelper;
import org.ellalor.credit.widget.Titlebar;
import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;

public class CreditCenterActivity extends BaseCreditActivity {

    /**
     * Built lazily on the first accepted click of the right view and reused afterwards; onDestroy
     * dismisses it if it is still showing.
     */
    private PopupWindow popupWindow;

    /**
     * Either restored by the fragment manager or created in initViews; the receivers check it for
     * null before use.
     */
    private CreditCenterFragment fragment; // credit center fragment

    private Titlebar titleBar;

    /***titlebar右侧的区域***/
    private View rightView;

    /***没有流量广告即将过期***/
    TextView adNoticeView;

    private TextView unloginNoticeView;

    /**
     * Read from the intent extra show_type, defaulting to 2 when the extra is absent.
     */
    int showType;

    /***popup是否正在展示***/
    boolean popupShowing;

    /***登录状态***/
    boolean isLoggedIn;

    private View colorBackground;

    /**
     * Set by either early return in onCreate; onDestroy then skips dismissing the popup and
     * unregistering the receivers.
     */
    private boolean bailedOut;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        boolean isInHostApp = PluginLaunchGuard.isHostApp(getApplicationContext());

        boolean verificationPassed = PluginLaunchGuard.verifyLaunch(this, getIntent(), isInHostApp, getClass().getName());
        // super.onCreate is still required on this path, because Android rejects an onCreate that
        // does not call through; no layout or receiver is set up.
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
        setContentView(R.layout.aty_new_credit_center);
        // Both receivers are registered only on the full path and are unregistered together in
        // onDestroy.
        EllalorAccountReceiver.register(this, accountReceiver);
        CreditDynamicReceiver.register(this, pointsReceiver);

        // This local value only feeds the event flag below; the field is set in handleIntent.
        boolean isLoggedIn = AccountSession.isLoggedIn(this);

        if (CreditSdk.CreditSdkHolder.instance.tracker != null) {
            Bundle args = new Bundle();
            args.putString("name_s", "CD_credit_page");
            args.putString("flag_s", isLoggedIn ? "login" : "unLogin");
            CreditSdk.CreditSdkHolder.instance.tracker.logEvent(67240565, args);
        }

        // Also called after a successful refresh, on login and on valid-goods broadcasts, so the
        // notice follows the latest stored expiry.
        updateAdNotice();
    }

    @Override
    protected final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        showType = intent.getIntExtra("show_type", 2);
        // Sets the field that initViews, the popup items and updateContentMargin read.
        isLoggedIn = AccountSession.isLoggedIn(this);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleBar = (Titlebar) AccountUtils.findView(this, R.id.credit_title_bar);

        rightView = titleBar.getRightView();

        adNoticeView = (TextView) AccountUtils.findView(this, R.id.credit_ad_notice_tv);

        unloginNoticeView = (TextView) AccountUtils.findView(this, R.id.credit_unlogin_notice_tv);

        colorBackground = findViewById(R.id.credit_color_bg);
        // Without a translucent status bar, the colored background collapses to zero height.
        if (!isTranslucentStatusBar()) {
            LinkHelper.setHeight(colorBackground, 0);
        }
        // When logged in, the background is pulled up by 72 dp; otherwise its top margin is zero.
        updateContentMargin(colorBackground);

        // 创建Fragment
        fragment = (CreditCenterFragment) getSupportFragmentManager().findFragmentById(R.id.credit_fag_content);
        // After a recreation the fragment manager has already restored the fragment in this
        // container, so a new one is added only when none is found. Adding it unconditionally
        // would stack duplicates.
        if (fragment == null) {
            fragment = (CreditCenterFragment) FragmentFactory.newCreditCenterFragment();
            // 添加到Fragment管理器
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.credit_fag_content, fragment).commit();
        }

        unloginNoticeView.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);

        if (isLoggedIn) {
            // Logged-in users get a model refresh. Only success is acted on, and it re-evaluates
            // the ad notice.
            CreditModel.getInstance(CreditApp.context).refresh(new RequestCallback() {
                @Override
                public void onSuccess(Object bean) {
                    updateAdNotice();
                }

                @Override
                public void onFailure(int code, String ext) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        }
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
                // Logged-in users go to the profile screen through an implicit action; everyone
                // else is sent to login.
                if (AccountSession.isLoggedIn(CreditCenterActivity.this)) {
                    // The profile screen is opened through an action built from the package name.
                    // For example, "com.example.app" gives
                    // "com.example.app.ellalor.account.profile".
                    AccountUtils.launch(CreditCenterActivity.this,
                            new Intent(CreditCenterActivity.this.getPackageName() + ".ellalor.account.profile"), true);
                } else {
                    BaseLoginActivity.startLogin(CreditCenterActivity.this);
                }
            }
        });
        unloginNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is logged only when a tracker exists, but login starts either
                // way.
                if (CreditSdk.CreditSdkHolder.instance.tracker != null) {
                    Bundle args = new Bundle();
                    args.putString("name_s", "CD_click_login");
                    args.putString("from_source_s", "unLoginNotice");
                    CreditSdk.CreditSdkHolder.instance.tracker.logEvent(67262581, args);
                }
                Bundle args = new Bundle();
                args.putString("from_source_s", "points_center");
                args.putString("flag_s", CreditTaskHelper.isRedEnvelopeUser(CreditCenterActivity.this) ?
                        "red_envelope_user" : "points_user");
                BaseLoginActivity.startLogin(CreditCenterActivity.this, args);
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // When a touch outside the popup has dismissed it, the dismiss listener has
                // already cleared the flag. The icon click that follows then only restores the
                // flag and returns, instead of reopening the popup.
                if (!ignoreNextDismiss) {
                    ignoreNextDismiss = true;
                    return;
                }
                if (popupWindow == null) {
                    View contentView = LayoutInflater.from(CreditCenterActivity.this).inflate(R.layout.pop_home_points, null);

                    // Full width (-1 is MATCH_PARENT) and wrap-content height (-2 is
                    // WRAP_CONTENT).
                    popupWindow = new PopupWindow(contentView, -1, -2);
                    popupWindow.setOutsideTouchable(true);// 设置popupWindow外部可点击

                    // A fully transparent background drawable is set so that outside touches can
                    // dismiss the popup.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    View tv_mydetail = contentView.findViewById(R.id.my_claims_tv);
                    View tv_pointsdetail = contentView.findViewById(R.id.points_detail_tv);
                    View tv_instructions = contentView.findViewById(R.id.instructions_tv);

                    tv_mydetail.setOnClickListener(popupClickListener);
                    tv_pointsdetail.setOnClickListener(popupClickListener);
                    tv_instructions.setOnClickListener(popupClickListener);

                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Clears the flag on every dismiss. The item handler sets it back at
                            // once, while an outside-touch dismiss leaves it cleared for the next
                            // icon click.
                            if (ignoreNextDismiss) {
                                ignoreNextDismiss = false;
                            }
                        }
                    });
                }

                if (popupWindow.isShowing()) {
                    popupShowing = false;
                    popupWindow.dismiss();
                } else {
                    popupShowing = true;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int y = location[1];
                    // Placed at the left edge just below the clicked view: a view at screen y 200
                    // with height 48 opens the popup at y 253.
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y + view.getHeight() + 5);
                }
            }
        });
    }

    // popup关闭后，忽略紧随其后的一次图标点击
    boolean ignoreNextDismiss = true;

    /*** 弹框点击 ***/
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // My claims needs a login; a logged-out user is sent to login instead.
            if (id == R.id.my_claims_tv) {
                if (isLoggedIn) {
                    Intent itt = new Intent(CreditCenterActivity.this, OwnExchangedActivity.class);
                    AccountUtils.launch(CreditCenterActivity.this, itt, false);
                } else {
                    BaseLoginActivity.startLogin(CreditCenterActivity.this);
                }
            } else if (id == R.id.points_detail_tv) {
                CreditNavigator.openPointsDetail(CreditCenterActivity.this);
            } else if (id == R.id.instructions_tv) {
                // The manual URL is the base URL plus shop/manual with the current locale as a
                // query parameter; for example, a locale value of en gives shop/manual?locale=en.
                String url = ApiConfig.get(CreditCenterActivity.this).getBaseUrl().concat("shop/manual")
                        .concat("?locale=").concat(AccountUtils.getLocale());
                if (CreditSdk.CreditSdkHolder.instance.tracker != null) {
                    Bundle args = new Bundle();
                    args.putString("name_s", "CD_click_home_question");
                    args.putString("from_source_s", "own_credit_page");
                    args.putString("to_destination_s", "system_browser");
                    args.putString("url_s", url);
                    CreditSdk.CreditSdkHolder.instance.tracker.logEvent(67262581, args);
                }
                // Uses the SDK's web handler when one is set, otherwise an ACTION_VIEW intent. Any
                // exception, such as no activity being able to open the URL, is swallowed, so the
                // click then does nothing.
                try {
                    if (AccountSdk.getWebHandler() != null) {
                        AccountSdk.getWebHandler().open(CreditCenterActivity.this, url);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        CreditCenterActivity.this.startActivity(intent);
                    }
                } catch (Exception ignore) {

                }
            }
            // Every item click closes the popup. That also runs the dismiss listener, so
            // ignoreNextDismiss is restored afterwards.
            if (popupWindow != null) {
                popupWindow.dismiss();
                ignoreNextDismiss = true;
            }
        }
    };


    /**
     * Receiver for login intent.
     */
    private EllalorAccountReceiver accountReceiver = new EllalorAccountReceiver() {
        @Override
        protected final void onLogin() {
            // Login refreshes the fragment, pulls the content up again, hides the login notice and
            // re-evaluates the ad notice.
            isLoggedIn = true;
            if (fragment != null) {
                fragment.refresh();
            }
            updateContentMargin(colorBackground);
            unloginNoticeView.setVisibility(View.GONE);
            updateAdNotice();
        }

        @Override
        protected void onAccountChanged() {
            // Handled like a login, except that the ad notice is not re-evaluated.
            isLoggedIn = true;
            if (fragment != null) {
                fragment.refresh();
            }
            updateContentMargin(colorBackground);
            unloginNoticeView.setVisibility(View.GONE);
        }

        @Override
        protected final void onLogout() {
            // Logout refreshes the fragment, resets the top margin to zero, shows the login notice
            // and hides the ad notice.
            isLoggedIn = false;
            if (fragment != null) {
                fragment.refresh();
            }
            updateContentMargin(colorBackground);
            unloginNoticeView.setVisibility(View.VISIBLE);
            adNoticeView.setVisibility(View.GONE);
        }
    };

    /**
     * Receiver for SDK intent.
     */
    CreditDynamicReceiver pointsReceiver = new CreditDynamicReceiver() {
        @Override
        public final void onCreditScoreUpdated(long score) {
            // The new score goes only to the fragment's task header, and only when both exist.
            if (fragment != null) {
                if (fragment.taskHeader != null) {
                    fragment.taskHeader.updatePoints(score);
                }
            }
        }

        @Override
        public final void onTaskStatusUpdated() {
            if (fragment != null) {
                // Nothing to do until the header is bound to an item.
                if (fragment.taskHeader == null || fragment.taskHeader.getItem() == null) {
                    return;
                }
                CreditTaskEntry entry = (CreditTaskEntry) fragment.taskHeader.getItem();
                if (entry.task != null) {
                    // The header's task is reloaded by id so it can be rebound with its latest
                    // status; a null result leaves the old binding in place.
                    CreditTaskModel model = CreditTaskModel.loadTaskById(fragment.getContext(), entry.task.taskId);
                    if (model != null) {
                        fragment.taskHeader.bindTask(model);
                    }
                }
            }
        }

        @Override
        public void onValidGoods() {
            super.onValidGoods();
            updateAdNotice();
        }
    };

    @Override
    public final String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        // The receivers were never registered when onCreate bailed out
        if (bailedOut) {
            super.onDestroy();
            return;
        }
        // A popup still on screen is dismissed before the activity goes away.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
        EllalorAccountReceiver.unregister(this, accountReceiver);
        CreditDynamicReceiver.unregister(this, pointsReceiver);
    }

    /***
     * 显示广告即将过期的提示
     */
    final void updateAdNotice() {
        // The stored value is treated as an epoch time in seconds, since it is compared with the
        // current time divided by 1000.
        String dateStr = CreditPrefs.getValue(this, 1);
        // No stored value hides the notice.
        if (TextUtils.isEmpty(dateStr)) {
            adNoticeView.setVisibility(View.GONE);
            return;
        }

        // A value that is not a number makes Long.valueOf throw, and the catch leaves the notice
        // as it was.
        try {
            final long current = System.currentTimeMillis() / 1000;
            final long target = Long.valueOf(dateStr);
            // An expiry at or before now returns without changing the notice's visibility.
            if (target <= current) return;
            long serverTime = CreditPrefs.getLong(this, "key_server_time");
            long interval;
            if (current - serverTime > 86400L) {
                interval = target - current;
            } else {
                interval = target - serverTime;
            }
            Math.rint(interval * 1.0F / 86400.0F);
            // The text fills the credit_no_ad_expired format with the expiry date from
            // LinkHelper.formatDate; a tap hides it until the next update makes it visible again.
            adNoticeView.setVisibility(View.VISIBLE);
            adNoticeView.setText(String.format(Locale.US, getResources().getString(R.string.credit_no_ad_expired), LinkHelper.formatDate(target)));
            // 可点击收起
            adNoticeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adNoticeView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
        }
    }

    private void updateContentMargin(View v) {
        // The cast assumes the view's parent is a FrameLayout; any other parent makes it throw
        // ClassCastException.
        if (isLoggedIn) {
            // 直接修改margin
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            // -72 dp converted to pixels and truncated; at a density of 3.0 that is -216 px.
            lp.topMargin = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    72, getResources().getDisplayMetrics());
            v.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            lp.topMargin = 0;
            v.setLayoutParams(lp);
        }
    }
}

/*
 * Runs the sign-in screen: it shows the slogan list, hides the entry points for login types that
 * DeviceInfo reports as disabled, and turns a button click into a LoginFlow for the matching login
 * type. readIntentData stores the profile scopes and the jump config. login() picks loginType and
 * an optional input bundle from the clicked view id, then starts a flow whose callback drives the
 * loading state, the layouts and the exit path. The flow it keeps is shared with onActivityResult,
 * which forwards results to it, and with onDestroy, which cancels it. On success, types 7 and 8
 * switch to the verification layout; the other types go through finishLogin, and failures are
 * turned into toasts by showLoginError.
 */
package org.n.account.ui.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.n.account.core.AccountSdk;
import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.LoginFlow;
import org.n.account.core.error.ErrorCodeException;
import org.n.account.core.loader.AuthSession;
import org.n.account.core.ui.BaseLoginActivity;
import org.n.account.core.utils.DeviceInfo;
import org.n.account.ui.R;
import org.n.account.ui.data.JumpConfigData;

public class LoginActivityBack extends BaseLoginActivity {


    /**
     * The flow from the most recent successful create in login(); it stays null until one
     * succeeds.
     */
    LoginFlow loginFlow;
    /**
     * Written by login() and read later by the callback and by showLoginError to choose their
     * behaviour, so it must be set before the flow starts.
     */
    int loginType;
    private LinearLayout sloganLayout;
    private EditText accountEdit;
    private EditText codeEdit;
    private View phoneEmailLoginLayout;
    private View phoneEmailVerifyLayout;
    /**
     * Passed to ProfileLauncher when finishLogin has no jump component to open.
     */
    private int[] profileScopes;
    private JumpConfigData jumpConfig;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // A non-zero layout id from AccountSdk replaces the default layout; any Throwable
            // raised by setContentView is caught, and onCreate carries on.
            if (AccountSdk.getLayoutId() != 0) {
                setContentView(AccountSdk.getLayoutId());
            } else {
                setContentView(R.layout.aty_new_login);
            }
        } catch (Throwable unused) {
        }
        JumpConfigData jumpConfigData = this.jumpConfig;
        if (jumpConfigData != null && jumpConfigData.extras != null) {
            this.jumpConfig.extras.getInt("sta_key_p_login", -1);
        }
        if (AccountSdk.getTracker() != null) {
            Bundle params = new Bundle();
            params.putString("name_s", "account_login_page");
            Intent intent = getIntent();
            // Every key in the nested "key_alex_data" bundle is copied into the tracker parameters
            // as a string; Bundle.getString yields null for values that are not strings.
            if (intent != null && intent.hasExtra("key_jump_data")) {
                Bundle bundleExtra = intent.getBundleExtra("key_jump_data");
                if (bundleExtra != null && bundleExtra.getBundle("key_alex_data") != null) {
                    Bundle alexData = bundleExtra.getBundle("key_alex_data");
                    for (String key : alexData.keySet()) {
                        params.putString(key, alexData.getString(key));
                    }
                }
            }
            AccountSdk.getTracker().track(67240565, params);
        }
    }

    @Override
    public final void readIntentData(Intent intent) {
        super.readIntentData(intent);
        this.profileScopes = intent.getIntArrayExtra("profile_scopes");
        this.jumpConfig = (JumpConfigData) intent.getParcelableExtra("jump_config_data");
    }

    @Override
    public final void initViews() {
        super.initViews();
        // DeviceInfo.findView results are null-checked before use below, so a layout that lacks
        // any of these views still works.
        View findViewById = DeviceInfo.findView(this, R.id.split_layout);
        View findViewById2 = DeviceInfo.findView(this, R.id.account_kit_layout);
        View findViewById3 = DeviceInfo.findView(this, R.id.login_with_fb_btn);
        View findViewById4 = DeviceInfo.findView(this, R.id.login_with_gp_btn);
        View findViewById5 = DeviceInfo.findView(this, R.id.login_slogan_layout);
        this.accountEdit = (EditText) DeviceInfo.findView(this, R.id.login_ed_phone_email);
        this.codeEdit = (EditText) DeviceInfo.findView(this, R.id.login_ed_code);
        this.phoneEmailLoginLayout = DeviceInfo.findView(this, R.id.ll_phone_email_login);
        this.phoneEmailVerifyLayout = DeviceInfo.findView(this, R.id.ll_phone_email_verify);
        // Each slogan string becomes a white TextView with a dot drawable on its left, added to
        // the slogan layout in array order.
        if (findViewById5 != null && (findViewById5 instanceof LinearLayout)) {
            this.sloganLayout = (LinearLayout) findViewById5;
            LinearLayout linearLayout = this.sloganLayout;
            if (linearLayout != null) {
                String[] stringArray = getResources().getStringArray(R.array.account_login_slogan);
                if (stringArray != null && stringArray.length > 0) {
                    // Unit 1 is dip, so 5 dp becomes 10 px on a density-2.0 screen; the same value
                    // serves as both the drawable padding and the top margin.
                    int applyDimension = (int) TypedValue.applyDimension(1, 5.0f, getResources().getDisplayMetrics());
                    for (String str : stringArray) {
                        TextView textView = new TextView(this);
                        textView.setText(str);
                        // Unit 2 is sp, so the text is 14 sp; -1 is opaque white, and -2 for both
                        // layout sizes means wrap_content.
                        textView.setTextSize(2, 14.0f);
                        textView.setTextColor(-1);
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_circle_white_point, 0, 0, 0);
                        textView.setCompoundDrawablePadding(applyDimension);
                        textView.setTypeface(Typeface.create("sans-serif-light", 0));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                        layoutParams.topMargin = applyDimension;
                        this.sloganLayout.addView(textView, layoutParams);
                    }
                }
            }
        }
        // The split and account-kit areas are hidden only when types 6 and 5 are both disabled; if
        // either one is enabled, both stay visible.
        if (!DeviceInfo.isLoginTypeEnabled(6) && !DeviceInfo.isLoginTypeEnabled(5)) {
            if (findViewById != null) {
                findViewById.setVisibility(View.GONE);
            }
            if (findViewById2 != null) {
                findViewById2.setVisibility(View.GONE);
            }
        }
        if (!DeviceInfo.isLoginTypeEnabled(3) && findViewById3 != null) {
            findViewById3.setVisibility(View.GONE);
        }
        // Written as an early return: the second button is hidden only when type 2 is disabled and
        // the view exists.
        if (DeviceInfo.isLoginTypeEnabled(2) || findViewById4 == null) {
            return;
        }
        findViewById4.setVisibility(View.GONE);
    }

    /**
     * View ids map to login types: 3, 2, 6 and 5 for the four plain buttons with no input, 8 for
     * the phone field and 7 for the email field. Those last two pass the text of accountEdit as
     * "user_name", and the phone one also sends the fixed "nation_code" "86". Any other id falls
     * through to type 3 with a null bundle.
     */
    public void login(View view) {
        int viewId = view.getId();
        this.loginType = 3;
        Bundle bundle;
        if (viewId == R.id.login_with_fb_btn) {
            this.loginType = 3;
            bundle = null;
        } else if (viewId == R.id.login_with_gp_btn) {
            this.loginType = 2;
            bundle = null;
        } else if (viewId == R.id.login_with_phone_btn) {
            this.loginType = 6;
            bundle = null;
        } else if (viewId == R.id.login_with_email_btn) {
            this.loginType = 5;
            bundle = null;
        } else if (viewId == R.id.login_with_phone) {
            this.loginType = 8;
            bundle = new Bundle();
            bundle.putString("user_name", this.accountEdit.getText().toString());
            bundle.putString("nation_code", "86");
        } else if (viewId == R.id.login_with_email) {
            this.loginType = 7;
            bundle = new Bundle();
            bundle.putString("user_name", this.accountEdit.getText().toString());
        } else {
            bundle = null;
        }
        // On ErrorCodeException, this.loginFlow keeps its previous value and nothing is started.
        try {
            this.loginFlow = LoginFlow.Factory.create(this, this.loginType);
        } catch (ErrorCodeException unused) {
            return;
        }
        LoginFlow loginFlow = this.loginFlow;
        if (loginFlow != null) {
            // The callback reaches the activity through LoginActivityBack.this, so its results
            // land on whichever screen started the flow.
            loginFlow.start(bundle, new AuthCallback() {
                @Override
                public final void onCancel(int i) {
                    // Only cancel code 2 shows the blocking loading state; every other code is
                    // ignored.
                    if (i == 2) {
                        LoginActivityBack.this.showLoading("", true);
                    }
                }

                @Override
                public final void hideLoading() {
                    LoginActivityBack.this.hideLoading();
                }

                @Override
                public final void showLoading(int i) {
                    // Code 2 shows the blocking loading state; any other code shows a toast.
                    if (i == 2) {
                        LoginActivityBack.this.showLoading("", true);
                        return;
                    }
                    LoginActivityBack.this.showToast("");
                }

                @Override
                public final void onSuccess() {
                    LoginActivityBack.this.hideLoading();
                    // phone and email logins continue with a verification code step
                    if (LoginActivityBack.this.loginType != 7 && LoginActivityBack.this.loginType != 8) {
                        finishLogin(LoginActivityBack.this);
                        return;
                    }
                    // A confirmation toast goes through AccountSdk's toaster, and the input layout
                    // is swapped for the verification layout, which requires both views to exist
                    // for these two types.
                    if (AccountSdk.getToaster() != null) {
                        AccountSdk.getToaster().show(LoginActivityBack.this.getApplicationContext(), -4116, "code is send");
                    }
                    LoginActivityBack.this.phoneEmailLoginLayout.setVisibility(View.GONE);
                    LoginActivityBack.this.phoneEmailVerifyLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onError(int i) {
                    // The loading state is cleared before the error toast, so a failed attempt
                    // never leaves the screen blocked.
                    LoginActivityBack.this.hideLoading();
                    showLoginError(LoginActivityBack.this, i);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The flow is cancelled before super.onDestroy so that it stops before the activity is
        // torn down.
        LoginFlow loginFlow = this.loginFlow;
        if (loginFlow != null) {
            loginFlow.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the current flow if there is one; when no flow exists they are not handled
        // here.
        LoginFlow loginFlow = this.loginFlow;
        if (loginFlow != null) {
            loginFlow.handleResult(requestCode, resultCode, data);
        }
    }

    /**
     * Navigation happens only when the screen was not opened for a result and the jump config
     * differs from JumpConfigData.EMPTY. In that case a config with a component starts that
     * component, carrying its extras, and a launch exception is caught; otherwise the profile
     * screen opens with profileScopes. The activity finishes in every case.
     */
    static void finishLogin(LoginActivityBack back) {
        AuthSession.SessionHolder.getInstance().isNewUser();
        if (!back.isForResult() && !JumpConfigData.EMPTY.equals(back.jumpConfig)) {
            JumpConfigData jumpConfigData = back.jumpConfig;
            if (jumpConfigData != null && jumpConfigData.component != null) {
                Intent intent = new Intent();
                intent.setComponent(back.jumpConfig.component);
                if (back.jumpConfig.extras != null) {
                    intent.putExtras(back.jumpConfig.extras);
                }
                try {
                    back.startActivity(intent);
                } catch (Exception unused) {
                }
            } else {
                ProfileLauncher.start(back, back.profileScopes);
            }
        }
        back.finish();
    }

    /**
     * Nothing is shown without a toaster. -4114 shows the network error text, and -100 shows an
     * authorization error naming the provider for types 3 and 2, staying silent for other types.
     * Any other code shows the unknown-error text with the code appended in brackets, so 500 ends
     * in "(500)".
     */
    static void showLoginError(LoginActivityBack back, int errorCode) {
        if (AccountSdk.getToaster() != null) {
            if (errorCode == -4114) {
                AccountSdk.getToaster().show(back.getApplicationContext(), -4116,
                        back.getString(R.string.common_network_error, back.getString(R.string.sign)));
                return;
            }
            if (errorCode == -100) {
                int providerName;
                if (back.loginType == 3) {
                    providerName = R.string.facebook;
                } else if (back.loginType == 2) {
                    providerName = R.string.google;
                } else {
                    providerName = 0;
                }
                if (providerName != 0) {
                    AccountSdk.getToaster().show(back.getApplicationContext(), -4116,
                            back.getString(R.string.error_authorization, back.getString(providerName)));
                }
                return;
            }
            AccountSdk.getToaster().show(back.getApplicationContext(), -4116,
                    TextUtils.concat(back.getString(R.string.common_unknown_error, back.getString(R.string.sign)), "(",
                            String.valueOf(errorCode), ")").toString());
        }
    }

    /**
     * Permission results are consumed here without further handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

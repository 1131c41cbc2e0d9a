/*
 * Shows the account sign-in screen, maps the tapped provider button to a login type, and runs the
 * matching LoginFlow until it reports success or failure. parseIntent stores the requested profile
 * scopes and an optional jump target. initViews builds the slogan list and hides provider buttons
 * whose login type is disabled. On success the session holder is notified, and the screen then
 * closes, opens the jump target, or opens the profile screen. The current flow receives activity
 * results and is destroyed with the activity.
 */
package org.n.account.ui.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.n.account.core.AccountSdk;
import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.LoginFlow;
import org.n.account.core.error.ErrorCodeException;
import org.n.account.core.loader.AuthSession;
import org.n.account.core.ui.BaseLoginActivity;
import org.n.account.core.util.DeviceInfo;
import org.n.account.ui.R;
import org.n.account.ui.data.JumpConfigData;

public class LoginActivity extends BaseLoginActivity {

    private static boolean sInitialized = false;

    /**
     * Replaced on each login tap. It is the flow that onActivityResult and onDestroy forward to.
     */
    LoginFlow loginPresenter;

    /**
     * Passed to ProfileLauncher when a login succeeds without a jump target. It is null if the
     * launching intent lacked the extra.
     */
    private int[] profileScopes;

    /**
     * Where to go after a successful login. NO_JUMP or a for-result launch means just finish.
     */
    private JumpConfigData jumpConfig;
    /**
     * Kept so onFailure can name the provider for the type that was started.
     */
    int loginType;
    private LinearLayout sloganLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-zero layout id from AccountSdk overrides the built-in layout. If inflation throws,
        // the error is logged, the screen closes, and the return skips the rest of onCreate.
        try {
            if (AccountSdk.getLoginLayoutId() != 0) {
                setContentView(AccountSdk.getLoginLayoutId());
            } else {
                setContentView(R.layout.aty_new_login);
            }
        } catch (Throwable ex) {
            Log.e("LoginActivity", "Failed to set login layout", ex);
            finish();
            return;
        }

        if (this.jumpConfig != null && this.jumpConfig.extras != null) {
            this.jumpConfig.extras.getInt("sta_key_p_login", -1);
        }

        // The page event is logged only when a logger is installed. Every key inside
        // key_alex_data, which is itself nested in key_jump_data, is copied next to name_s.
        if (AccountSdk.getEventLogger() != null) {
            Bundle eventData = new Bundle();
            eventData.putString("name_s", "account_login_page");
            Intent intent = this.getIntent();
            if (intent != null && intent.hasExtra("key_jump_data")) {
                Bundle jumpData = intent.getBundleExtra("key_jump_data");
                if (jumpData != null && jumpData.getBundle("key_alex_data") != null) {
                    Bundle alexData = jumpData.getBundle("key_alex_data");
                    for (String key : alexData.keySet()) {
                        // Bundle.getString returns null for a key holding a non-String value, so
                        // such entries are copied as null.
                        eventData.putString(key, alexData.getString(key));
                    }
                }
            }

            AccountSdk.getEventLogger().logEvent(67240565, eventData);
        }

    }

    @Override
    public final void parseIntent(Intent intent) {
        super.parseIntent(intent);
        this.profileScopes = intent.getIntArrayExtra("profile_scopes");
        this.jumpConfig = intent.getParcelableExtra("jump_config_data");
    }

    @Override
    public final void initViews() {
        super.initViews();
        View splitLayout = DeviceInfo.findView(this, R.id.split_layout);
        View accountKitLayout = DeviceInfo.findView(this, R.id.account_kit_layout);
        View facebookButton = DeviceInfo.findView(this, R.id.login_with_fb_btn);
        View googleButton = DeviceInfo.findView(this, R.id.login_with_gp_btn);

        View sloganView = DeviceInfo.findView(this, R.id.login_slogan_layout);
        if (sloganView != null && sloganView instanceof LinearLayout) {
            this.sloganLayout = (LinearLayout) sloganView;

            if (this.sloganLayout != null) {
                String[] slogans = this.getResources().getStringArray(R.array.account_login_slogan);
                if (slogans != null && slogans.length > 0) {
                    // Unit 1 is dip, so 5dp becomes 10px at density 2.0. The value serves as both
                    // the icon-to-text gap and the top margin of each slogan.
                    int padding = (int) TypedValue.applyDimension(1, 5.0F, this.getResources().getDisplayMetrics());

                    // One TextView per string-array entry, stacked in the slogan layout in array
                    // order.
                    for (String sloganString : slogans) {
                        TextView sloganText = new TextView(this);
                        sloganText.setText(sloganString);
                        sloganText.setTextSize(2, 14.0F);
                        // Text size unit 2 is sp, and color -1 is 0xFFFFFFFF, opaque white.
                        sloganText.setTextColor(-1);
                        sloganText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_circle_white_point, 0, 0, 0);
                        sloganText.setCompoundDrawablePadding(padding);
                        sloganText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                        // -2 is WRAP_CONTENT for both width and height.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                        params.topMargin = padding;
                        this.sloganLayout.addView(sloganText, params);
                    }
                }
            }
        }

        TextView appNameView = (TextView) DeviceInfo.findView(this, R.id.tv_app);
        if (appNameView != null) {
            appNameView.setText(this.getApplicationInfo().labelRes);
        }

        // Phone (6) and email (5) share the split and kit areas, which are hidden only when both
        // types are disabled.
        if (!DeviceInfo.isLoginTypeEnabled(6) && !DeviceInfo.isLoginTypeEnabled(5)) { // Hide phone and email login
            if (splitLayout != null) {
                splitLayout.setVisibility(View.GONE);
            }

            if (accountKitLayout != null) {
                accountKitLayout.setVisibility(View.GONE);
            }
        }

        if (!DeviceInfo.isLoginTypeEnabled(3)) { // Hide Facebook login
            if (facebookButton != null) {
                facebookButton.setVisibility(View.GONE);
            }
        }

        if (!DeviceInfo.isLoginTypeEnabled(2)) { // Hide Google login
            if (googleButton != null) {
                googleButton.setVisibility(View.GONE);
            }
        }

    }

    public void login(View view) {
        int id = view.getId();
        // Starts at 3, so a view id matching none of the four buttons also runs type 3.
        loginType = 3;
        if (id == R.id.login_with_fb_btn) {
            loginType = 3;
        } else if (id == R.id.login_with_gp_btn) {
            loginType = 2;
        } else if (id == R.id.login_with_phone_btn) {
            loginType = 6;
        } else if (id == R.id.login_with_email_btn) {
            loginType = 5;
        }

        try {
            // If creation fails, any flow left from an earlier tap is destroyed and cleared, so no
            // stale flow is started or receives results.
            loginPresenter = LoginFlow.AccountLoader.create(this, loginType);
        } catch (ErrorCodeException e) {
            Log.e("LoginActivity", "Failed to create login loader for type " + loginType, e);
            if (loginPresenter != null) loginPresenter.destroy();
            loginPresenter = null;
            if (AccountSdk.getMessageHandler() != null) {
                AccountSdk.getMessageHandler().showMessage(getApplicationContext(), -4116, getString(R.string.common_unknown_error, new Object[]{getString(R.string.sign)}));
            }
        }

        if (loginPresenter != null) {
            loginPresenter.login(new AuthCallback() {
                @Override
                public void onProgress(int state) {
                    // State 2 shows the loading dialog using the two-argument form with true.
                    // Other progress states change nothing.
                    if (state == 2) {
                        showLoading("", true);
                    }
                }

                @Override
                public void onCancel() {
                    dismissLoading();
                }

                @Override
                public void onStart(int state) {
                    if (state == 2) {
                        showLoading("", true);
                    } else {
                        showLoading("");
                    }
                }

                @Override
                public void onSuccess() {
                    dismissLoading();
                    // The session holder is notified before any navigation, so the next screen
                    // already sees the logged-in state.
                    AuthSession.SessionHolder.getInstance().onLoggedIn();
                    // The checks run in order: close only, then the jump component, then the
                    // profile screen.
                    if (isForResult() || JumpConfigData.NO_JUMP.equals(jumpConfig)) {
                        finish();
                        return;
                    }
                    if (jumpConfig != null && jumpConfig.component != null) {
                        Intent intent = new Intent();
                        intent.setComponent(jumpConfig.component);
                        if (jumpConfig.extras != null) {
                            intent.putExtras(jumpConfig.extras);
                        }

                        // The screen finishes even if the jump target cannot be started.
                        try {
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            finish();
                        }

                    } else {
                        ProfileLauncher.launch(LoginActivity.this, profileScopes);
                        finish();
                    }
                }

                @Override
                public void onFailure(int code) {
                    dismissLoading();
                    if (AccountSdk.getMessageHandler() != null) {
                        // -4114 shows the network error. -100 shows an authorization error naming
                        // Facebook or Google, and nothing for other types. Any other code shows
                        // the unknown error with the code appended, so code 7 ends in "(7)".
                        if (code == -4114) {
                            AccountSdk.getMessageHandler().showMessage(getApplicationContext(), -4116, LoginActivity.this.getString(R.string.common_network_error, new Object[]{LoginActivity.this.getString(R.string.sign)}));
                        } else {
                            if (code == -100) {
                                int providerName = 0;
                                if (loginType == 3) {
                                    providerName = R.string.facebook;
                                } else if (loginType == 2) {
                                    providerName = R.string.google;
                                }

                                if (providerName != 0) {
                                    AccountSdk.getMessageHandler().showMessage(getApplicationContext(), -4116, LoginActivity.this.getString(R.string.error_authorization, new Object[]{LoginActivity.this.getString(providerName)}));
                                }
                            } else {
                                AccountSdk.getMessageHandler().showMessage(getApplicationContext(), -4116, TextUtils.concat(new CharSequence[]{LoginActivity.this.getString(R.string.common_unknown_error, new Object[]{LoginActivity.this.getString(R.string.sign)}), "(", String.valueOf(code), ")"}).toString());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Releases the flow before the activity is torn down.
        if (loginPresenter != null) loginPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes each activity result to the current flow, if there is one.
        if (loginPresenter != null) loginPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

}

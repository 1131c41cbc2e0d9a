/*
 * Runs an email sign-up screen as a small step machine held in registerStep. Step 0 checks the
 * email and password and asks a LoginFlow to start registration. Step 1 checks the emailed code
 * and verifies it through that same flow. Step 2 signs in with an existing account by building and
 * posting the login request itself. Each asynchronous result comes back through an AuthCallback
 * that manages the loading dialog and, on success, either moves to the code screen or finishes
 * with RESULT_OK. Both the back view and system back return from step 1 to step 0 instead of
 * closing.
 */
package org.n.account.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.LoginFlow;
import org.n.account.core.contract.login.ContractApi;
import org.n.account.core.contract.login.EmailLoginFlow;
import org.n.account.core.error.ErrorCodeException;
import org.n.account.core.loader.AuthSession;
import org.n.account.core.loader.CerResponseInterceptor;
import org.n.account.core.loader.AccountLoader;
import org.n.account.core.loader.ApiRequests;
import org.n.account.core.ui.BaseActivity;
import org.n.account.core.utils.DeviceInfo;
import org.n.account.net.NetClient;
import org.n.account.net.call.NetCall;
import org.n.account.ui.R;

/**
 * The activity is the click listener for the continue, back and login-already views, and onClick
 * dispatches on the clicked view id.
 */
public class EmailRegisterActivity extends BaseActivity implements View.OnClickListener {

    View emailLayout;
    View emailCodeLayout;
    TextView titleView;
    TextView loginWithEmailTipsView;
    TextView loginAlreadyView;
    TextView codeEmailView;
    Button continueButton;

    EditText emailField;
    EditText passwordField;
    EditText codeField;

    /**
     * Screen state: 0 is the sign-up form, 1 is code entry after the flow accepted the sign-up,
     * and 2 is sign-in with an existing account. Only step 1 is handled specially by back
     * navigation.
     */
    int registerStep = 0;

    /**
     * Rebuilt on each step 0 or step 2 submit. Step 1 reuses the instance from the last step 0
     * submit, so verifyCode runs on the flow that sent the code.
     */
    LoginFlow loginPresenter;

    /**
     * Type passed to LoginFlow.Factory.create for every flow built here. Step 2 casts the result
     * to EmailLoginFlow, so it relies on the factory returning that class for this type.
     */
    int loginType = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_login_email);

        titleView = findViewById(R.id.title_tv);
        emailLayout = findViewById(R.id.email_layout);
        emailCodeLayout = findViewById(R.id.email_code_layout);
        continueButton = findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);

        emailField = findViewById(R.id.login_ed_email);
        passwordField = findViewById(R.id.login_ed_password);
        codeField = findViewById(R.id.login_ed_code);
        codeEmailView = findViewById(R.id.code_email);

        findViewById(R.id.back_tv).setOnClickListener(this);
        loginAlreadyView = findViewById(R.id.login_already);
        loginAlreadyView.setOnClickListener(this);
        loginWithEmailTipsView = findViewById(R.id.login_with_email_tips);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_continue) {
            // Checks run in order (empty fields, address format, password length), and the first
            // failure shows its toast and stops the submit.
            if (registerStep == 0) {
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                    showToast(R.string.login_e_p_is_null);
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    showToast(R.string.login_email_illegal);
                    return;
                }
                // Length counts UTF-16 chars: "abc12" (5) is rejected, "abc123" (6) passes.
                if (password.length() < 6) {
                    showToast(R.string.login_password_illegal);
                    return;
                }
                // The flow reads the credentials from these two keys.
                Bundle bundle = new Bundle();
                bundle.putString("user_name", email);
                bundle.putString("password", password);

                try {
                    // If create throws, the exception is dropped and loginPresenter keeps its
                    // previous value. The start call below runs only when it is non-null.
                    loginPresenter = LoginFlow.Factory.create(this, loginType);
                } catch (ErrorCodeException e) {
                }

                if (loginPresenter != null) {
                    loginPresenter.start(bundle, new AuthCallback() {
                        @Override
                        public void hideLoading() {
                        }

                        @Override
                        public void onCancel(int state) {
                            EmailRegisterActivity.this.hideLoading();
                        }

                        @Override
                        public void showLoading(int state) {
                            EmailRegisterActivity.this.showLoading(getString(R.string.login_sending_email));
                        }

                        // The flow accepted the sign-up: switch to step 1, swap the form for the
                        // code layout, and hide the already-registered link.
                        @Override
                        public void onSuccess() {
                            EmailRegisterActivity.this.hideLoading();
                            registerStep = 1;
                            emailLayout.setVisibility(View.GONE);
                            emailCodeLayout.setVisibility(View.VISIBLE);
                            loginAlreadyView.setVisibility(View.GONE);
                            titleView.setText(R.string.login_phone_code);
                            // Re-reads the field so the hint names the address currently typed.
                            String email = emailField.getText().toString();
                            codeEmailView.setText(getString(R.string.login_with_email_check_tips, email));
                        }

                        @Override
                        public void onError(int code) {
                            EmailRegisterActivity.this.hideLoading();
                            // Error 40004 shows login_with_email_already. Any other code shows the
                            // generic network failure text.
                            showToast(code == 40004 ? R.string.login_with_email_already : R.string.login_network_failed);
                        }
                    });
                }
            } else if (registerStep == 1) { // check active code
                String code = codeField.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.login_code_is_null);
                    return;
                }
                // Codes shorter than six characters are rejected locally. Longer ones are passed
                // on unchanged.
                if (code.length() < 6) {
                    showToast(R.string.login_code_illegal);
                    return;
                }

                // Uses the flow kept from the step 0 submit. Its state ties this code to the
                // registration it started.
                loginPresenter.verifyCode(code, new AuthCallback() {

                    @Override
                    public void hideLoading() {
                    }

                    @Override
                    public void onCancel(int state) {
                        EmailRegisterActivity.this.hideLoading();
                    }

                    @Override
                    public void onSuccess() {
                        EmailRegisterActivity.this.hideLoading();
                        // RESULT_OK lets a caller that started this screen for a result see that
                        // the account is ready.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void showLoading(int state) {
                        EmailRegisterActivity.this.showLoading(getString(R.string.login_verifying_code));
                    }

                    @Override
                    public void onError(int code) {
                        EmailRegisterActivity.this.hideLoading();
                        // Error 20002 reuses the local bad-code message. Anything else reads as a
                        // network failure.
                        showToast(code == 20002 ? R.string.login_code_illegal : R.string.login_network_failed);
                    }
                });
            } else if (registerStep == 2) { // login with email
                // Step 2 applies no format or length checks and silently ignores a submit with an
                // empty field.
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("user_name", email);
                bundle.putString("password", password);

                try {
                    loginPresenter = LoginFlow.Factory.create(this, loginType);
                } catch (ErrorCodeException e) {
                }

                if (loginPresenter != null) {
                    // Login goes around loginPresenter.start: the request is built below from the
                    // flow's own fields, and only its result callback is reused.
                    EmailLoginFlow emailFlow = (EmailLoginFlow) loginPresenter;
                    AuthCallback loginCallback = new AuthCallback() {

                        @Override
                        public void hideLoading() {
                        }

                        @Override
                        public void onCancel(int state) {
                            EmailRegisterActivity.this.hideLoading();
                        }

                        @Override
                        public void showLoading(int state) {
                            EmailRegisterActivity.this.showLoading(getString(R.string.login_logging_in));
                        }

                        @Override
                        public void onSuccess() {
                            EmailRegisterActivity.this.hideLoading();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(int code) {
                            EmailRegisterActivity.this.hideLoading();
                            // Codes 40001, 40020 and 20005 all show login_e_p_is_incorrect. Every
                            // other code shows the network failure text.
                            showToast(code == 40001 || code == 40020 || code == 20005 ? R.string.login_e_p_is_incorrect : R.string.login_network_failed);
                        }
                    };
                    String userName = bundle.getString("user_name");
                    String userPassword = bundle.getString("password");
                    // The ContractApi exists to supply the flow view's context, which the client,
                    // URL, device params, parser and interceptor below all use.
                    ContractApi api = new ContractApi(emailFlow.view.getContext());
                    int accountType = emailFlow.accountType;
                    // Wraps loginCallback so the server's answer is turned into onSuccess or
                    // onError on the callback above.
                    EmailLoginFlow.LoginResultCallback resultCallback = new EmailLoginFlow.LoginResultCallback(emailFlow, loginCallback);
                    NetCall call = NetClient.getInstance(api.context).newCall();
                    NetCall request = call.setUrl(ApiRequests.getLoginUrl(api.context)).post();
                    Context context = api.context;
                    // One cr value is both sent in the form and stored in the session holder, so
                    // the session keeps the same value the server received.
                    String cr = DeviceInfo.createCr();
                    FormBody.Builder form = new FormBody.Builder().add("account_type", String.valueOf(accountType)).add("cr", cr);
                    form.add("email", userName);
                    form.add("password", userPassword);
                    AuthSession.SessionHolder.getInstance().setCr(cr);
                    // Device parameters are appended after the credentials, into the same form
                    // body.
                    DeviceInfo.appendParams(context, form);
                    // The body, result callback and AccountLoader parser are attached to the
                    // request before build.
                    request.setBody(form.build()).setCallback(resultCallback).setParser(new AccountLoader(api.context, accountType));
                    // The response interceptor must be added to the call before build(), or the
                    // built request would not carry it.
                    call.addResponseInterceptor(new CerResponseInterceptor(api.context));
                    // Runs asynchronously, and the outcome reaches loginCallback through
                    // resultCallback.
                    call.build().enqueue();
                }
            }
        } else if (id == R.id.back_tv) {
            // From the code screen, back returns to the sign-up form. Steps 0 and 2 close the
            // screen.
            if (registerStep == 1) {
                resetToSignUp();
            } else {
                finish();
            }
        } else if (id == R.id.login_already) {
            // Switches to sign-in on the same email and password fields. Because back only
            // special-cases step 1, pressing back from here closes the screen.
            this.registerStep = 2;
            this.titleView.setText(R.string.login_by_email);
            this.loginAlreadyView.setVisibility(View.GONE);
            this.loginWithEmailTipsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the step 0 views. The typed email and password are left in place, so the user can
     * resubmit or edit them.
     */
    private void resetToSignUp() {
        registerStep = 0;
        emailLayout.setVisibility(View.VISIBLE);
        emailCodeLayout.setVisibility(View.GONE);
        loginAlreadyView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.sign_up_with_email);
    }

    private void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mirrors the back view: step 1 returns to the form, and any other step uses the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        if (registerStep == 1) {
            resetToSignUp();
        } else {
            super.onBackPressed();
        }
    }

}

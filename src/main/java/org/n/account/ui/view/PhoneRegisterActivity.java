/*
 * Runs phone-number sign-in in two stages on one screen: the user enters a number with a dial
 * code, a LoginFlow of type 8 requests a code, and the same flow then verifies the code the user
 * types. The codeStage flag decides whether the back button, the continue button and the system
 * back key act on the number stage or the code stage. The nation list comes from a JSON string
 * resource, with the default picked from the SIM country ISO, and a lazily built
 * CountryPickerDialog can replace it. countDown and handler run a 60-second resend timer, and
 * requestCode sends a new request only while that timer is idle at 60.
 */
package org.n.account.ui.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.obvabex.common.utils.ContextHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.n.account.core.contract.AuthCallback;
import org.n.account.core.contract.LoginFlow;
import org.n.account.core.error.ErrorCodeException;
import org.n.account.core.model.NationInfo;
import org.n.account.core.ui.BaseActivity;
import org.n.account.core.utils.DialogHelper;
import org.n.account.ui.R;

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True once a code request has succeeded; while it is true, loginFlow holds the flow that
     * verifyCode is called on.
     */
    boolean codeStage;
    TextView title;
    View numberLayout;
    View codeLayout;
    TextView nationTv;
    TextView phoneTv;
    EditText phoneEd;
    EditText codeEd;
    Button btnContinue;

    TextView countdown;
    NationInfo selectedNation;
    CountryPickerDialog countryDialog;
    private List<NationInfo> nationInfoList;


    /**
     * Seconds left before a resend is allowed; 60 means no countdown is running.
     */
    private int countDown = 60;

    LoginFlow loginFlow;
    private String simCountryIso;

    int loginType = 8;

    /**
     * Each message lowers countDown by one. At zero it resets to 60 and hides the label; otherwise
     * it shows the value, such as "59s", and schedules the next tick one second later. Starting
     * from 60, the 60th tick reaches zero, which makes the wait 60 seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneRegisterActivity.this.countDown--;
            if (PhoneRegisterActivity.this.countDown == 0) {
                PhoneRegisterActivity.this.countDown = 60;
                PhoneRegisterActivity.this.countdown.setVisibility(View.GONE);
                return;
            }
            PhoneRegisterActivity.this.countdown.setText(PhoneRegisterActivity.this.countDown + "s");
            PhoneRegisterActivity.this.handler.sendEmptyMessageDelayed(0, 1000L);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_login_phone);
        // The SIM country ISO is compared without regard to case against each entry's iso; if
        // several entries match, the last one is kept.
        TelephonyManager telephonyManager = (TelephonyManager) ContextHelper.getSystemService(this, "phone");
        this.simCountryIso = telephonyManager.getSimCountryIso();

        try {
            // The resource is expected to hold {"codes":[[iso, dialCode, name], ...]}. Elements
            // that are not arrays are skipped, but a bad field inside an array throws
            // JSONException, which ends the loop and the fallback below.
            JSONObject jsonObject = new JSONObject(getResources().getString(R.string.nation_code));
            if (jsonObject.has("codes") && !jsonObject.isNull("codes")) {
                JSONArray codes = jsonObject.optJSONArray("codes");
                if (codes != null) {

                    this.nationInfoList = new ArrayList<>();
                    for (int i = 0; i < codes.length(); i++) {
                        JSONArray code = codes.optJSONArray(i);
                        if (code != null) {
                            NationInfo nationInfo = new NationInfo();
                            nationInfo.iso = code.getString(0);
                            nationInfo.dialCode = code.getInt(1);
                            nationInfo.name = code.getString(2);
                            this.nationInfoList.add(nationInfo);
                            if (!TextUtils.isEmpty(this.simCountryIso) && this.simCountryIso.equalsIgnoreCase(nationInfo.iso)) {
                                this.selectedNation = nationInfo;
                            }
                        }
                    }

                    // Sorting uses the natural ordering of NationInfo; the selected entry keeps
                    // its object identity, so the reference in selectedNation stays valid.
                    Collections.sort(this.nationInfoList);
                }
            }
            // fall back to the US when the SIM country matched no entry
            if (this.selectedNation == null) {
                NationInfo selectedNation = new NationInfo();
                selectedNation.iso = "US";
                selectedNation.dialCode = 1;
                selectedNation.name = "United States";
                this.selectedNation = selectedNation;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        title = findViewById(R.id.title_tv);

        this.nationTv = findViewById(R.id.login_tv_nation);
        this.nationTv.setOnClickListener(this);

        // The nation label always shows "+" followed by the dial code, for example "+1" after the
        // fallback.
        this.nationTv.setText("+" + this.selectedNation.dialCode);

        this.phoneTv = findViewById(R.id.code_phone_number);
        this.numberLayout = findViewById(R.id.number_layout);
        this.codeLayout = findViewById(R.id.number_code_layout);
        this.btnContinue = findViewById(R.id.btn_continue);
        this.btnContinue.setOnClickListener(this);

        this.phoneEd = findViewById(R.id.login_ed_number);
        this.codeEd = findViewById(R.id.login_ed_code);
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.code_resend).setOnClickListener(this);
        this.countdown = findViewById(R.id.code_resend_left);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_tv) {
            // Back acts by stage: in the code stage it returns to number entry, otherwise it
            // closes the screen.
            if (this.codeStage) {
                backToPhoneInput();
                return;
            } else {
                finish();
                return;
            }
        } else if (viewId == R.id.btn_continue) {
            if (!this.codeStage) {
                requestCode();
                return;
            }
            String code = this.codeEd.getText().toString();
            // A code must be non-empty and at least six characters long; "12345" gets the
            // illegal-code toast and is never sent.
            if (TextUtils.isEmpty(code)) {
                showToast(R.string.login_code_is_null);
                return;
            } else if (code.length() < 6) {
                showToast(R.string.login_code_illegal);
                return;
            } else {
                this.loginFlow.verifyCode(code, new AuthCallback() {
                    @Override
                    public final void showLoading(int i) {
                        showToast(getString(R.string.login_verifying_code));
                    }

                    @Override
                    public final void onSuccess() {
                        PhoneRegisterActivity.this.hideLoading();
                        // -1 is RESULT_OK, which tells the caller that the phone login finished.
                        PhoneRegisterActivity.this.setResult(-1);
                        PhoneRegisterActivity.this.finish();
                    }

                    @Override
                    public final void onError(int i) {
                        PhoneRegisterActivity.this.hideLoading();
                        // Error 20002 means an illegal code here, and any other error is shown as
                        // a network failure.
                        if (i == 20002) {
                            PhoneRegisterActivity.this.showToast(R.string.login_code_illegal);
                        } else {
                            PhoneRegisterActivity.this.showToast(R.string.login_network_failed);
                        }
                    }

                    @Override
                    public final void hideLoading() {
                    }

                    @Override
                    public final void onCancel(int i) {
                    }
                });
                return;
            }
        } else if (viewId == R.id.code_resend) {
            requestCode();
            return;
        } else if (viewId == R.id.login_tv_nation) {
            // The dialog is built once. Its dismiss listener copies the picked nation into
            // selectedNation and updates the label, and leaves both unchanged when nothing was
            // picked.
            if (this.countryDialog == null) {
                this.countryDialog = new CountryPickerDialog(this);
                this.countryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        if (PhoneRegisterActivity.this.countryDialog.selected != null) {
                            PhoneRegisterActivity.this.selectedNation = PhoneRegisterActivity.this.countryDialog.selected;
                            PhoneRegisterActivity.this.nationTv.setText("+" + PhoneRegisterActivity.this.selectedNation.dialCode);
                        }
                    }
                });
            }
            CountryPickerDialog countryPickerDialog = this.countryDialog;
            List<NationInfo> list = this.nationInfoList;
            NationInfo nationInfo = this.selectedNation;
            // Before each display the adapter gets the current list, and the list scrolls to the
            // first entry whose name equals the current selection, if any matches.
            if (countryPickerDialog.adapter != null && list != null) {
                countryPickerDialog.adapter.nations = list;
                countryPickerDialog.adapter.notifyDataSetChanged();
                if (nationInfo != null) {
                    int i = -1;
                    for (int i2 = 0; i2 < list.size(); i2++) {
                        if (TextUtils.equals(list.get(i2).name, nationInfo.name)) {
                            i = i2;
                            break;
                        }
                    }
                    if (i != -1 && countryPickerDialog.listView != null) {
                        countryPickerDialog.listView.scrollToPosition(i);
                    }
                }
            }
            DialogHelper.show(this.countryDialog);
            return;
        }
    }

    /**
     * The number must be non-empty and fully match Patterns.PHONE. When a countdown is running
     * (countDown below 60), the click does nothing and shows no message.
     */
    private void requestCode() {
        String number = this.phoneEd.getText().toString();
        if (TextUtils.isEmpty(number)) {
            showToast(R.string.login_number_is_null);
        } else if (!isValidPhone(number)) {
            showToast(R.string.login_number_illegal);
        } else if (this.countDown >= 60) {
            Bundle data = new Bundle();
            data.putString("user_name", number);
            data.putString("nation_code", "" + this.selectedNation.dialCode);
            try {
                // A new flow is created for each request; if create throws, loginFlow keeps its
                // earlier value, and that flow is started with the new data.
                this.loginFlow = LoginFlow.Factory.create(this, this.loginType);
            } catch (ErrorCodeException unused) {
            }
            if (this.loginFlow != null) {
                this.loginFlow.start(data, new AuthCallback() {
                    @Override
                    public final void showLoading(int i) {
                        showToast(getString(R.string.login_verifying_number));
                    }

                    @Override
                    public final void onSuccess() {
                        // Success switches to the code stage, shows "+<dial code> <number>" and
                        // restarts the timer. removeMessages comes first so that only one tick
                        // chain runs.
                        PhoneRegisterActivity.this.hideLoading();
                        PhoneRegisterActivity.this.codeStage = true;
                        PhoneRegisterActivity.this.numberLayout.setVisibility(8);
                        PhoneRegisterActivity.this.codeLayout.setVisibility(0);
                        PhoneRegisterActivity.this.title.setText(R.string.login_phone_code);
                        String number2 = PhoneRegisterActivity.this.phoneEd.getText().toString();
                        PhoneRegisterActivity.this.phoneTv.setText("+" + PhoneRegisterActivity.this.selectedNation.dialCode + " " + number2);
                        PhoneRegisterActivity.this.handler.removeMessages(0);
                        PhoneRegisterActivity.this.handler.sendEmptyMessageDelayed(0, 1000L);
                        PhoneRegisterActivity.this.countdown.setText("60s");
                        PhoneRegisterActivity.this.countdown.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public final void onError(int i) {
                        PhoneRegisterActivity.this.hideLoading();
                        // 40022 and 20002 are reported as too-frequent requests, 40023 as an
                        // illegal number, and everything else as a network failure.
                        if (i == 40022 || i == 20002) {
                            PhoneRegisterActivity.this.showToast(R.string.login_code_too_frequently);
                        } else if (i == 40023) {
                            PhoneRegisterActivity.this.showToast(R.string.login_number_illegal);
                        } else {
                            PhoneRegisterActivity.this.showToast(R.string.login_network_failed);
                        }
                    }

                    @Override
                    public final void hideLoading() {
                        PhoneRegisterActivity.this.hideLoading();
                    }

                    @Override
                    public final void onCancel(int i) {
                    }
                });
            }
        }
    }

    /**
     * Resetting countDown to 60 and removing the pending tick lets the user request a new code at
     * once after going back.
     */
    private void backToPhoneInput() {
        this.codeStage = false;
        this.numberLayout.setVisibility(0);
        this.codeLayout.setVisibility(8);
        this.title.setText(R.string.login_phone_number_my);
        this.countDown = 60;
        this.handler.removeMessages(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogHelper.release(this.countryDialog);
        // Removing every pending message stops the countdown from touching views after the
        // activity is destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

    private void showToast(int i) {
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this, i, 0).show();
    }

    private static boolean isValidPhone(String str) {
        return Patterns.PHONE.matcher(str).matches();
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rule as the on-screen back button.
        if (this.codeStage) {
            backToPhoneInput();
        } else {
            super.onBackPressed();
        }
    }
}

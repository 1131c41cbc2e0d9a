/*
 * Collects an email and a request text, checks them, and submits them through FeedbackClient,
 * which is built in onCreate from device and app version data. While a request is pending, canSend
 * blocks taps and handler messages show or hide the loading view (1 shows it, 2 hides it). The
 * listener's result is posted back through the handler, where it either shows
 * FeedbackSuccessDialog or a failure toast. Confirming the dialog dismisses it and closes the
 * screen.
 */
package com.renrenor.tools.booster.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.commonlib.utils.DialogUtils;
import com.lib.feedback.FeedbackClient;
import com.lib.feedback.FeedbackInfo;
import com.lib.feedback.FeedbackListener;
import com.lib.feedback.result.SubmitResult;
import com.renrenor.global.utils.DeviceInfoUtils;
import com.renrenor.launcher.stats.event.LauncherEventLogger;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.android.commonlib.utils.ToastUtils;
import com.ui.lib.customview.CustomToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen that sends an email and a request text through the feedback client. canSend blocks a second
 * send until the result of the first one arrives.
 */
public class ManageGBDataActivity extends ProcessBaseActivity implements View.OnClickListener {
    private View sendButton;
    private EditText emailEdit;
    private EditText detailEdit;
    private View loadingView;
    FeedbackClient feedbackManager;
    FeedbackSuccessDialog successDialog;
    boolean canSend = true;
    /**
     * The email captured at submit time, so the dialog shows the address that was sent even if the
     * field changes while waiting.
     */
    String userEmail = "";
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ManageGBDataActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_dashboard_data);
        setStatusBarColor(getResources().getColor(R.color.color_primary_blue));
        sendButton = findViewById(R.id.manage_data_send);
        sendButton.setOnClickListener(this);
        findViewById(R.id.manage_data_back).setOnClickListener(this);
        emailEdit = findViewById(R.id.manage_data_email_edit);
        detailEdit = findViewById(R.id.manage_data_detail_edit);
        loadingView = findViewById(R.id.loading_view);
        Context context = getApplicationContext();
        String os_uid = DeviceInfoUtils.getDeviceId();
        String android_version = DeviceInfoUtils.getAndroidVersion();
        String model = DeviceInfoUtils.getModel();
        String apk_version_name = context.getString(R.string.app_version);
        String apk_version_code = context.getString(R.string.app_build);
        FeedbackInfo userInfo = new FeedbackInfo(os_uid, model, android_version, apk_version_name, apk_version_code);
        // The client is created once per screen; the send path skips submitting while it is null.
        feedbackManager = new FeedbackClient(this, userInfo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.manage_data_back) {
            LauncherEventLogger.logEvent("Management", "Back", null);
            finish();
        } else if (id == R.id.manage_data_send) {
            if (!canSend) {
                return;
            }
            String email = emailEdit.getText().toString().trim();
            String detail = detailEdit.getText().toString().trim();
            // Both values are trimmed first. isValidEmail already returns false for an empty
            // string, so the email error toast covers blank input. The detail check runs only when
            // the email passes.
            if (!isValidEmail(email) || TextUtils.isEmpty(email)) {
                new CustomToast(getApplicationContext()).show(getResources().getString(R.string.error_email));
                return;
            } else if (TextUtils.isEmpty(detail)) {
                new CustomToast(getApplicationContext()).show(getResources().getString(R.string.gdpr_manage_data_dialog_empty_tip));
                return;
            }

            if (feedbackManager != null) {
                if (handler != null) {
                    // Message 1 shows the loading view before the request starts.
                    handler.sendEmptyMessage(1);
                }
                // Cleared again only when the listener's posted Runnable runs.
                canSend = false;
                userEmail = email;
                // The detail gets a fixed prefix, so "delete my data" is sent as
                // "data_manager_feedback_delete my data". The second argument is empty and the
                // fourth is "[]".
                feedbackManager.submit(email, "", "data_manager_feedback_" + detail, "[]", feedbackListener);
            }
        }
    }

    private FeedbackListener<SubmitResult> feedbackListener = new FeedbackListener<SubmitResult>() {
        @Override
        public final void onResult(SubmitResult response) {
            final SubmitResult feedbackResponse = response;
            // A null response counts as a failure.
            final boolean result = feedbackResponse != null && feedbackResponse.isSuccess();
            // The Runnable runs on the thread whose looper the handler was created with, here the
            // activity's main thread, so view and dialog work happens there.
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (handler != null) {
                        // Message 2 hides the loading view whether the request succeeded or
                        // failed.
                        handler.sendEmptyMessage(2);
                    }
                    canSend = true;

                    if (result) {
                        // The dialog is created and filled once. Later successes show the same
                        // instance with the message set the first time.
                        if (successDialog == null) {
                            successDialog = new FeedbackSuccessDialog(ManageGBDataActivity.this);
                            successDialog.showSuccessMessage(userEmail);
                            // Setting the callback after showSuccessMessage works because the
                            // dialog reads it only on click or Back.
                            successDialog.callback = dialogCallback;
                        }
                        DialogUtils.show(successDialog);
                        LauncherEventLogger.logEvent("Management", "Send", null);
                    } else {
                        ToastUtils.show(getApplicationContext(), getString(R.string.fb_send_err), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    };

    FeedbackSuccessDialog.DismissCallback dialogCallback = new FeedbackSuccessDialog.DismissCallback() {
        @Override
        public final void onConfirm() {
            if (successDialog != null) {
                // Dismissing and then finishing means a confirm from either the button or Back
                // ends the screen.
                DialogUtils.dismiss(successDialog);
                finish();
            }
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The visibility checks make repeated show or hide messages do nothing.
                    if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                        loadingView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private static boolean isValidEmail(String email) {
        boolean isValid = false;
        try {
            String pattern = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(email);
            isValid = m.matches();
        } catch (Exception e) {
        }
        return isValid;
    }
}

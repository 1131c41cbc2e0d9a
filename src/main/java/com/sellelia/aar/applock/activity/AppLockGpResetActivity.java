/*
 * Lets the user set or change how a lost app-lock password is recovered: by a Google account
 * email, or by a security question and answer. onCreate reads the stored recovery type and the
 * requested way from the intent. applyRecoveryLayout then picks one of two layouts, and each
 * layout calls populateOptions to prefill the inputs and build that type's option popup. The
 * recoveryType field is shared state: it decides which popup the picker shows, which branch OK
 * runs and which popup dismissPopups closes. A valid OK stores the new values and type, sets
 * RESULT_OK, lets showResetResult toast or move on, and finishes.
 */
package com.sellelia.aar.applock.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.utils.DialogUtils;
import com.sellelia.aar.applock.AppLockManager;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.base.BaseLifeCycleActivity;
import com.sellelia.aar.applock.utils.DialogManager;
import com.sellelia.aar.applock.utils.DimenUtil;
import com.sellelia.aar.applock.utils.GoogleAccountHelper;
import com.sellelia.aar.applock.utils.RecoveryInfoHelper;
import com.sellelia.aar.applock.share.PrefsUtil;
import com.sellelia.aar.applock.track.AppLockTracker;
import com.sellelia.aar.applock.widget.OptionPopup;
import com.ui.lib.customview.CustomToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppLockGpResetActivity extends BaseLifeCycleActivity implements View.OnClickListener {
    private LinearLayout      recoverySpinnerLayout;
    private EditText          inputEdit;
    private EditText          answerEdit;
    private View              answerLayout;
    private View              answerLine;
    private TextView          tipsText;
    private TextView          methodText;
    private TextView          titleText;
    private TextView          contentText;
    private View              dividerLine;

    private OptionPopup       emailPopup;
    private OptionPopup       questionPopup;
    /**
     * Type of the layout on screen, set only by applyGoogleLayout or applyQuestionLayout. It may
     * differ from the stored type until OK is pressed.
     */
    private String            recoveryType;
    /**
     * Requested way from the launching intent; "way_email" or "way_question" overrides the stored
     * type when choosing the first layout.
     */
    private String            wantedWay;
    private AccountManager    accountManager;

    private String            nextPackageName;
    private String            nextClassName;
    private int               sourceType;
    private CustomToast       toast;

    /**
     * The saved values are read just before new ones are written on OK, and the entered values are
     * kept beside them. showResetResult compares the two sets to decide whether a "reset done"
     * toast is shown.
     */
    private String savedEmail    = "";
    private String savedQuestion = "";
    private String savedAnswer   = "";
    private String email         = "";
    private String question      = "";
    private String answer        = "";

    /**
     * Starts the screen for a result with both next-activity extras set to null. A screen opened
     * this way never goes on to another activity from showResetResult.
     */
    public static void launch(Activity activity, int reqCode, int source,
            String want) {
        Intent i = new Intent(activity, AppLockGpResetActivity.class);
        i.putExtra("source", source);
        i.putExtra("mNextActPackageName", (String) null);
        i.putExtra("mNextActClassName", (String) null);
        i.putExtra("wanttowhatway", want);

        activity.startActivityForResult(i, reqCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_gp_reset);
        int systemBarColor = getResources().getColor(
                R.color.color_app_clean_btn_bg);
        applyStatusBarColor(systemBarColor);
        AppLockTracker.track(1048);
        titleText = findViewById(R.id.lockview_bg_title_text);
        recoverySpinnerLayout = findViewById(R.id.recovery_spinner_layout);
        dividerLine = findViewById(R.id.v_line);
        inputEdit = findViewById(R.id.et_edittext);
        answerEdit = findViewById(R.id.et_answer_text);
        contentText = findViewById(R.id.lockview_content_text);
        answerLayout = findViewById(R.id.answer_edittext_layout);
        answerLine = findViewById(R.id.answer_v_line);
        tipsText = findViewById(R.id.tv_tips);
        methodText = findViewById(R.id.applock_recovery_method_text);

        methodText.setOnClickListener(this);
        recoverySpinnerLayout.setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.lockview_bg_btn_back).setOnClickListener(this);
        findViewById(R.id.applock_recovery_method_text).setOnClickListener(
                this);
        // Registered on the whole tree once, so a touch anywhere outside an EditText hides the
        // soft keyboard.
        setOnTouchListenerForAllViews(findViewById(R.id.applock_gp_reset_top_layout));
        Intent intent = getIntent();
        // Falls back to 2 when the caller gave no source.
        sourceType = intent.getIntExtra("source", 2);
        nextPackageName = intent.getStringExtra("mNextActPackageName");
        nextClassName = intent.getStringExtra("mNextActClassName");
        wantedWay = intent.getStringExtra("wanttowhatway");
        titleText.setText(getString(R.string.applock_app_name));

        // Called last, because applyRecoveryLayout reads wantedWay, which must already be read
        // from the intent.
        applyRecoveryLayout(RecoveryInfoHelper
                .getRecoveryType(getApplicationContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks by the type stored in preferences, not by the layout shown, so switching layouts
        // without saving does not change which event fires.
        if (RecoveryInfoHelper.getRecoveryType(getApplicationContext()).equals(
                "recovery_type_google")) {
            AppLockTracker.track(1058);
        } else if (RecoveryInfoHelper
                .getRecoveryType(getApplicationContext()).equals(
                        "recovery_type_question")) {
            AppLockTracker.track(1059);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the keyboard on stop so it does not stay up over the next screen.
        DialogManager.hideKeyboard(AppLockGpResetActivity.this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.recovery_spinner_layout) {
            // The same picker view opens the question list in question mode and the account list
            // otherwise. Nothing opens if that popup was never built, for example when there were
            // no accounts.
            if ("recovery_type_question".equals(recoveryType)) {
                if (null != recoverySpinnerLayout && null != questionPopup) {
                    questionPopup.show(recoverySpinnerLayout);
                }
            } else {
                if (null != recoverySpinnerLayout && null != emailPopup) {
                    emailPopup.show(recoverySpinnerLayout);
                }
            }
        } else if (id == R.id.tv_ok) {
            if (recoveryType.equals("recovery_type_question")) {
                // Read before the putString below overwrites the same key, so showResetResult
                // still sees the old question and answer.
                savedQuestion = PrefsUtil.getString(getApplicationContext(),
                        "key_recovery_question", null);
                savedAnswer = RecoveryInfoHelper
                        .getRecoveryAnswer(getApplicationContext());

                question = inputEdit.getText().toString().trim();
                answer = answerEdit.getText().toString().trim();

                // Both fields must be non-empty after trimming. Otherwise nothing is saved, and
                // the toast names the question first if both are empty.
                if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer)) {
                    PrefsUtil.putString(getApplicationContext(),
                            "key_recovery_question", question);
                    String answerText = answer;
                    String base64 = null;

                    if (null != answerText) {
                        // The answer is stored Base64-encoded with flags 0 (Base64.DEFAULT) from
                        // the string's default-charset bytes.
                        base64 = Base64.encodeToString(answerText.getBytes(), 0);
                    }
                    PrefsUtil.putString(getApplicationContext(),
                            "key_recovery_answer", base64);

                    AppLockTracker.track(1069);
                    AppLockPasswordInitActivity.markLoggedIn(AppLockGpResetActivity.this);
                    // -1 is Activity.RESULT_OK. It is set before finish so the caller of
                    // startActivityForResult receives it.
                    setResult(-1);
                    showResetResult(recoveryType);
                    // The type is persisted only after showResetResult, which takes the type as a
                    // parameter and does not read the preference.
                    PrefsUtil.putString(getApplicationContext(),
                            "key_recovery_type", recoveryType);
                    finish();
                } else if (TextUtils.isEmpty(question)) {
                    showToast(getApplicationContext(),
                            getString(R.string.security_question_empty));
                } else {
                    showToast(getApplicationContext(),
                            getString(R.string.security_answer_empty));
                }
            } else if (recoveryType.equals("recovery_type_google")) {
                savedEmail = GoogleAccountHelper
                        .getAccountEmail(getApplicationContext());
                email = inputEdit.getText().toString();

                Pattern pattern = Pattern
                        .compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                Matcher mc = pattern.matcher(email);

                if (mc.matches()) {
                    // Only the email is saved in this branch; the raw input is checked and stored
                    // without trimming.
                    PrefsUtil.putString(AppLockGpResetActivity.this,
                            "g_r_e", email);
                    AppLockTracker.track(1069);
                    AppLockPasswordInitActivity.markLoggedIn(AppLockGpResetActivity.this);
                    setResult(-1);
                    showResetResult(recoveryType);
                    PrefsUtil.putString(getApplicationContext(),
                            "key_recovery_type", recoveryType);
                    finish();
                } else {
                    showToast(getApplicationContext(),
                            getString(R.string.applock_gp_reset_email_error));
                }
            }
        } else if (id == R.id.applock_recovery_method_text) {
            // Swaps to the other layout without saving; the stored type changes only on a
            // successful OK.
            if (recoveryType.equals("recovery_type_question")) {
                applyRecoveryLayout("recovery_type_google");
            } else if (recoveryType.equals("recovery_type_google")) {
                applyRecoveryLayout("recovery_type_question");
            }
        } else if (id == R.id.lockview_bg_btn_back) {
            finish();
        }

    }

    private void showResetResult(String recoveryType) {
        // Only when the intent named a next activity: it toasts "set done", refreshes the lock and
        // opens that activity. Otherwise it shows a "reset done" toast only if the stored values
        // changed.
        if (!TextUtils.isEmpty(nextPackageName)
                && !TextUtils.isEmpty(nextClassName)) {
            if (recoveryType.equals("recovery_type_google")) {
                showToast(getApplicationContext(),
                        getString(R.string.gp_email_set_done));
            } else {
                showToast(getApplicationContext(),
                        getString(R.string.security_question_set_done));
            }
            // Any exception from refreshLock is dropped, so the next activity still opens.
            try {
                AppLockManager.getInstance().refreshLock();
            } catch (Exception e) {
            }
            // The permission guide is opened through its own start method; any other class is
            // opened by explicit package and class name.
            if (AppLockPermissionGuideActivity.class.getName().equals(
                    nextClassName)) {
                AppLockPermissionGuideActivity.start(this);
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(nextPackageName,
                        nextClassName));
                startActivity(intent);
            }
        } else if (recoveryType.equals("recovery_type_google")) {
            // Google mode: a toast only if the previously saved email differs from the one
            // entered. Question mode: a toast if either the question or the answer differs.
            if (savedEmail != null && savedEmail.compareTo(email) != 0) {
                showToast(getApplicationContext(),
                        getString(R.string.gp_email_reset_done));
            }
        } else if ((savedQuestion != null && savedQuestion.compareTo(question) != 0)
                || (savedAnswer != null && savedAnswer.compareTo(answer) != 0)) {
            showToast(getApplicationContext(),
                    getString(R.string.security_question_reset_done));
        }
    }

    /**
     * Puts the screen in email mode. The picker and tips get 35dp side margins, the divider 30dp,
     * and the tips an 8dp top margin; the answer row is hidden and the switch label offers the
     * question mode.
     */
    private void applyGoogleLayout(int edittextMarginTop) {
        recoveryType = "recovery_type_google";
        populateOptions(recoveryType);
        LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) recoverySpinnerLayout
                .getLayoutParams();
        int distance = DimenUtil.dpToPx(getApplicationContext(), 35);
        spinnerParams.setMargins(distance, edittextMarginTop, distance, 0);
        recoverySpinnerLayout.setLayoutParams(spinnerParams);

        LinearLayout.LayoutParams vLineParams = (LinearLayout.LayoutParams) dividerLine
                .getLayoutParams();
        int vLineMargin = DimenUtil.dpToPx(getApplicationContext(), 30);
        vLineParams.setMargins(vLineMargin, 0, vLineMargin, 0);
        dividerLine.setLayoutParams(vLineParams);

        LinearLayout.LayoutParams tvTipsParams = (LinearLayout.LayoutParams) tipsText
                .getLayoutParams();
        int tipsMargin = DimenUtil.dpToPx(getApplicationContext(), 35);
        tvTipsParams.setMargins(tipsMargin,
                DimenUtil.dpToPx(getApplicationContext(), 8), tipsMargin, 0);
        tipsText.setLayoutParams(tvTipsParams);

        contentText.setText(getString(R.string.applock_gp_reset_title));

        // Moves the cursor to the end of the text populateOptions just filled in.
        inputEdit.setSelection(inputEdit.getText().length());
        answerLayout.setVisibility(View.GONE);
        answerLine.setVisibility(View.GONE);

        tipsText.setText(Html.fromHtml(getString(R.string.applock_gp_reset_desc)));

        methodText.setText(getString(R.string.recovery_change_to_question));
    }

    /**
     * Same margins as the email layout, but it shows the answer row and the question texts, and
     * the switch label offers the Google mode.
     */
    private void applyQuestionLayout(int edittextMarginTop) {
        recoveryType = "recovery_type_question";
        populateOptions(recoveryType);
        LinearLayout.LayoutParams spinnerParams = (LinearLayout.LayoutParams) recoverySpinnerLayout
                .getLayoutParams();
        int margin = DimenUtil.dpToPx(getApplicationContext(), 35);
        spinnerParams.setMargins(margin, edittextMarginTop, margin, 0);
        recoverySpinnerLayout.setLayoutParams(spinnerParams);

        LinearLayout.LayoutParams vLineParams = (LinearLayout.LayoutParams) dividerLine
                .getLayoutParams();
        int vLineMargin = DimenUtil.dpToPx(getApplicationContext(), 30);
        vLineParams.setMargins(vLineMargin, 0, vLineMargin, 0);
        dividerLine.setLayoutParams(vLineParams);

        LinearLayout.LayoutParams tvTipsParams = (LinearLayout.LayoutParams) tipsText
                .getLayoutParams();
        int tipsMargin = DimenUtil.dpToPx(getApplicationContext(), 35);
        tvTipsParams.setMargins(tipsMargin,
                DimenUtil.dpToPx(getApplicationContext(), 8), tipsMargin, 0);
        tipsText.setLayoutParams(tvTipsParams);

        contentText.setText(getString(R.string.applock_question_recovery_title));

        inputEdit.setSelection(inputEdit.getText().length());
        answerLayout.setVisibility(View.VISIBLE);
        answerLine.setVisibility(View.VISIBLE);

        tipsText.setText(Html
                .fromHtml(getString(R.string.applock_question_recovery_desc)));

        methodText.setText(getString(R.string.recovery_change_to_google));
    }

    /**
     * wantedWay wins over the stored type. For example, a stored "recovery_type_google" with
     * "way_question" opens the question layout. A stored "recovery_type_default" opens email only
     * for "way_email", so a null way gives the question layout. Any other type leaves the layout
     * untouched.
     */
    private void applyRecoveryLayout(String type) {
        int edittextMarginTop = getResources().getDimensionPixelSize(
                R.dimen.applock_gp_reset_edittext_margin_top);
        switch (type) {
        case "recovery_type_default":
            if ("way_email".equals(wantedWay)) {
                applyGoogleLayout(edittextMarginTop);
            } else {
                applyQuestionLayout(edittextMarginTop);
            }
            break;
        case "recovery_type_question":
            if (!TextUtils.isEmpty(wantedWay) && wantedWay.equals("way_email")) {
                applyGoogleLayout(edittextMarginTop);
            } else {
                applyQuestionLayout(edittextMarginTop);
            }
            break;

        case "recovery_type_google":
            if (!TextUtils.isEmpty(wantedWay)
                    && wantedWay.equals("way_question")) {
                applyQuestionLayout(edittextMarginTop);
            } else {
                applyGoogleLayout(edittextMarginTop);
            }
            break;

        default:
            break;
        }

    }

    /**
     * Fills the inputs for the given type and builds that type's popup. Each popup is created once
     * only, so later layout switches reuse the list captured the first time.
     */
    private void populateOptions(String recoveryType) {
        List<String> questions;
        String[] questionsArray;
        switch (recoveryType) {
        case "recovery_type_google":
            // The email list is every "com.google" account name, plus the helper's saved email if
            // that is not already in the list.
            accountManager = AccountManager.get(this);
            Account[] accounts = accountManager
                    .getAccountsByType("com.google");
            final List<String> emails = new ArrayList<String>();
            String defaultEmail = GoogleAccountHelper
                    .getAccountEmail(AppLockGpResetActivity.this);
            if (accounts.length > 0) {
                for (Account account : accounts) {
                    emails.add(account.name);
                }
                AppLockTracker.track(1049);
            } else {
                AppLockTracker.track(1050);
            }
            if (!TextUtils.isEmpty(defaultEmail)
                    && !emails.contains(defaultEmail)) {
                emails.add(defaultEmail);
            }
            inputEdit.setEnabled(true);
            // Prefill order: the saved email first, then the first account, then an empty field.
            if (TextUtils.isEmpty(defaultEmail)) {
                if (emails.size() > 0) {
                    inputEdit.setText(emails.get(0));
                } else {
                    inputEdit.setText("");
                }
            } else {
                inputEdit.setText(GoogleAccountHelper
                        .getAccountEmail(AppLockGpResetActivity.this));
            }
            if (emails.size() > 0) {
                // Picking an account copies it into the input, puts the cursor at its end and
                // closes the popup.
                if (null == emailPopup) {
                    emailPopup = new OptionPopup(AppLockGpResetActivity.this,
                            emails, new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(
                                        AdapterView<?> parent, View view,
                                        int position, long id) {
                                    String email = emails.get(position)
                                            .toString();
                                    inputEdit.setText(email);
                                    inputEdit.setSelection(email.length());
                                    dismissPopups();
                                }
                            });
                }
            } else {
                // With no accounts and no saved email the list is empty. No popup is built, so the
                // picker does nothing and the user must type an email.
                showToast(getApplicationContext(),
                        getString(R.string.applock_gp_no_accounts));
            }
            break;

        case "recovery_type_question":
            questionsArray = getResources().getStringArray(
                    R.array.questions_group);
            questions = new ArrayList<String>();
            if (questionsArray.length > 0) {
                Collections.addAll(questions, questionsArray);
            }
            // Only when neither a question nor an answer is stored is the first preset question
            // shown with an empty answer; otherwise the stored pair is restored.
            if (TextUtils.isEmpty(RecoveryInfoHelper
                    .getRecoveryAnswer(getApplicationContext()))
                    && TextUtils.isEmpty(PrefsUtil.getString(
                            getApplicationContext(),
                            "key_recovery_question", null))) {
                inputEdit.setText(questions.get(0));
                answerEdit.setText("");
            } else {
                inputEdit.setText(PrefsUtil.getString(
                        getApplicationContext(), "key_recovery_question", null));
                answerEdit
                        .setText(RecoveryInfoHelper
                                .getRecoveryAnswer(getApplicationContext()));
                answerEdit.setSelection(answerEdit.getText().toString()
                        .length());
            }
            // A preset question is shown read-only, while a custom question that matches no preset
            // entry stays editable.
            boolean isSystemQuestion = questions.contains(inputEdit.getText()
                    .toString());

            inputEdit.setEnabled(!isSystemQuestion);
            // The same list object is captured by the listener, so positions map straight to the
            // preset questions.
            if (questions.size() > 0 && null == questionPopup) {
                final List<String> questionOptions = questions;
                questionPopup = new OptionPopup(AppLockGpResetActivity.this,
                        questionOptions, new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                final String enteredString = questionOptions
                                        .get(position).toString();
                                // Entry 3 lets the user type a question of their own
                                if (position == 3) {
                                    inputEdit.setEnabled(true);
                                    inputEdit.setText("");
                                    inputEdit.requestFocus();
                                    getWindow().setSoftInputMode(
                                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                } else {
                                    // Choosing a different preset question clears the answer,
                                    // since the old answer belonged to another question; choosing
                                    // the same one keeps it.
                                    if (!inputEdit.getText().toString()
                                            .equals(enteredString)) {
                                        answerEdit.setText("");
                                    }
                                    inputEdit.setEnabled(false);
                                    inputEdit.setText(enteredString);
                                    answerEdit.requestFocus();
                                }
                                dismissPopups();
                            }
                        });
            }
            break;
        }
    }

    /**
     * One CustomToast is created on first use with the context passed then (always the application
     * context here) and reused for every later message.
     */
    private void showToast(Context context, CharSequence textId) {
        if (null == toast) {
            toast = new CustomToast(context);
        }
        toast.show(textId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPopups();
    }

    /**
     * Closes only the popup of the current type; the other popup, if it was ever built, is not
     * touched here.
     */
    public final void dismissPopups() {
        if ("recovery_type_question".equals(recoveryType)) {
            if (null != questionPopup) {
                DialogUtils.dismiss(questionPopup.popupWindow);
            }
        } else {
            if (null != emailPopup) {
                DialogUtils.dismiss(emailPopup.popupWindow);
            }
        }
    }

    /**
     * Walks the view tree depth-first. Every view except EditTexts gets the keyboard-hiding
     * listener, so tapping a text field does not close the keyboard it opens. ViewGroups get the
     * listener and also have their children visited.
     */
    public void setOnTouchListenerForAllViews(final View v) {
        if (!(v instanceof android.widget.EditText)) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    DialogManager.hideKeyboard(AppLockGpResetActivity.this);
                    // Returning false leaves the touch unconsumed, so clicks and scrolling still
                    // reach the view's normal handling.
                    return false;
                }
            });
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View innerView = ((ViewGroup) v).getChildAt(i);
                setOnTouchListenerForAllViews(innerView);
            }
        }
    }
}

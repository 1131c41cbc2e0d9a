package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.utils.LockStore;

/**
 * Shown over a locked app: its icon and name, and the pattern or password input that is checked
 * against App Lock's stored secret.
 */
public class UnlockView extends LinearLayout {
    public interface Callback {
        boolean onBackHandled();

        void onCloseRequested();

        void onUnlockSuccess();

        void onMoreClicked();
    }

    public final ImageView iconImage;
    public final TextView appNameText;
    public final TextView messageText;
    public final Button moreButton;
    public final EditText passwordInput;
    public final Button okButton;
    private final SecretInput input;
    private Callback callback;
    private String pkgName;
    private boolean stealth;
    private boolean vibrate;
    private int failures;

    public UnlockView(Context context, int style) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(0xFF263238);
        moreButton = new Button(context);
        moreButton.setText(R.string.applock_lockview_more);
        moreButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMoreClicked();
                }
            }
        });
        addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        iconImage = new ImageView(context);
        addView(iconImage);
        appNameText = SecretInput.text(context, 18);
        addView(appNameText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageText = SecretInput.text(context, 14);
        messageText.setText(R.string.applock_unlock_hint);
        addView(messageText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input = new SecretInput(context);
        passwordInput = input.passwordInput;
        okButton = input.okButton;
        input.listener = new SecretInput.Listener() {
            public void onStarted() {
            }

            public void onPassword(String password) {
                check(LockStore.verifyPassword(getContext(), password));
            }

            public void onPattern(int length, String pattern) {
                check(LockStore.verifyPattern(getContext(), pattern));
            }
        };
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void check(boolean matched) {
        input.clear();
        if (matched) {
            failures = 0;
            if (callback != null) {
                callback.onUnlockSuccess();
            }
        } else {
            failures++;
            messageText.setText(getContext().getString(input.type == 1 ? R.string.lockview_pattern_error
                    : R.string.applock_text_password_error));
        }
    }

    public void setStealthMode(boolean stealth) {
        this.stealth = stealth;
    }

    public void setVibrateMode(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** key_lock_type: 0 pattern, 1 password. */
    public void setPasswordType(int type) {
        input.setType(type == 0 ? 1 : 2);
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setIconImg(String packageName) {
        try {
            PackageManager pm = getContext().getPackageManager();
            iconImage.setImageDrawable(pm.getApplicationIcon(packageName));
        } catch (Exception e) {
            iconImage.setImageResource(R.drawable.ic_applock_bg_lock);
        }
    }

    public void setAppNameText(String name) {
        appNameText.setText(name);
    }

    public View getMoreBtnView() {
        return moreButton;
    }

    public void onResume() {
        input.clear();
    }

    public void onPause() {
        input.clear();
    }

    public void setUnlockViewCallback(Callback callback) {
        this.callback = callback;
    }
}

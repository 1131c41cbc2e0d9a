package com.sellelia.aar.applock.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelia.aar.applock.R;

/**
 * App Lock's own lock screen view: title bar with back and more, a message line, the lock image,
 * the pattern or password input, a button to switch between them (setup) and a "forgot" footer.
 */
public class LockView extends LinearLayout {
    public interface Callback {
        void onBack();

        void onReset();

        void onForgot();

        void onInputStarted();

        void onPatternEntered(int length, String pattern);

        void onPasswordEntered(String password);

        void onMore(View anchor);
    }

    public final TextView titleText;
    public final TextView contentText;
    public final ImageView lockImage;
    public final Button backButton;
    public final Button moreButton;
    public final Button changeTypeButton;
    public final Button footerButton;
    public final EditText passwordInput;
    public final Button okButton;
    private final SecretInput input;
    private Callback callback;
    private int contentTextResId;
    private boolean vibrate;
    private boolean initMode;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable restore = new Runnable() {
        public void run() {
            restoreContent();
        }
    };

    public LockView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(0xFF1565C0);
        LinearLayout bar = new LinearLayout(context);
        backButton = new Button(context);
        backButton.setText(R.string.applock_lockview_back);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBack();
                }
            }
        });
        bar.addView(backButton);
        titleText = SecretInput.text(context, 18);
        titleText.setText(R.string.applock_app_name);
        bar.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moreButton = new Button(context);
        moreButton.setText(R.string.applock_lockview_more);
        moreButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMore(v);
                }
            }
        });
        bar.addView(moreButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lockImage = new ImageView(context);
        lockImage.setImageResource(R.drawable.ic_applock_bg_lock);
        addView(lockImage);
        contentText = SecretInput.text(context, 16);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input = new SecretInput(context);
        passwordInput = input.passwordInput;
        okButton = input.okButton;
        input.listener = new SecretInput.Listener() {
            public void onStarted() {
                if (callback != null) {
                    callback.onInputStarted();
                }
            }

            public void onPassword(String password) {
                if (callback != null) {
                    callback.onPasswordEntered(password);
                }
            }

            public void onPattern(int length, String pattern) {
                if (callback != null) {
                    callback.onPatternEntered(length, pattern);
                }
            }
        };
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        changeTypeButton = new Button(context);
        changeTypeButton.setText(R.string.applock_lockview_change_type);
        changeTypeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setLockType(input.type == 1 ? 2 : 1);
                if (callback != null) {
                    callback.onReset();
                }
            }
        });
        addView(changeTypeButton);
        footerButton = new Button(context);
        footerButton.setText(R.string.applock_forget_password);
        footerButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onForgot();
                }
            }
        });
        addView(footerButton);
    }

    /** 1 pattern, 2 password. */
    public void setLockType(int type) {
        input.setType(type);
    }

    public void setChangeTypeButtonVisible(boolean visible) {
        changeTypeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInitMode(boolean initMode) {
        this.initMode = initMode;
    }

    public void setPatternVisibility(boolean visible) {
        input.patternGrid.setAlpha(visible ? 1f : 0.6f);
    }

    public void setVibrateMode(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setLockImageViewVisible(boolean visible) {
        lockImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setActionBarTitleText(String title) {
        titleText.setText(title);
    }

    public void setContentTextResId(int resId) {
        contentTextResId = resId;
        contentText.setText(resId);
    }

    public void setMoreBtnVisible(boolean visible) {
        moreButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setFooterVisibility(int visibility) {
        footerButton.setVisibility(visibility);
    }

    public void setShowReset(boolean show) {
        changeTypeButton.setEnabled(show || initMode);
    }

    public void setMessageRes(int resId, boolean restoreLater) {
        setMessage(getContext().getString(resId), restoreLater);
    }

    public void setMessage(String message, boolean restoreLater) {
        contentText.setText(message);
        if (restoreLater) {
            scheduleRestore();
        }
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }

    /** Shows the screen's standing text again. */
    public void restoreContent() {
        contentText.setTextColor(0xFFFFFFFF);
        if (contentTextResId != 0) {
            contentText.setText(contentTextResId);
        }
    }

    public void resetInput() {
        input.clear();
    }

    public void clearInput() {
        input.clear();
    }

    public void shakeIfNot() {
        TranslateAnimation shake = new TranslateAnimation(-12, 12, 0, 0);
        shake.setDuration(60);
        shake.setRepeatCount(3);
        contentText.startAnimation(shake);
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(100);
            }
        }
    }

    public void scheduleRestore() {
        handler.removeCallbacks(restore);
        handler.postDelayed(restore, 1500);
    }

    public void setLockViewCallback(Callback callback) {
        this.callback = callback;
    }
}

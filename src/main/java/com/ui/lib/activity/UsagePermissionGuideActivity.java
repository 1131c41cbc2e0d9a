/*
 * Shows a guide in which a hand image slides across a switch, turning it on, then snaps back and
 * turns it off, repeating three times before the activity finishes itself; the OK button or a tap
 * on the root view finishes it early. The launchers start it as a new task, optionally 600 ms
 * later. onCreate posts message 2 after a fixed 400 ms, and the handler builds the forward and
 * back animators once, runs them in sequence and restarts the sequence from its end listener.
 * onDestroy drains the handler and cancels the set and both animators.
 */
package com.ui.lib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.utils.DensityUtil;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.ui.lib.R;
import com.ui.lib.customview.SwitchButton;

public class UsagePermissionGuideActivity extends ProcessBaseActivity {

    private SwitchButton switchButton;
    private ImageView handImage;
    private TextView okButton;
    private View rootView;

    private Context context;

    int playCount;

    private long animateDelay;

    private ObjectAnimator handForwardAnimator;
    private ObjectAnimator handBackAnimator;
    AnimatorSet guideAnimatorSet;

    /**
     * The null check runs before posting, and new Handler() needs a Looper on the calling thread,
     * such as the main thread.
     */
    public static void launchGuideDelayed(final Context context) {
        if (context == null) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UsagePermissionGuideActivity.launchGuide(context);
            }
        }, 600);
    }

    public static void launchGuide(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, UsagePermissionGuideActivity.class);
        // Required when the context is not an activity; no extras are passed, so the delay is
        // fixed in onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the handler can pass this activity to DensityUtil.convertSize.
        context = this;
        setContentView(R.layout.activity_usage_guide);
        switchButton = findViewById(R.id.na_guide_switch_btn);
        handImage = findViewById(R.id.na_guide_hand_img);
        okButton = findViewById(R.id.na_guide_ok);
        rootView = findViewById(R.id.root);

        switchButton.setTintColor(getResources().getColor(R.color.color_2C66DA));
        switchButton.setAnimationDuration(600);
        switchButton.setClickable(false);

        animateDelay = 400;

        okButton.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);

        if (handler != null) {
            // Posted from onCreate rather than onResume, so the animation starts once per creation
            // and a pause and resume does not replay it.
            handler.sendEmptyMessageDelayed(2, animateDelay);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (guideAnimatorSet != null) {
            // Listeners are removed first because cancel() also fires onAnimationEnd, which would
            // count a play and start the set again.
            guideAnimatorSet.removeAllListeners();
            guideAnimatorSet.cancel();
            guideAnimatorSet = null;
        }
        if (handForwardAnimator != null) {
            handForwardAnimator.cancel();
            handForwardAnimator = null;
        }
        if (handBackAnimator != null) {
            handBackAnimator.cancel();
            handBackAnimator = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    int translateWidth = 0;
                    if (switchButton != null) {
                        int btnWidth = switchButton.getWidth();

                        // Read about 400 ms after onCreate, once layout has given the switch a
                        // width; a width of 0 would leave the hand in place.
                        translateWidth = DensityUtil.convertSize(context, btnWidth);
                    }
                    int finalTranslateWidth = translateWidth;
                    if (handForwardAnimator == null) {
                        handForwardAnimator = ObjectAnimator.ofFloat(handImage, View.TRANSLATION_X, 0, finalTranslateWidth);
                        handForwardAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        handForwardAnimator.setDuration(600);
                        handForwardAnimator.addListener(switchOnListener);
                    }

                    if (handBackAnimator == null) {
                        handBackAnimator = ObjectAnimator.ofFloat(handImage, View.TRANSLATION_X, translateWidth, 0);
                        handBackAnimator.setDuration(0);
                        handBackAnimator.addListener(switchOffListener);
                    }
                    if (guideAnimatorSet == null) {
                        guideAnimatorSet = new AnimatorSet();
                        // With no hold between them a play lasts about 600 ms and the switch turns
                        // off as soon as the hand arrives; restarts wait 1000 ms, so three plays
                        // take about 600 + 2 × 1600 = 3800 ms.
                        guideAnimatorSet.playSequentially(handForwardAnimator, handBackAnimator);

                        guideAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Counts finished plays, and the third end finishes the activity
                                // instead of restarting.
                                playCount++;
                                if (playCount >= 3) {
                                    UsagePermissionGuideActivity.this.finish();
                                    return;
                                }
                                if (guideAnimatorSet != null) {
                                    guideAnimatorSet.setStartDelay(1000);
                                    guideAnimatorSet.start();
                                }
                            }
                        });
                    }

                    if (!guideAnimatorSet.isRunning()) {
                        guideAnimatorSet.start();
                    }
                    break;
            }
        }
    };

    /**
     * Returns false for swipe-back and, below, for the toolbar; final keeps subclasses from
     * turning either back on.
     */
    @Override
    public final boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public final boolean isToolbarEnabled() {
        return false;
    }

    private AnimatorListenerAdapter switchOnListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (null != switchButton) {
                // The 600 ms check animation runs alongside the hand's 600 ms forward move.
                switchButton.setAnimationDuration(600);
                switchButton.setChecked(true);
            }
        }
    };

    private AnimatorListenerAdapter switchOffListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (null != switchButton) {
                // A 100 ms uncheck matches the hand's instant return.
                switchButton.setAnimationDuration(100);
                switchButton.setChecked(false);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishing leaves any running set to be stopped by onDestroy.
            finish();
        }
    };
}

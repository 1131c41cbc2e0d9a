/*
 * Shows a full-screen guide in which a hand image slides across a switch, turning it on, then
 * snaps back and turns it off, repeating three times before the activity finishes itself; a tap
 * anywhere finishes it early. onResume posts message 1 after animateDelay, and the handler slides
 * the top layout in and then sends message 2. Message 2 builds the forward, pause and back
 * animators once and runs them as one sequence whose end listener counts plays and restarts it.
 * onDestroy drains the handler and drops the animator set so no queued step or restart outlives
 * the activity.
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

public class CommonAccessGuideActivity extends ProcessBaseActivity {

    private SwitchButton switchButton;
    private ImageView handImage;
    private View topLayout;
    private View rootLayout;

    private static final String TAG = CommonAccessGuideActivity.class.getSimpleName();

    int playCount;

    private long animateDelay;

    ObjectAnimator handForwardAnimator;
    private ObjectAnimator handBackAnimator;
    AnimatorSet guideAnimatorSet;

    public TextView guideText;

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread; the context null check happens only when the Runnable
     * runs.
     */
    public static void launchGuideDelayed(final Context context, final String title) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonAccessGuideActivity.launchGuide(context, title);
            }
        }, 600);
    }

    public static void launchGuide(Context context, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CommonAccessGuideActivity.class);
        // Needed because the context may be an application or service context; starting an
        // activity from a non-activity context without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Stored as a long so getLongExtra in onCreate reads it, making the first animation step
        // start 50 ms after resume instead of the 400 ms default.
        intent.putExtra("EXTRA_ANIMATE_DELAY", 50L);
        intent.putExtra("EXTRA_TITLE_TEXT", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_access_guide);

        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 400 ms when the extra is absent; with no intent at all animateDelay
            // stays 0.
            animateDelay = intent.getLongExtra("EXTRA_ANIMATE_DELAY", 400);
        }

        setStatusBarColor(getResources().getColor(R.color.black_alpha_70));
        switchButton = findViewById(R.id.na_guide_switch_btn);
        handImage = findViewById(R.id.na_guide_hand_img);
        topLayout = findViewById(R.id.na_guide_top_layout);
        rootLayout = findViewById(R.id.na_guide_root_layout);
        guideText = findViewById(R.id.na_guide_text);

        switchButton.setTintColor(getResources().getColor(R.color.green));
        switchButton.setAnimationDuration(600);
        switchButton.setClickable(false);

        rootLayout.setOnClickListener(rootClickListener);

        if (guideText != null && getIntent().hasExtra("EXTRA_TITLE_TEXT")) {
            guideText.setText(getIntent().getStringExtra("EXTRA_TITLE_TEXT"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read into a local because onDestroy sets the field to null; each resume posts message 1
        // again, so returning to the activity replays the slide-in.
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, animateDelay);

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
            // Listeners go first because cancel() also fires onAnimationEnd, which would otherwise
            // count a play and restart the set during teardown.
            guideAnimatorSet.removeAllListeners();
            guideAnimatorSet.cancel();
            guideAnimatorSet = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // slide the top layout in, then start the hand animation
                    if (topLayout != null) {
                        // Starts the layout shifted down by its own height and moves it to
                        // translationY 0 over 250 ms, so it rises into its resting place.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(topLayout, View.TRANSLATION_Y, topLayout.getHeight(), 0);
                        objectAnimator.setDuration(250);
                        if (!objectAnimator.isRunning()) {
                            objectAnimator.start();
                            topLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Waits 600 ms, longer than the 250 ms slide, so the hand starts only after
                    // the layout is in place.
                    sendEmptyMessageDelayed(2, 600);
                    break;

                case 2:
                    int translateWidth = 0;
                    if (switchButton != null) {
                        int btnWidth = switchButton.getWidth();

                        // The width is read here, after layout has run, rather than in onCreate
                        // where it would still be 0; a 0 width would leave the hand animating in
                        // place.
                        translateWidth = DensityUtil.convertSize(CommonAccessGuideActivity.this, btnWidth);
                    }
                    int finalTranslateWidth = translateWidth;
                    // Built once and reused, so the distance measured on the first message 2 stays
                    // fixed for later plays and resumes.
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
                        // constant alpha animator used as a pause between forward and back
                        ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(topLayout, View.ALPHA, 1, 1);
                        // One play is 600 ms forward, a 1200 ms hold and an instant return, about
                        // 1800 ms; the first play has no start delay and each restart waits 1000
                        // ms, so three plays take about 1800 + 2 × 2800 = 7400 ms.
                        guideAnimatorSet.playSequentially(handForwardAnimator, alphaObjectAnimator.setDuration(1200), handBackAnimator);

                        guideAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // playCount counts finished plays, and the third end finishes the
                                // activity instead of restarting.
                                playCount++;
                                if (playCount >= 3) {

                                    if (null != handForwardAnimator) {
                                        handForwardAnimator.cancel();
                                        handForwardAnimator = null;
                                    }

                                    CommonAccessGuideActivity.this.finish();
                                    return;
                                }
                                if (guideAnimatorSet != null) {
                                    guideAnimatorSet.setStartDelay(1000);
                                    guideAnimatorSet.start();
                                }
                            }
                        });
                    }
                    // Skips a second start when message 2 arrives while the sequence is still
                    // running, for example after a quick pause and resume.
                    if (!guideAnimatorSet.isRunning()) {
                        guideAnimatorSet.start();
                    }
                    break;
            }
        }
    };
    private AnimatorListenerAdapter switchOnListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Runs the switch's 600 ms check animation alongside the hand's 600 ms forward move so
            // both finish together.
            if (null != switchButton) {
                switchButton.setAnimationDuration(600);
                switchButton.setChecked(true);
            }
        }
    };

    private AnimatorListenerAdapter switchOffListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // A short 100 ms uncheck matches the hand's instant return.
            if (null != switchButton) {
                switchButton.setAnimationDuration(100);
                switchButton.setChecked(false);
            }
        }
    };

    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (guideAnimatorSet != null) {
                // Listeners are removed before cancel, as in onDestroy, so the end callback cannot
                // restart the set; the set itself is released later in onDestroy.
                guideAnimatorSet.removeAllListeners();
                guideAnimatorSet.cancel();
            }
            finish();
        }
    };
}

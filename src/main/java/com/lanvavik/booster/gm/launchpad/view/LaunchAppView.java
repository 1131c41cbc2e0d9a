package com.lanvavik.booster.gm.launchpad.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon that is shown while a game is being launched.
 */
public class LaunchAppView extends ImageView {
    public interface AnimListener {
        void onAnimEnd();
    }

    public boolean animating;
    public Animator firstAnimator;
    public Animator secondAnimator;
    public Animator thirdAnimator;
    public Animator fourthAnimator;
    public Animator fifthAnimator;
    public Animator sixthAnimator;
    public Animator seventhAnimator;
    public Handler handler = new Handler(Looper.getMainLooper());
    private AnimListener animListener;

    public LaunchAppView(Context context) {
        super(context);
    }

    public LaunchAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimiListneer(AnimListener listener) {
        animListener = listener;
    }
}

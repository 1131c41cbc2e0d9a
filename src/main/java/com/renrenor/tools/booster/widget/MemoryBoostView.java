package com.renrenor.tools.booster.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The meter of the memory boost screen: a spinner (rotateView) and a row of the icons of the
 * packages being scanned. Its handler drives the steps: message 4 ends the scan, message 1 clears
 * the icons (the clean animation), message 5 ends the boost animation; each step is reported to
 * mCallBack.
 */
public class MemoryBoostView extends FrameLayout {

    public interface CallBack {
        void onBoostAnimationEnd();

        void onScanAnimationEnd();

        void onCleanAnimationStart();
    }

    public CallBack mCallBack;
    public View rotateView;
    public ObjectAnimator rotateAnimator;
    public ObjectAnimator fadeInAnimator;
    public Animator boostAnimator;
    /** Delay of the next message 4, grown by the caller on each fill. */
    public long animDelay;
    /** Pause between the icons clearing and the end of the boost animation. */
    public long finishDelay = 500L;
    public final List<ImageView> appIcons = new ArrayList<>();
    private final LinearLayout iconRow;

    public final Handler animHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    if (mCallBack != null) {
                        mCallBack.onScanAnimationEnd();
                    }
                    break;
                case 1:
                    startCleanAnimation();
                    break;
                case 5:
                    if (mCallBack != null) {
                        mCallBack.onBoostAnimationEnd();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public MemoryBoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView spinner = new ImageView(context);
        spinner.setImageResource(android.R.drawable.ic_popup_sync);
        spinner.setVisibility(View.GONE);
        rotateView = spinner;
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        iconRow = new LinearLayout(context);
        iconRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(iconRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void setmCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void clearItems() {
        iconRow.removeAllViews();
        appIcons.clear();
    }

    /** Shows the icon of pkg at place index of the row; an unknown package gets the default icon. */
    public void addItem(String pkg, int index) {
        Drawable icon;
        try {
            icon = getContext().getPackageManager().getApplicationIcon(pkg);
        } catch (Exception e) {
            icon = getContext().getPackageManager().getDefaultActivityIcon();
        }
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(icon);
        view.setContentDescription(pkg);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        iconRow.addView(view, Math.min(index, iconRow.getChildCount()), new LinearLayout.LayoutParams(size, size));
        appIcons.add(view);
    }

    /** The icons shrink away one after another; finishDelay later the boost animation ends. */
    private void startCleanAnimation() {
        if (appIcons.isEmpty()) {
            return;
        }
        List<Animator> steps = new ArrayList<>();
        for (ImageView icon : appIcons) {
            AnimatorSet shrink = new AnimatorSet();
            shrink.playTogether(ObjectAnimator.ofFloat(icon, View.SCALE_X, 1f, 0f),
                    ObjectAnimator.ofFloat(icon, View.SCALE_Y, 1f, 0f));
            shrink.setDuration(200L);
            steps.add(shrink);
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(steps);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearItems();
                animHandler.sendEmptyMessageDelayed(5, finishDelay);
            }
        });
        boostAnimator = set;
        set.start();
    }
}

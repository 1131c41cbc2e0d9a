package com.renrenor.tools.booster.ui.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renrenor.tools.booster.R;

/**
 * The intro pager: a welcome page and a second page (SplashItemView2) with the terms link and
 * the Start button. The close animation fades it out and then broadcasts "action_close_splash".
 */
public class SplashView extends ViewPager {

    public interface Callback {
        void onStartClick(View view);

        void onLinkClick(View view);

        void onSplashReady();
    }

    private Callback callback;

    /** Message 1 moves to the next page. */
    public Handler scrollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && getCurrentItem() < pages.length - 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
        }
    };

    private final View[] pages;

    public SplashView(Context context) {
        super(context);
        setId(R.id.splash_view);
        View first = LayoutInflater.from(context).inflate(R.layout.splash_item1, this, false);
        SplashItemView2 second = new SplashItemView2(context);
        pages = new View[]{first, second};
        second.findViewById(R.id.splash_btn_start).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onStartClick(v);
                }
            }
        });
        second.findViewById(R.id.splash_btn_link).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onLinkClick(v);
                }
            }
        });
        setOffscreenPageLimit(pages.length);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public static boolean isAutoScrollEnabled() {
        return true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                if (SplashView.this.callback != null) {
                    SplashView.this.callback.onSplashReady();
                }
            }
        });
    }

    /** Fades the pager out, then tells the host through the "action_close_splash" broadcast. */
    public void playCloseAnimation() {
        final Context context = getContext().getApplicationContext();
        animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                context.sendBroadcast(new Intent("action_close_splash").setPackage(context.getPackageName()));
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollHandler.removeCallbacksAndMessages(null);
    }
}

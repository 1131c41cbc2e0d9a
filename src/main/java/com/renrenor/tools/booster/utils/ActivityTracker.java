package com.renrenor.tools.booster.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.renrenor.tools.booster.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the feature screens (boost, battery) that are open, and small UI helpers those screens
 * share.
 */
public final class ActivityTracker {
    private static final List<WeakReference<Activity>> tracked = new ArrayList<>();

    private ActivityTracker() {
    }

    /** Records a feature screen; screens already finished are dropped. */
    public static synchronized void track(Activity activity) {
        Iterator<WeakReference<Activity>> it = tracked.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing() || a == activity) {
                it.remove();
            }
        }
        tracked.add(new WeakReference<Activity>(activity));
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The cooler's tip text with each argument highlighted. */
    public static SpannableStringBuilder buildTips(Activity activity, String[] args) {
        String text = activity.getString(R.string.cpu_cooler_tips, (Object[]) args);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int from = 0;
        for (String arg : args) {
            int start = text.indexOf(arg, from);
            if (start >= 0) {
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC107")), start, start + arg.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = start + arg.length();
            }
        }
        return ssb;
    }
}

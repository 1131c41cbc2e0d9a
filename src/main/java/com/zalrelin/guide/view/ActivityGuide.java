package com.zalrelin.guide.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrelin.core.FantasyCore;

/**
 * Presents the guide as the guide screen the host names (its first router class).
 */
public class ActivityGuide extends Guide {

    public ActivityGuide(Activity activity) {
        super(activity);
    }

    @Override
    public void show() {
        String guideActivity = FantasyCore.getInstance().getGuideActivity();
        if (TextUtils.isEmpty(guideActivity)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, guideActivity);
        GuideViewState.setShowing(true);
        activity.startActivity(intent);
    }
}

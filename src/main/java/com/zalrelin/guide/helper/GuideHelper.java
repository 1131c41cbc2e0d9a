package com.zalrelin.guide.helper;

import android.app.Activity;

import com.zalrelin.core.FantasyCore;
import com.zalrelin.guide.view.ActivityGuide;
import com.zalrelin.guide.view.DialogGuide;
import com.zalrelin.guide.view.Guide;

/**
 * Picks how the privacy guide is presented from the host's guide mode: mode 2 as a dialog,
 * other modes as the guide screen.
 */
public class GuideHelper {
    public final Guide guide;

    public GuideHelper(Activity activity) {
        FantasyCore.Config config = FantasyCore.getInstance().config;
        if (config != null && config.getGuideMode() == 2) {
            guide = new DialogGuide(activity);
        } else {
            guide = new ActivityGuide(activity);
        }
    }
}

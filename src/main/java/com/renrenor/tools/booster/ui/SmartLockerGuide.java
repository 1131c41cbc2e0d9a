/*
 * Decides whether the smart-locker guide may be shown, keeping a show count, a last-show time and
 * an enable flag in preferences. shouldShowGuide picks a wait rule by the stored count. At count 0
 * it shows when the home-enter count equals a configured threshold, or once a first interval has
 * passed since an init time. At counts 1 and 2 it waits a second or third configured interval
 * after the time stored by recordLastShowTime. isGuideSuppressed separately blocks the guide once
 * the locker was used, the count reaches 3, or enableGuide was never called.
 */
package com.renrenor.tools.booster.ui;

import android.content.Context;

import com.android.commonlib.utils.TimeUtils;
import com.config.prop.file.PropConfig;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.tools.booster.utils.GuideTracker;
import com.ui.lib.prefs.SharedPrefs;

public final class SmartLockerGuide {
    // key { guide count}
    private static final String SP_KEY_SMART_LOCKER_GUIDE_CNT = "SP_KEY_SMART_LOCKER_GUIDE_CNT";
    // key {last show time}
    private static final String SP_KEY_LAST_SHOW_TIME = "SP_KEY_LAST_SHOW_TIME";
    // key {can show guide}
    private static final String SP_KEY_CAN_SHOW_GUIDE = "SP_KEY_CAN_SHOW_GUIDE";

    /**
     * Fallback wait after the first show when the config has no guide_second_interval; the next
     * constant plays the same role for guide_third_interval.
     */
    private static final long secondIntervalDefault = TimeUtils.daysToMillis(2);
    private static final long thirdIntervalDefault = TimeUtils.daysToMillis(7);

    /**
     * Writing 5 puts the count outside 0..2, so shouldShowGuide drops to its default branch and
     * returns false, and isGuideSuppressed returns true on its count check.
     */
    public static void resetGuideCount(Context context) {
        int guideCount = 5;
        PrefUtils.putInt(context, SP_KEY_SMART_LOCKER_GUIDE_CNT, guideCount);
    }

    /**
     * Stores the wall-clock time that the count 1 and 2 branches of shouldShowGuide measure
     * elapsed time from, so call it when the guide is actually displayed.
     */
    public static void recordLastShowTime(Context context) {
        long lastShowTime = System.currentTimeMillis();
        PrefUtils.putLong(context, SP_KEY_LAST_SHOW_TIME, lastShowTime);
        GuideTracker.onGuideShown(context);
    }

    /**
     * Without this flag isGuideSuppressed always returns true, whatever the count.
     */
    public static void enableGuide(Context context) {
        PrefUtils.putInt(context, SP_KEY_CAN_SHOW_GUIDE, 1);
    }

    public static boolean shouldShowGuide(Context context) {
        boolean shouldShowGuide = false;

        // A missing key reads as 0, which selects the first-guide branch.
        int guideCnt = PrefUtils.getInt(context, SP_KEY_SMART_LOCKER_GUIDE_CNT, 0);
        switch (guideCnt) {
            case 0:
                // only for first enter Guide when enter home
                int defaultThreshold = 5;
                int threshold = PropConfig.getInt(context, "smart_locker_config.prop", "enter_home_count", defaultThreshold);
                // Equality, not at-least: with threshold 5, a home-enter count of 6 gives false
                // and the decision falls to the time rule below.
                boolean trigger = SharedPrefs.getInt(context, "sp_key_enter_home_count") == threshold;

                boolean shouldwaitFirst = false;
                if (!trigger) {
                    long startTime = PrefUtils.getLong(context, "sp_key_guide_init_time", 0L);
                    long firstInterval = PropConfig.getLong(context, "smart_locker_config.prop",
                            "guide_first_interval", 10 * 60 * 1000L);
                    long elapsedFirst = System.currentTimeMillis() - startTime;
                    // Waits only while elapsed is in 0..interval; with the 10-minute default
                    // (600000 ms), 300000 ms waits and 700000 ms shows. A negative elapsed or a
                    // missing init time (read as 0, giving a huge elapsed) means no wait, so the
                    // guide shows.
                    shouldwaitFirst = elapsedFirst <= firstInterval
                            && elapsedFirst >= 0;
                }

                shouldShowGuide = trigger || (!shouldwaitFirst);
                break;
            case 1:
                long lastShowTime = PrefUtils.getLong(context, SP_KEY_LAST_SHOW_TIME, 0L);
                long will = PropConfig.getLong(context, "smart_locker_config.prop", "guide_second_interval", secondIntervalDefault);
                long elapsed = System.currentTimeMillis() - lastShowTime;
                // Same window rule: with the 2-day default, one day elapsed gives false and three
                // days give true. A missing last-show time reads as 0, so elapsed is the whole
                // current epoch time and the guide shows.
                shouldShowGuide = !(elapsed <= will &&
                        elapsed >= 0);
                break;
            case 2:
                long lastShowTimeTwo = PrefUtils.getLong(context, SP_KEY_LAST_SHOW_TIME, 0L);
                long willBe = PropConfig.getLong(context, "smart_locker_config.prop", "guide_third_interval", thirdIntervalDefault);
                long elapsedTwo = System.currentTimeMillis() - lastShowTimeTwo;
                shouldShowGuide = !(elapsedTwo <= willBe
                        && elapsedTwo >= 0);
                break;
            // Counts of 3 or more, and negative counts, keep the false initial value.
            default:
                break;
        }
        return shouldShowGuide;
    }

    /**
     * Returns true to block the guide; the checks run in order and the first match wins.
     */
    public static boolean isGuideSuppressed(Context context) {
        // -1 when the key was never written, which does not block.
        int canUseSmartLocker = PrefUtils.getInt(context, "sp_key_has_ever_used_smart_locker", -1);
        if (canUseSmartLocker == 1) {
            return true;
        }

        int guideCnt = PrefUtils.getInt(context, SP_KEY_SMART_LOCKER_GUIDE_CNT, 0);
        if (guideCnt >= 3) {
            return true;
        }

        boolean enableShowGuide = PrefUtils.getInt(context, SP_KEY_CAN_SHOW_GUIDE, 0) == 1;
        if (!enableShowGuide) {
            return true;
        }

        return false;
    }
}

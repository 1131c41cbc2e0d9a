package com.renrenor.tools.booster.widget.card.model;

import android.view.View;

import com.renrenor.tools.booster.widget.card.BoostHomeHolder;

/**
 * Home header card: RAM and disk figures and the listeners of the feature entries.
 */
public class BoostHomeModel extends CardModel {
    public static final int TYPE = 14;

    public View.OnClickListener boostClickListener;
    public BoostHomeHolder.CleanClickListener cleanClickListener;
    public View.OnClickListener junkClickListener;
    public View.OnClickListener antiVirusClickListener;
    public View.OnClickListener appLockClickListener;
    public View.OnClickListener batteryClickListener;
    public View.OnClickListener notificationCleanClickListener;
    public View.OnClickListener cpuCoolerClickListener;
    public boolean cancelAnimation;
    public boolean animationShown;
    public boolean inProgress;
    public long ramUsed;
    public long ramTotal;
    public long diskUsed;
    public long diskTotal;

    @Override
    public int getType() {
        return TYPE;
    }
}

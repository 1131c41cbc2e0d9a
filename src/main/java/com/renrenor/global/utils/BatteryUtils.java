package com.renrenor.global.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery's state from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public final class BatteryUtils {
    public static final class BatteryInfo {
        /** Percent, 0..100. */
        public int level;
    }

    public static BatteryInfo getBatteryInfo(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return null;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) {
            return null;
        }
        BatteryInfo info = new BatteryInfo();
        info.level = level * 100 / scale;
        return info;
    }
}

package com.lib.cpu.temp;

import android.content.Context;

/**
 * Sorts a CPU temperature into the levels the screens colour by: 0 no usable reading, 1 hot,
 * 2 warm, 4 normal.
 */
public final class CpuTempEvaluator {
    public static final int LEVEL_ABNORMAL = 0;
    public static final int LEVEL_HOT = 1;
    public static final int LEVEL_WARM = 2;
    public static final int LEVEL_NORMAL = 4;

    private static final float HOT = 45f;
    private static final float WARM = 38f;

    private CpuTempEvaluator() {
    }

    public static int evaluate(Context context, float temp) {
        if (temp <= 0f || temp > 120f) {
            return LEVEL_ABNORMAL;
        }
        if (temp >= HOT) {
            return LEVEL_HOT;
        }
        if (temp >= WARM) {
            return LEVEL_WARM;
        }
        return LEVEL_NORMAL;
    }
}

package org.ellalor.booster.reward;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Store of the watch-video reward: "reward.score" (points one reward gives) and
 * "reward.points" (points collected).
 */
public final class RewardPrefs {

    private RewardPrefs() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("booster_reward", Context.MODE_PRIVATE);
    }
}

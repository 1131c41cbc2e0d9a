package org.ellalor.booster.reward;

import android.content.SharedPreferences;

/**
 * Credits a reward claim to the collected points.
 */
public final class RewardDispatcher {

    private RewardDispatcher() {
    }

    public static void dispatch(RewardRequest request) {
        if (request == null) {
            return;
        }
        SharedPreferences prefs = RewardPrefs.getPreferences(request.context);
        synchronized (RewardDispatcher.class) {
            prefs.edit().putInt("reward.points", prefs.getInt("reward.points", 0) + request.score).apply();
        }
    }
}

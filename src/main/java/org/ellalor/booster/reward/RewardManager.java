package org.ellalor.booster.reward;

import android.content.Context;

/**
 * Creates the claims of the watch-video reward; each is worth the current "reward.score".
 */
public final class RewardManager {
    private static RewardManager instance;
    private final Context context;

    private RewardManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RewardManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardManager(context);
        }
        return instance;
    }

    public RewardRequest createRewardRequest() {
        return new RewardRequest(context, RewardPrefs.getPreferences(context).getInt("reward.score", 30));
    }
}

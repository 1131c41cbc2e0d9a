package org.ellalor.booster.reward;

import android.content.Context;

/**
 * One claim of the watch-video reward.
 */
public final class RewardRequest {
    final Context context;
    final int score;

    RewardRequest(Context context, int score) {
        this.context = context;
        this.score = score;
    }
}

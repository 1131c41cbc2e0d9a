package org.ellalor.credit.game;

/**
 * Told when a reward (e.g. a watched reward video) was granted.
 */
public interface RewardCallback {
    void onRewardResult(String extraData);
}

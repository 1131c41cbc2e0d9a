package org.ellalor.credit.game;

/**
 * Told what happens in an H5 game: the page's actions (ad click, play, buy, game over, share) and
 * the results the game page gets (free plays, exit, points, cash, reward). Each listener takes
 * the events it cares about.
 */
public interface GameEventListener {
    default void onClickAd(int adId) {
    }

    default void onPlay() {
    }

    default void onBuy(int gameId, int count) {
    }

    default void onGameOver(float score) {
    }

    default void onShare(String message) {
    }

    default void updateFreeCount(int count) {
    }

    default void onGameExit() {
    }

    default void onCreditUpdated(int boon, int credit) {
    }

    default void onBoonUpdated(float boon) {
    }

    default void onRewardResult(String result) {
    }
}

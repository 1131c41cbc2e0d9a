package org.ellalor.credit.game;

/**
 * What an H5 game page calls on window.game.
 */
public interface GameJsBridge {
    void close();

    void clickAd(int adId);

    boolean play(boolean author, boolean isAd);

    float gameOver(float score);

    void share(String message);

    void buy(int gameId, int count);
}

package org.ellalor.credit.game;

/**
 * What an H5 page calls on window.ellalorGame.
 */
public interface H5JsBridge {
    boolean login(String params);

    boolean logout();

    void closePage();

    boolean startPage(String params);

    boolean showAD(String params);
}

package org.ellalor.credit.game;

import org.ellalor.credit.widget.GameWebView;

/**
 * The host app's game listener and the open game view.
 */
public final class GameListenerHolder {
    public static final class Holder {
        public static final GameListenerHolder instance = new GameListenerHolder();
    }

    public GameEventListener listener;
    public GameWebView webView;
}

package com.game;

import android.content.Context;

import com.lanvavik.booster.gm.GameMasterInitializer;

import org.galvalor.stark.openapi.AdLoadParams;

/**
 * This app as the game master module's host: it is attached at start, keeps the listeners the
 * module hands it, and has no ad request of its own to offer (getAdRequest answers null).
 */
public class GameHost implements GameMasterInitializer.GameMasterHost {
    private Context context;
    private GameMasterInitializer.GameMasterListener listener;
    private GameMasterInitializer.ProgressListener progressListener;
    private float progress;

    @Override
    public void attach(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean isActive() {
        return context != null;
    }

    @Override
    public AdLoadParams getAdRequest() {
        return null;
    }

    @Override
    public void setListener(GameMasterInitializer.GameMasterListener listener) {
        this.listener = listener;
    }

    @Override
    public void setProgressListener(GameMasterInitializer.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public float getProgress() {
        return progress;
    }
}

package org.ellalor.credit.game;

import java.util.concurrent.Callable;

/**
 * Stores a game's plays left after a play, off the page's thread.
 */
public class ChanceManagerTask implements Callable<Object> {
    private final ChanceManager manager;

    public ChanceManagerTask(ChanceManager manager) {
        this.manager = manager;
    }

    @Override
    public Object call() {
        manager.save();
        return true;
    }
}

package org.dorravio.library.core;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatcher the engine's background start runs on. */
public final class CloudCoroutines {

    private CloudCoroutines() {
    }

    public static CoroutineDispatcher dispatcher() {
        return Dispatchers.getIO();
    }
}

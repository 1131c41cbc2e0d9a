package org.uma;

import android.app.Application;

/** The application, for the library code that has no context of its own. */
public final class UmaContext {

    public static volatile Application application;

    private UmaContext() {
    }
}

package org.dorravio.library.core;

import android.app.Application;

import org.dorravio.library.storage.CloudFiles;

/** Prepares the engine's storage for the application. */
public final class AppSetup {

    private AppSetup() {
    }

    public static void setup(Application application) {
        if (application != null) {
            CloudFiles.getDir(application);
        }
    }
}

package org.dorravio.library.core;

import java.io.File;

import org.dorravio.library.storage.CloudFiles;
import org.obvabex.common.XalContext;

/** Start-up work of the persist process: drops half-written cloud files left by a killed sync. */
public final class PersistProcessInit {

    private PersistProcessInit() {
    }

    public static void init() {
        File[] files = CloudFiles.getDir(XalContext.getContext()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".tmp")) {
                file.delete();
            }
        }
    }
}

package org.dorravio.library.startup;

import org.dorravio.library.ConfigReader;

/** Loads the config reader early so that it watches for new cloud files from the start. */
public final class Warmup {

    private Warmup() {
    }

    public static void run() {
        try {
            Class.forName(ConfigReader.class.getName());
        } catch (ClassNotFoundException e) {
            // cannot happen
        }
    }
}

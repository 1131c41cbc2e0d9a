package org.ellalor.credit.utils;

import android.content.Context;

import java.io.File;

/**
 * The credit SDK's file folder (downloaded pictures, game data), emptied on logout.
 */
public final class CreditStorage {
    private final File dir;

    private CreditStorage(Context context) {
        dir = new File(context.getFilesDir(), "credit");
    }

    public static CreditStorage get(Context context) {
        return new CreditStorage(context.getApplicationContext());
    }

    public File getDir() {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

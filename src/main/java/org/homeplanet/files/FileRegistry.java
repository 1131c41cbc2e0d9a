package org.homeplanet.files;

import android.content.Context;

import java.io.File;

/** Where named data files live; the cloud config engine provides its copies. */
public final class FileRegistry {

    private static volatile Provider provider;

    private FileRegistry() {
    }

    public interface Provider {
        File getFile(Context context, String name);
    }

    public static void setProvider(Provider p) {
        provider = p;
    }

    /** The provider's file of that name, or null. */
    public static File getFile(Context context, String name) {
        Provider p = provider;
        return p == null ? null : p.getFile(context, name);
    }
}

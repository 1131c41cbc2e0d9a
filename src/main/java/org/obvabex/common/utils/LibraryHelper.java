package org.obvabex.common.utils;

/** Loading of native libraries through an injectable loader. */
public final class LibraryHelper {

    private LibraryHelper() {
    }

    public interface ILibraryLoader {
        void loadLibrary(String name);
    }
}

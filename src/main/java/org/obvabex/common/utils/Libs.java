package org.obvabex.common.utils;

/** Library-level helpers; the process name comes from ProcessUtil. */
public final class Libs {

    private Libs() {
    }

    public static String getCurrentProcessName() {
        return ProcessUtil.getCurrentProcessName();
    }
}

package com.android.commonlib;

/** Facts the common library's users read; the application sets them at start. */
public final class CommonLib {

    public static volatile String versionName;

    private CommonLib() {
    }
}

package org.obvabex.common.utils;

import android.app.Application;

/**
 * Name of the process this code runs in.
 */
public final class ProcessUtil {
    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }
}

package org.obvabex.common.utils;

import android.app.Application;
import android.os.Build;

/**
 * Name of the process this code runs in.
 */
public final class ProcessUtil {
    /**
     * The name the system gives this process, else the command line it was started with, else "".
     */
    public static String getCurrentProcessName() {
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        if (name != null && !name.isEmpty()) {
            return name;
        }
        try (java.io.FileInputStream in = new java.io.FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            int end = 0;
            while (end < n && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }
}

package com.zalrelin.core.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalrelin.core.report.EventLogger;

import java.util.List;

/**
 * Logs what the consent sheet showed and what the user chose.
 */
public final class ConsentLogger {
    private static final int EVENT_ID = 67240565;

    private static void log(String name, String key, String mode, List<String> selected) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", key);
        if (mode != null) {
            bundle.putString("style_s", mode);
        }
        if (selected != null) {
            bundle.putString("text_s", TextUtils.join(",", selected));
        }
        EventLogger.log(EVENT_ID, bundle);
    }

    public static void logShow(String key) {
        log("consent_show", key, null, null);
    }

    public static void logAgree(String key, String mode, List<String> selected) {
        log("consent_agree", key, mode, selected);
    }

    public static void logReject(String key, String mode, List<String> selected) {
        log("consent_reject", key, mode, selected);
    }
}

package com.renrenor.launcher.stats.event;

import android.content.Context;
import android.os.Bundle;

import com.renrenor.launcher.stats.logger.AlexEventLogger;

/**
 * The app's UI event log: each call builds one bundle (name_s, container_s, from_source_s, ...) and
 * hands it to the analytics pipeline through AlexEventLogger. Null values are left out.
 */
public final class LauncherEventLogger {

    /** A page, dialog or card was shown. */
    public static final int EVENT_SHOW = 67240565;
    /** A function was used (operation, result, item change). */
    public static final int EVENT_OPERATION = 67244405;
    /** A click, action or entry. */
    public static final int EVENT_CLICK = 67262581;

    private LauncherEventLogger() {
    }

    private static void put(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    private static void send(int eventId, Bundle bundle) {
        AlexEventLogger.getInstance().logEvent(eventId, bundle);
    }

    private static Bundle bundle(String name, String container, String from) {
        Bundle bundle = new Bundle();
        put(bundle, "name_s", name);
        put(bundle, "container_s", container);
        put(bundle, "from_source_s", from);
        return bundle;
    }

    public static void log(String name, String type, String from) {
        Bundle bundle = new Bundle();
        put(bundle, "name_s", name);
        put(bundle, "type_s", type);
        put(bundle, "from_source_s", from);
        send(EVENT_OPERATION, bundle);
    }

    public static void logEvent(String name, String container, String from) {
        send(EVENT_OPERATION, bundle(name, container, from));
    }

    public static void logEvent(String name, String container, String from, String type, String result, String text) {
        Bundle bundle = bundle(name, container, from);
        put(bundle, "type_s", type);
        put(bundle, "result_code_s", result);
        put(bundle, "text_s", text);
        send(EVENT_OPERATION, bundle);
    }

    public static void logPermissionEvent(String name, String container, String from, String type, String result, String text) {
        logEvent(name, container, from, type, result, text);
    }

    public static void logAction(String name, String container) {
        send(EVENT_CLICK, bundle(name, container, null));
    }

    public static void logAction(String name, String container, String packageName) {
        Bundle bundle = bundle(name, container, null);
        put(bundle, "package_s", packageName);
        send(EVENT_CLICK, bundle);
    }

    public static void logClick(String name, String container, String from) {
        send(EVENT_CLICK, bundle(name, container, from));
    }

    public static void logEnter(String name, String from) {
        send(EVENT_CLICK, bundle(name, null, from));
    }

    public static void logOpen(String name, String from) {
        send(EVENT_CLICK, bundle(name, null, from));
    }

    public static void logShow(String name, String container, String from) {
        send(EVENT_SHOW, bundle(name, container, from));
    }

    public static void logPageView(String name, String container, String from) {
        send(EVENT_SHOW, bundle(name, container, from));
    }

    public static void logFunction(String name, String type, String packageName, String from) {
        Bundle bundle = bundle(name, null, from);
        put(bundle, "type_s", type);
        put(bundle, "package_s", packageName);
        send(EVENT_OPERATION, bundle);
    }

    public static void logItemEvent(String name, String type, String packageName, String from) {
        logFunction(name, type, packageName, from);
    }

    public static void logWithValue(String name, String type, String from, String value) {
        Bundle bundle = bundle(name, null, from);
        put(bundle, "type_s", type);
        put(bundle, "text_s", value);
        send(EVENT_OPERATION, bundle);
    }

    public static void logOperation(String name, String type, String from, String packageName, String result, String style) {
        Bundle bundle = bundle(name, null, from);
        put(bundle, "type_s", type);
        put(bundle, "package_s", packageName);
        put(bundle, "result_code_s", result);
        put(bundle, "style_s", style);
        send(EVENT_OPERATION, bundle);
    }

    /** Result of a memory boost: how it ended, whether accessibility did it, how long it took. */
    public static void logBoostResult(Context context, String result, boolean accessibilityUsed, long time,
            boolean fromUser, String style) {
        Bundle bundle = new Bundle();
        put(bundle, "name_s", "Boost");
        put(bundle, "result_code_s", result);
        put(bundle, "type_s", accessibilityUsed ? "accessibility" : "normal");
        put(bundle, "from_source_s", fromUser ? "user" : "auto");
        put(bundle, "style_s", style);
        bundle.putLong("take_l", time);
        send(EVENT_OPERATION, bundle);
    }

    public static void logBoostResult(Context context, String result, boolean accessibilityUsed,
            boolean accessibilityEnabled, long time, String style) {
        Bundle bundle = new Bundle();
        put(bundle, "name_s", "Boost");
        put(bundle, "result_code_s", result);
        put(bundle, "type_s", accessibilityUsed ? "accessibility" : "normal");
        put(bundle, "flag_s", accessibilityEnabled ? "accessibility_on" : "accessibility_off");
        put(bundle, "style_s", style);
        bundle.putLong("take_l", time);
        send(EVENT_OPERATION, bundle);
    }
}

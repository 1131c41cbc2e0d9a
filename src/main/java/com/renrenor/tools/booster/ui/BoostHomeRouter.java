package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Where the feature screens lead: the classes the app sets at start (home, boost, result, main
 * service) and the ways back home. The int each "home" call takes is the page or caller that
 * leaves; home gets it as extra_from_activity_stack_navigator.
 */
public final class BoostHomeRouter {
    public static Class<?> homeActivity;
    public static Class<?> boostActivity;
    public static Class<?> resultActivity;
    public static Class<?> mainService;

    private BoostHomeRouter() {
    }

    public static void goHome(Context context, int from) {
        Intent intent = new Intent(context, homeActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_from_activity_stack_navigator", from);
        context.startActivity(intent);
    }

    public static void start(Context context, int from) {
        goHome(context, from);
    }

    public static void route(Context context, int from) {
        goHome(context, from);
    }

    public static void open(Context context, int from) {
        goHome(context, from);
    }

    public static void openHome(Context context, int from) {
        goHome(context, from);
    }

    public static void backToHome(Context context, int from) {
        goHome(context, from);
    }

    /** Opens the boost screen in turbo mode (it stops every app it can). */
    public static void startTurboBoost(Context context) {
        Intent intent = new Intent(context, boostActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("force_turbo", true);
        context.startActivity(intent);
    }

    /** Starts the screen again as the only one of a new task, with the given extras. */
    public static void relaunch(Activity activity, ComponentName component, Bundle args) {
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (args != null) {
            intent.putExtras(args);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}

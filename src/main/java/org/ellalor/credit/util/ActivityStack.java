package org.ellalor.credit.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The open credit pages, newest on top.
 */
public final class ActivityStack {
    public static final class ActivityStackHolder {
        public static final ActivityStack instance = new ActivityStack();
    }

    public final Stack<Activity> activities = new Stack<>();
}

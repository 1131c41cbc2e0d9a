package com.lorrodex.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * Callbacks waiting for PermissionCheckActivity, by the key passed in its intent.
 */
public final class CallbackRegistry {
    public final Map<String, PermissionCallback> callbacks = new HashMap<>();

    public static final class Holder {
        public static final CallbackRegistry INSTANCE = new CallbackRegistry();
    }
}

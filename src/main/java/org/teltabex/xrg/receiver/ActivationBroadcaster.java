package org.teltabex.xrg.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.obvabex.common.XalContext;
import org.teltabex.xrg.RegistrationListener;

/**
 * Tells the host about registration: broadcast after an activation answer (the host's callback,
 * and the local broadcast ACTION_REGISTERED with the trigger's action), send at start for an
 * install that is registered already.
 */
public final class ActivationBroadcaster {
    public static final String ACTION_REGISTERED = "org.teltabex.xrg.action.REGISTERED";

    private static volatile RegistrationListener callback;

    public static void setCallback(RegistrationListener listener) {
        callback = listener;
    }

    public static void send(Context context) {
        if (XalContext.registered()) {
            notifyCallback();
        }
    }

    public static void broadcast(Context context, String action) {
        Intent intent = new Intent(ACTION_REGISTERED);
        intent.putExtra("extra_action_name", action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        notifyCallback();
    }

    private static void notifyCallback() {
        RegistrationListener listener = callback;
        if (listener != null) {
            listener.onRegistered(XalContext.registered());
        }
    }
}

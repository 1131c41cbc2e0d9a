package org.n.account.core.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Account events inside the app: LOGIN and REGISTER (signed in), UPDATE_INFO (profile edited),
 * LOGOUT. Screens subclass it and override the hooks they need.
 */
public class EllalorAccountReceiver extends BroadcastReceiver {
    public static final String ACTION_LOGIN = "org.ellalor.account.action.LOGIN";
    public static final String ACTION_REGISTER = "org.ellalor.account.action.REGISTER";
    public static final String ACTION_LOGOUT = "org.ellalor.account.action.LOGOUT";
    public static final String ACTION_UPDATE_INFO = "org.ellalor.account.action.UPDATE_INFO";

    public static void broadcast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void register(Context context, EllalorAccountReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_REGISTER);
        filter.addAction(ACTION_LOGOUT);
        filter.addAction(ACTION_UPDATE_INFO);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    public static void unregister(Context context, EllalorAccountReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_LOGIN.equals(action) || ACTION_REGISTER.equals(action)) {
            onLogin();
        } else if (ACTION_UPDATE_INFO.equals(action)) {
            onProfileUpdate();
        } else if (ACTION_LOGOUT.equals(action)) {
            onLogout();
        }
    }

    protected void onLogin() {
    }

    protected void onAccountRefresh() {
    }

    /** Another account took the place of the signed-in one (credit center). */
    protected void onAccountChanged() {
    }

    protected void onProfileUpdate() {
    }

    protected void onLogout() {
    }
}

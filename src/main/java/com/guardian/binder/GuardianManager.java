package com.guardian.binder;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

/**
 * Starts the app's background services on behalf of any process.
 */
public final class GuardianManager {
    private static GuardianManager instance;
    private final Context context;

    private GuardianManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GuardianManager getService(Context context) {
        if (instance == null) {
            instance = new GuardianManager(context);
        }
        return instance;
    }

    public void startService(Intent intent) throws RemoteException {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            throw new RemoteException(e.getMessage());
        }
    }
}

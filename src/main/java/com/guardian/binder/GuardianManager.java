package com.guardian.binder;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

/**
 * Starts the app's background services on behalf of any process.
 */
public final class GuardianManager {
    private final Context context;

    private GuardianManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GuardianManager getService(Context context) {
        return new GuardianManager(context);
    }

    public void startService(Intent intent) throws RemoteException {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            throw new RemoteException(e.getMessage());
        }
    }
}

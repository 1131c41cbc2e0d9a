package com.renrenor.tools.booster.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.renrenor.plus.remote.RemoteCallback;
import com.renrenor.plus.remote.RemoteService;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound service BaseMainService.sendCommand talks to. Each command intent names the feature the
 * user entered ("com.hermes.superb.oem.enter.*"); the time of the last entry of each is kept in
 * prefs "main_service". When the service goes away, its clients are told to release it.
 */
public class MainService extends BaseMainService {

    private final List<RemoteCallback> callbacks = new ArrayList<>();

    private final RemoteService.RemoteServiceStub binder = new RemoteService.RemoteServiceStub() {
        @Override
        public void handleIntent(Intent intent) {
            if (intent != null && intent.getAction() != null) {
                getSharedPreferences("main_service", Context.MODE_PRIVATE).edit()
                        .putLong(intent.getAction(), System.currentTimeMillis()).apply();
            }
        }

        @Override
        public void registerCallback(RemoteCallback callback) {
            if (callback != null) {
                synchronized (callbacks) {
                    callbacks.add(callback);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        synchronized (callbacks) {
            for (RemoteCallback callback : callbacks) {
                try {
                    callback.onRelease();
                } catch (RemoteException e) {
                    // client gone
                }
            }
            callbacks.clear();
        }
        super.onDestroy();
    }
}

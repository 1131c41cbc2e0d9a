package com.chaos.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity for a page and reports (current type, last type, 1 connected / 0 not)
 * when it changes. Types are ConnectivityManager types, -1 for none.
 */
public class NetworkMonitor {
    public interface NetWorkStatusChanageListener {
        void onNetWorkStatusChanage(int currentNetType, int lastNetType, int status);
    }

    private BroadcastReceiver receiver;
    private int lastType = -2;

    public void init(Activity activity, final NetWorkStatusChanageListener listener) {
        if (activity == null || receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                int type = (info != null && info.isConnected()) ? info.getType() : -1;
                if (lastType != -2 && type != lastType && listener != null) {
                    listener.onNetWorkStatusChanage(type, lastType, type == -1 ? 0 : 1);
                }
                lastType = type;
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Activity activity) {
        if (activity != null && receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        receiver = null;
    }
}

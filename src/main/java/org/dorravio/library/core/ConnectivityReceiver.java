package org.dorravio.library.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.obvabex.common.net.NetworkInfoUtil;

/** CONNECTIVITY_ACTION form of CloudNetworkCallback. */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkInfoUtil.isNetworkConnected(context)) {
            CloudManager.dispatchPayload(new SyncRequest("network"));
        }
    }
}

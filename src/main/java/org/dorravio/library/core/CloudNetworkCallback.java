package org.dorravio.library.core;

import android.net.ConnectivityManager;
import android.net.Network;

/** A network came up: ask for a sync (the module decides whether one is due). */
public class CloudNetworkCallback extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(Network network) {
        CloudManager.dispatchPayload(new SyncRequest("network"));
    }
}

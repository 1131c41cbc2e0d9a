package org.dorravio.library.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

import org.obvabex.common.XalContext;

/**
 * Persist process side of the engine's broadcasts: sync requests from other processes (extra "ef")
 * and events go to the sync handler; counts and metrics go to analytics.
 */
public class EventReceiver extends BroadcastReceiver {

    private final SyncHandler handler;

    public EventReceiver(SyncHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ("WiGntfArHlVICSeVtfHQKPJaxZvyFDLuQtHb".equals(action)) {
            Serializable payload = intent.getSerializableExtra("ef");
            if (payload instanceof SyncRequest) {
                CloudManager.dispatchPayload((SyncRequest) payload);
            }
        } else if ("xwyXqSFesBseXUCok.VZkLpD".equals(action) || "FRATufFQkFIJedcTtMFScFtOvU".equals(action)) {
            Serializable values = intent.getSerializableExtra("evs");
            if (values instanceof Map) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", action);
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) values).entrySet()) {
                    bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
                XalContext.logEvent("cloud", 67305333, bundle);
            }
        } else {
            String event = intent.getStringExtra("ens");
            CloudManager.dispatchPayload(new SyncRequest(event == null ? action : event));
        }
    }
}

package com.lib.feedback;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The feedback client's HTTP calls, tagged by kind ("pull" for the history, "push" for uploads
 * and submits) so the screen can cancel what it no longer needs.
 */
public class RequestQueue {
    final OkHttpClient client = new OkHttpClient();

    public void cancelAll(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}

/*
 * Contract for a push display handler: it reports its pop type and supported message types, whose
 * null default makes PushSdk.setHandler ignore it, and shows or updates messages.
 */
package com.peltevio.sdk.push.handler;

import android.content.Context;

import com.peltevio.sdk.push.model.PushContent;
import com.peltevio.sdk.push.model.PushMessage;

public abstract class PushHandler {
    public abstract PopType getPopType();

    public int[] getSupportedTypes() {
        return null;
    }

    public abstract void show(PushMessage pushMessage, Context context);

    public abstract void showWithConfig(PushMessage pushMessage, PushContent pushContent, Context context);

    public abstract void updateStatus(PushMessage pushMessage, Context context);
}

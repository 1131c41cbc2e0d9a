/*
 * Display handler that pops messages by extension and claims the single type Integer.MAX_VALUE.
 * show and updateStatus parse the body into PushContent, post it through NotificationSender and
 * mark the row shown. showWithConfig posts nothing and fires the content intent directly with the
 * given PushContent.
 */
package com.peltevio.sdk.push.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.peltevio.sdk.push.handler.PopType;
import com.peltevio.sdk.push.handler.PushHandler;
import com.peltevio.sdk.push.handler.PushStatusUpdater;
import com.peltevio.sdk.push.model.PushContent;
import com.peltevio.sdk.push.model.PushMessage;
import com.peltevio.sdk.push.parser.PushContentParser;
import com.peltevio.sdk.push.ui.image.NotificationSender;

public final class PopupPushHandler extends PushHandler {
    @Override // com.peltevio.sdk.push.handler.PushHandler
    public final int[] getSupportedTypes() {
        // A non-empty array, so PushSdk.setHandler accepts this handler.
        return new int[]{Integer.MAX_VALUE};
    }

    @Override // com.peltevio.sdk.push.handler.PushHandler
    public final PopType getPopType() {
        return PopType.POP_BY_Extension;
    }

    @Override // com.peltevio.sdk.push.handler.PushHandler
    public final void show(PushMessage pushMessage, Context context) {
        if (pushMessage != null && !TextUtils.isEmpty(pushMessage.body)) {
            // Null messages and empty bodies are ignored, so nothing is marked shown for them.
            NotificationSender.send(context, pushMessage, PushContentParser.parse(pushMessage.body), pushMessage.messageId, pushMessage.sid);
            PushStatusUpdater.markShown(context, pushMessage);
        }
    }

    @Override // com.peltevio.sdk.push.handler.PushHandler
    public final void showWithConfig(PushMessage pushMessage, PushContent pushContent, Context context) {
        if (pushMessage != null) {
            try {
                // A cancelled PendingIntent is ignored; the message status is left untouched here.
                NotificationSender.createContentIntent(context, pushMessage, pushContent, pushMessage.messageId, pushMessage.sid).send();
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
    }

    @Override // com.peltevio.sdk.push.handler.PushHandler
    public final void updateStatus(PushMessage pushMessage, Context context) {
        if (pushMessage != null && !TextUtils.isEmpty(pushMessage.body)) {
            // Same path as show, including the status update.
            NotificationSender.send(context, pushMessage, PushContentParser.parse(pushMessage.body), pushMessage.messageId, pushMessage.sid);
            PushStatusUpdater.markShown(context, pushMessage);
        }
    }
}

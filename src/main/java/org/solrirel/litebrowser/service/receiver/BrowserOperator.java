package org.solrirel.litebrowser.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.solrirel.litebrowser.main.LiteBrowserActivity;

/**
 * The browser core service's receiver: keeps whether the screen is on and the storage mounted;
 * handler message 4 brings the browser's main screen back.
 */
public final class BrowserOperator extends BroadcastReceiver {
    public final Context context;
    public final Handler handler;
    public volatile boolean screenOn = true;
    public volatile boolean mediaMounted = true;

    public BrowserOperator(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4) {
                    Intent intent = new Intent(BrowserOperator.this.context, LiteBrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BrowserOperator.this.context.startActivity(intent);
                }
            }
        };
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            screenOn = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            mediaMounted = true;
        } else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
            mediaMounted = false;
        }
    }
}

/*
 * Runs a started background service that, on creation, builds a BrowserOperator and registers it
 * for screen on/off broadcasts. It also registers the operator for media mount/eject broadcasts on
 * the file scheme, both system-wide and through LocalBroadcastManager, and registers a separate
 * receiver for locale and screen-on events. onStartCommand forwards a restart action to the
 * operator's handler as delayed message 4. onDestroy undoes every registration and drops any
 * pending message 4, so both methods depend on onCreate having set browserOperator first.
 */
package org.solrirel.litebrowser.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;

import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.solrirel.litebrowser.service.receiver.BrowserOperator;

public class CoreService extends Service {

    /**
     * Built in onCreate and null before then, which is why onStartCommand and onDestroy check it
     * before use.
     */
    private BrowserOperator browserOperator;
    private Context context;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; a null intent returns at
     * once.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            "android.intent.action.LOCALE_CHANGED".equals(intent.getAction());
        }
    };

    protected void dump(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
    }

    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // startForeground is called only below SDK 18, with a bare Notification under id 10811;
        // any exception here is swallowed, so onCreate always goes on to set up the operator.
        if (Build.VERSION.SDK_INT < 18) {
            try {
                Notification notification = new Notification();
                notification.flags |= 64;
                // The priority field is set only above SDK 15.
                if (Build.VERSION.SDK_INT > 15) {
                    notification.priority = 2;
                }
                startForeground(10811, notification);
            } catch (Exception e) {
            }
        }

        this.browserOperator = new BrowserOperator(context);
        BrowserOperator operator = this.browserOperator;
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        // Registration goes through the operator's own context field, the same context onDestroy
        // later unregisters it from.
        operator.context.registerReceiver(operator, intentFilter);
        intentFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        intentFilter.addAction("android.intent.action.MEDIA_EJECT");
        intentFilter.addDataScheme("file");
        operator.context.registerReceiver(operator, intentFilter);
        // Only the media filter is also registered with the local manager, not the screen filter;
        // onDestroy removes this registration as well.
        LocalBroadcastManager.getInstance(operator.context).registerReceiver(operator, intentFilter);
        ThreadPool.getInstance().submit(new Runnable() {
            public final void run() {
                if (!ApkRegisterUtils.shouldRegister(context)) {
                    Context applicationContext = CoreService.this.getApplicationContext();
                    File file = new File(applicationContext.getApplicationInfo().nativeLibraryDir, "libdiskcached.so");
                    file.canExecute();
                }
            }
        });
        IntentFilter localeIntentFilter = new IntentFilter();
        localeIntentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        localeIntentFilter.addAction("android.intent.action.SCREEN_ON");
        registerReceiver(this.localeReceiver, localeIntentFilter);
    }

    /**
     * A null intent or an empty action falls straight through to the return value.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                BrowserOperator browserOperator;
                if ("com.superapps.browser.restart.main.activity".equals(action)) {
                    browserOperator = this.browserOperator;
                    if (!(browserOperator == null || browserOperator.handler == null)) {
                        // Message 4 is posted after 100 ms; if the operator or its handler is
                        // null, the restart request is dropped without notice.
                        browserOperator.handler.sendEmptyMessageDelayed(4, 100);
                    }
                } else if ("com.superapps.browser.schedule_activation".equals(action)) {
                    intent.getIntExtra("extra_tools_notify_operation", -1);
                }
            }
        }
        // 1 is Service.START_STICKY, so the system may recreate the service after killing it and
        // then pass a null intent, which the check above handles.
        return 1;
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.browserOperator != null) {
            this.browserOperator.context.unregisterReceiver(this.browserOperator);
            LocalBroadcastManager.getInstance(this.browserOperator.context).unregisterReceiver(this.browserOperator);
            BrowserOperator browserOperator = this.browserOperator;
            if (browserOperator.handler != null) {
                browserOperator.handler.removeMessages(4);
            }
        }
        unregisterReceiver(this.localeReceiver);
    }

    /**
     * Returns null, so the service cannot be bound and runs only as a started service.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.oreo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.renrenor.global.utils.PrefUtils;

/**
 * Android 8 stops implicit broadcasts to manifest receivers. The application sends
 * "oreo.receiver.action.check": if CheckReceiver (declared in the manifest) gets it, the flag
 * "key_oreo_receiver_need_dynamic_register" becomes 2 (no need); otherwise ReceiverRegistry$1 sets it
 * to 1 and register() listens at run time and hands each broadcast on to the app's own receivers.
 */
public final class ReceiverRegistry {

    static final String KEY_NEED = "key_oreo_receiver_need_dynamic_register";
    static final String KEY_SDK = "key_oreo_receiver_need_dynamic_register_sdk";

    private static volatile ReceiverRegistry instance;

    public final Context context;
    public boolean dynamicRegister;
    private boolean registered;

    private ReceiverRegistry(Context context) {
        this.context = context;
    }

    public static ReceiverRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (ReceiverRegistry.class) {
                if (instance == null) {
                    instance = new ReceiverRegistry(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /** Listens at run time for the broadcasts the manifest receivers no longer get. */
    public synchronized void register() {
        if (registered || !dynamicRegister) {
            return;
        }
        BroadcastReceiver forwarder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Intent explicit = new Intent(intent);
                explicit.setPackage(ctx.getPackageName());
                for (ResolveInfo info : ctx.getPackageManager().queryBroadcastReceivers(explicit, 0)) {
                    try {
                        BroadcastReceiver target = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
                        target.onReceive(ctx, explicit);
                    } catch (Exception e) {
                        // receiver could not be created: skip it
                    }
                }
            }
        };
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addDataScheme("package");
        IntentFilter device = new IntentFilter();
        device.addAction(Intent.ACTION_POWER_CONNECTED);
        device.addAction(Intent.ACTION_POWER_DISCONNECTED);
        device.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            context.registerReceiver(forwarder, packages);
            context.registerReceiver(forwarder, device);
            registered = true;
        } catch (Exception e) {
            // registration refused: the manifest receivers are all there is
        }
    }

    /** Manifest receiver of the check broadcast: receiving it proves manifest receivers still work. */
    public static final class CheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if ("oreo.receiver.action.check".equals(intent.getAction())) {
                PrefUtils.putInt(ctx, KEY_NEED, 2);
                PrefUtils.putInt(ctx, KEY_SDK, Build.VERSION.SDK_INT);
            }
        }
    }
}

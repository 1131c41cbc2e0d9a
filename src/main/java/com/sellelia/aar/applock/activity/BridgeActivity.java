/*
 * Forwards a launch to a component named by static fields. startBridge stores the package and
 * class names and starts BridgeActivity. Its onCreate builds an explicit intent to that component
 * with clear-top, task-on-home and new-task flags, sets "bridge_intent_extra" to 1, copies its own
 * extras and starts it. The activity finishes whether the target starts or fails, or when either
 * name is null.
 */
package com.sellelia.aar.applock.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class BridgeActivity extends Activity {
    /**
     * Shared between startBridge and onCreate; each value lasts until the next startBridge call
     * overwrites it.
     */
    private static String packageName;
    private static String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (packageName != null && className != null) {
            Intent intentNew = new Intent();

            intentNew.setComponent(new ComponentName(packageName, className));

            intentNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_TASK_ON_HOME |
                    Intent.FLAG_ACTIVITY_NEW_TASK);

            intentNew.putExtra("bridge_intent_extra", 1);

            try {
                Intent bridgeIntent = getIntent();
                if (bridgeIntent != null && bridgeIntent.getExtras() != null) {
                    // The copied extras include "bridge_intent_extra_purpose" from startBridge.
                    intentNew.putExtras(bridgeIntent.getExtras());
                }

                // A failed start is swallowed, and the activity still finishes below.
                startActivity(intentNew);
            } catch (Exception e) {
            }

            finish();
        } else {
            finish();
        }
    }

    public static void startBridge(Activity ctx, String pkg, String cls, String purpose) {
        packageName = pkg;
        className = cls;

        Intent intent = new Intent(ctx, BridgeActivity.class);
        intent.putExtra("bridge_intent_extra_purpose", purpose);
        ctx.startActivity(intent);
    }
}

package com.gardevio.strategy;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

import com.gardevio.core.BaseDaemon;
import com.gardevio.core.ParamMap;
import com.gardevio.core.ProcessConfig;
import com.gardevio.daemon.DaemonManager;

/**
 * Keep-alive through an account of the app's own type (its sync wakes the process). Available only
 * when the app declares an authenticator for that type.
 */
public class AccountStrategy extends BaseDaemon {

    public static final class AccountConfig extends ProcessConfig {

        @Override
        public final String getModelName() {
            return AccountStrategy.class.getName();
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        try {
            for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
                if (context.getPackageName().equals(description.packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no account service
        }
        modelName = "no authenticator";
        return false;
    }

    @Override
    public boolean start(Context context, ParamMap params) {
        DaemonManager.restartServices(context);
        return true;
    }
}

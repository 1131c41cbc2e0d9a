package com.sellelia.aar.applock.helper;

import android.app.Activity;

/**
 * The unlock screen's form of utils.GoogleAccountHelper.
 */
public final class GoogleAccountHelper {
    public interface Callback {
        void onAuthError();

        void onAuthSuccess();
    }

    public static void verify(Activity activity, final Callback callback) {
        com.sellelia.aar.applock.utils.GoogleAccountHelper.verify(activity,
                new com.sellelia.aar.applock.utils.GoogleAccountHelper.Callback() {
                    @Override
                    public void onError() {
                        callback.onAuthError();
                    }

                    @Override
                    public void onSuccess() {
                        callback.onAuthSuccess();
                    }
                });
    }

    public static void release() {
        com.sellelia.aar.applock.utils.GoogleAccountHelper.release();
    }
}

package org.ellalor.share;

import android.content.Context;

/**
 * Told how a share ended: handed to the target (onSuccess / onShareSuccess, with the target
 * package) or not (onCancel / onFailure / onShareFailed). Each listener takes the names it uses.
 */
public interface ShareListener {
    default void onSuccess(String pkg) {
    }

    default void onShareSuccess(String pkg) {
    }

    default void onCancel(Context context, String pkg) {
    }

    default void onFailure(Context context, String pkg) {
    }

    default void onShareFailed(Context context, String pkg) {
    }
}

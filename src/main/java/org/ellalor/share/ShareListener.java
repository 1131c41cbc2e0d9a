package org.ellalor.share;

import android.content.Context;

/**
 * Told how a share ended: handed to the target (onSuccess / onShareSuccess, with the target
 * package) or not (onCancel / onFailure / onShareFailed). Each listener takes the names it uses.
 */
public abstract class ShareListener {
    public void onSuccess(String pkg) {
    }

    public void onShareSuccess(String pkg) {
    }

    public void onCancel(Context context, String pkg) {
    }

    public void onFailure(Context context, String pkg) {
    }

    public void onShareFailed(Context context, String pkg) {
    }

    void success(String pkg) {
        onSuccess(pkg);
        onShareSuccess(pkg);
    }

    void failure(Context context, String pkg) {
        onCancel(context, pkg);
        onFailure(context, pkg);
        onShareFailed(context, pkg);
    }
}

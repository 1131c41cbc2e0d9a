/*
 * Requests Android runtime permissions. Each item that is already granted fires the callback once
 * and is removed from the request's list. Any items left are handed to PermissionCheckActivity
 * along with a key under which the callback waits in the shared CallbackRegistry. hasPermissions
 * checks a set of names without requesting anything.
 */
package com.lorrodex.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.Iterator;
import java.util.UUID;

public final class PermissionHelper {
    public static void requestPermissions(Context context, PermissionRequest2 request, PermissionCallback callback) {
        // A null or empty request returns without ever calling the callback.
        if (request == null || request.permissions == null || request.permissions.size() <= 0) {
            return;
        }
        Iterator<PermissionItem> it = request.permissions.iterator();
        while (it.hasNext()) {
            PermissionItem permission = it.next();
            // Below API 23 permissions are granted at install, so every item counts as granted and
            // is removed.
            if (Build.VERSION.SDK_INT >= 23) {
                String name = permission.name;
                if (TextUtils.isEmpty(name)) {
                    throw new IllegalArgumentException("requested permission is null.");
                }
                // checkSelfPermission returns 0 for PERMISSION_GRANTED.
                if (!(ContextCompat.checkSelfPermission(context, name) == 0)) {
                    // Not granted yet: stays in the list to be requested.
                    continue;
                }
            }
            callback.onGranted();
            // Removal changes the caller's own list, so after the loop request.permissions holds
            // only the ungranted items.
            it.remove();
        }
        if (request.permissions != null && request.permissions.size() > 0) {
            CallbackRegistry registry = CallbackRegistry.Holder.INSTANCE;
            // A random UUID keys the callback so the activity can find it again from the string
            // passed as an extra.
            String key = UUID.randomUUID().toString();
            registry.callbacks.put(key, callback);
            Intent intent = new Intent(context, PermissionCheckActivity.class);
            intent.putExtra("key_activity_callback", key);
            intent.putExtra("key_permissions",
                    (Serializable) request.permissions);
            intent.putExtra("key_title", request.title);
            intent.putExtra("key_msg", request.message);
            intent.putExtra("key_show_setting_guide",
                    request.showSettingGuide);
            // NEW_TASK lets the start succeed from a non-activity context such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Unlike requestPermissions, a null or empty input is an error here.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("requested permission is null.");
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }
}

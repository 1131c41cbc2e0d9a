package com.lorrodex.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

/**
 * Asks the system for the permissions PermissionHelper could not find granted, tells the waiting
 * callback about each one granted, and opens the app's settings page for permanently refused ones
 * when key_show_setting_guide is set.
 */
public class PermissionCheckActivity extends Activity {
    private String callbackKey;
    private boolean showSettingGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        callbackKey = intent.getStringExtra("key_activity_callback");
        showSettingGuide = intent.getBooleanExtra("key_show_setting_guide", true);
        String title = intent.getStringExtra("key_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        List<PermissionItem> items = (List<PermissionItem>) intent.getSerializableExtra("key_permissions");
        if (items == null || items.isEmpty() || Build.VERSION.SDK_INT < 23) {
            finish();
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).name;
        }
        requestPermissions(names, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = CallbackRegistry.Holder.INSTANCE.callbacks.remove(callbackKey);
        boolean refusedForGood = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else if (Build.VERSION.SDK_INT >= 23 && !shouldShowRequestPermissionRationale(permissions[i])) {
                refusedForGood = true;
            }
        }
        if (refusedForGood && showSettingGuide) {
            try {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null)));
            } catch (Exception e) {
            }
        }
        finish();
    }
}

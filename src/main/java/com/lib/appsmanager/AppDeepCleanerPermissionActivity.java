package com.lib.appsmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrodex.permission.PermissionCallback;
import com.lorrodex.permission.PermissionHelper;
import com.lorrodex.permission.PermissionItem;
import com.lorrodex.permission.PermissionRequest2;
import com.ui.lib.permission.PermissionConstants;

import java.util.ArrayList;

/**
 * Shown instead of the advanced cleaning list while the storage permissions it needs are missing;
 * its button asks for them and, once all are granted, opens the list.
 */
public class AppDeepCleanerPermissionActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppDeepCleanerPermissionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.g6_permission_title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView desc = new TextView(this);
        desc.setText(R.string.g6_permission_desc);
        root.addView(desc);
        Button allow = new Button(this);
        allow.setId(R.id.permission_allow);
        allow.setText(R.string.allow);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStorage();
            }
        });
        root.addView(allow);
        setContentView(root);
    }

    private void requestStorage() {
        PermissionRequest2.Builder builder = new PermissionRequest2.Builder();
        builder.title = getString(R.string.g6_permission_title);
        builder.permissions = new ArrayList<>();
        for (String name : PermissionConstants.PERMISSIONS) {
            PermissionItem item = new PermissionItem();
            item.name = name;
            builder.permissions.add(item);
        }
        // Told once per permission granted: the list opens once all of them are.
        PermissionHelper.requestPermissions(this, builder.build(), new PermissionCallback() {
            @Override
            public void onGranted() {
                if (!isFinishing() && PermissionHelper.hasPermissions(AppDeepCleanerPermissionActivity.this,
                        PermissionConstants.PERMISSIONS)) {
                    AppDeeplyCleanActivity.start(AppDeepCleanerPermissionActivity.this);
                    finish();
                }
            }
        });
    }
}

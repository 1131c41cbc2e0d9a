package com.lorrodex.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private Application app;
    private int granted;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static PermissionRequest2 request(String... names) {
        PermissionRequest2.Builder builder = new PermissionRequest2.Builder();
        builder.title = "Need access";
        builder.permissions = new ArrayList<>();
        for (String name : names) {
            PermissionItem item = new PermissionItem();
            item.name = name;
            builder.permissions.add(item);
        }
        return builder.build();
    }

    @Test
    public void grantedOnesAreReportedAndTheRestAreAskedForByTheCheckScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper.requestPermissions(app, request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                () -> granted++);
        assertEquals(1, granted);

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionCheckActivity.class.getName(), ask.getComponent().getClassName());
        List<PermissionItem> missing = (List<PermissionItem>) ask.getSerializableExtra("key_permissions");
        assertEquals(1, missing.size());
        assertEquals(Manifest.permission.RECORD_AUDIO, missing.get(0).name);

        PermissionCheckActivity screen = Robolectric.buildActivity(PermissionCheckActivity.class, ask).setup().get();
        assertEquals("Need access", screen.getTitle().toString());
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, granted);
        assertTrue(screen.isFinishing());
        assertTrue(CallbackRegistry.Holder.INSTANCE.callbacks.isEmpty());
    }

    @Test
    public void allGrantedStartsNoScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper.requestPermissions(app, request(Manifest.permission.CAMERA), () -> granted++);
        assertEquals(1, granted);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hasPermissionsAnswersForAllAndRejectsAnEmptyQuestion() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionHelper.hasPermissions(app, new String[]{Manifest.permission.CAMERA}));
        assertFalse(PermissionHelper.hasPermissions(app,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS}));
        try {
            PermissionHelper.hasPermissions(app, new String[0]);
            throw new AssertionError("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new PermissionRequest2.Builder().build();
            throw new AssertionError("expected IllegalStateException");
        } catch (IllegalStateException expected) {
        }
    }
}

package com.miralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.miralor.core.CoreSetup;
import com.miralor.core.UpdateReceiver;
import com.miralor.stub.UpdateServerStub;
import com.miralor.update.UpdateStarter;
import com.miralor.update.UpdateUtil;

import org.dorravio.library.CloudConstants;
import org.homeplanet.prefs.SharedPref;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.xal.api.XalCallback;

import java.util.List;

/**
 * Update jobs: records fetched from the update server are stored per package; a record newer than
 * the installed app shows the update dialog, whose button downloads the APK and starts its install;
 * an older record shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private UpdateServerStub stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        XalContext.install(app, 1, "1.0", false, app.getPackageName() + ".monitor", 0, 0);
        // XalContext keeps the first application it was given; each test runs with a new one.
        java.lang.reflect.Field current = org.obvabex.common.impl.BaseXalContext.class.getDeclaredField("application");
        current.setAccessible(true);
        current.set(null, app);
        XalCallback callback = new XalCallback() {
        };
        NoxSdk.init(app, callback);
        UpdateReceiver receiver = UpdateReceiver.getInstance();
        receiver.mContext = app;
        receiver.callback = callback;
        CoreSetup.init(app);
        app.registerReceiver(receiver, new IntentFilter(CloudConstants.ACTION_UPDATE_FINISHED));
        stub = new UpdateServerStub().start().apply();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private String record(String pkg, int versionCode, String action) {
        return "{\"packageName\":\"" + pkg + "\",\"versionCode\":" + versionCode + ",\"versionName\":\"" + versionCode
                + ".0\",\"title\":\"Update ready\",\"flags\":0,\"message\":\"A faster version\",\"url\":\""
                + stub.baseUrl() + "/apk/app.apk\",\"action\":\"" + action + "\",\"button\":\"Update now\"}";
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 25) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private void fetch(String records, String pkg, int expectedVc) throws InterruptedException {
        stub.setRecords(records);
        UpdateStarter.start(app);
        for (int i = 0; i < 200 && UpdateUtil.getVersionCode(app, pkg) != expectedVc; i++) {
            idle(25);
        }
        idle(200);
    }

    @Test
    public void fetchedRecordsAreStoredPerPackageAndAnUnchangedRecordIsNotRewritten() throws Exception {
        String self = app.getPackageName();
        fetch("[" + record(self, 999, "") + "," + record("com.example.other", 5, "gp") + "]", "com.example.other", 5);
        assertEquals(999, UpdateUtil.getVersionCode(app, self));
        assertEquals("Update now", SharedPref.getString(app, UpdateUtil.prefsName(self), "button", null));
        // the package list is written after the records, on the same background task
        for (int i = 0; i < 200 && SharedPref.getStringList(app, "bv", "a_a") == null; i++) {
            idle(25);
        }
        List<String> listed = SharedPref.getStringList(app, "bv", "a_a");
        assertNotNull(listed);
        assertTrue(listed.contains("com.example.other"));
        assertTrue(stub.requests.get(0).startsWith("/update?pkg=" + self));

        long written = SharedPref.getLong(app, UpdateUtil.prefsName(self), "ts", 0L);
        Thread.sleep(5);
        fetch("[" + record(self, 999, "") + "]", self, 999);
        idle(300);
        assertEquals(written, SharedPref.getLong(app, UpdateUtil.prefsName(self), "ts", 0L));
    }

    @Test
    public void newerRecordShowsTheDialogAndItsButtonDownloadsAndInstalls() throws Exception {
        stub.putApk("app.apk", new byte[]{80, 75, 3, 4, 1, 2, 3});
        String self = app.getPackageName();
        fetch("[" + record(self, 999, "") + "]", self, 999);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NoxSdk.check();
        Dialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            idle(25);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Update ready", ((TextView) dialog.findViewById(R.id.nox_dialog_title)).getText().toString());
        Button button = dialog.findViewById(R.id.nox_dialog_pos_button);
        assertEquals("Update now", button.getText().toString());

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device, the public Download folder lies inside the shared storage (the FileProvider's root)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("Download").getParentFile().toPath());
        // FileProvider keeps the folders it met first in the process; this test has folders of its own
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        Shadows.shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        button.performClick();
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            idle(25);
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
                install = next;
            }
        }
        assertNotNull(install);
        assertTrue(install.getData().getPath().endsWith(self + "_999.apk"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recordNotNewerThanTheInstalledAppShowsNothing() throws Exception {
        String self = app.getPackageName();
        fetch("[" + record(self, 1, "") + "]", self, 1);
        Robolectric.buildActivity(Activity.class).setup();
        NoxSdk.check();
        idle(500);
        assertNull(ShadowDialog.getLatestDialog());
    }
}

package org.obvabex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.impl.RegistrationHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XalContextTest {

    /**
     * install keeps the context and records the install history: a fresh install counts as a new
     * user; after an update from another version it does not.
     */
    @Test
    public void installRecordsHistoryThatDecidesNewUser() {
        Application app = RuntimeEnvironment.getApplication();
        XalContext.install(app, 184, "1.6.5.1001", false, "com.hermes.superb.oem.monitor", 0, 0);
        Context context = XalContext.getContext();
        // The context given to the first install is kept.
        assertTrue(context instanceof Application);
        context.getSharedPreferences("xal_registration", Context.MODE_PRIVATE).edit().clear().commit();

        RegistrationHelper.register();
        assertEquals(0L, XalContext.getLastLastUpdateInstallVersionCode());
        assertEquals(184L, XalContext.getFirstInstallVersionCode());
        assertTrue(XalContext.isNewUser());

        // An earlier run of version 170 makes this start an update from 170.
        context.getSharedPreferences("xal_registration", Context.MODE_PRIVATE).edit()
                .putLong("current_version_code", 170L).commit();
        RegistrationHelper.register();
        assertEquals(170L, XalContext.getLastLastUpdateInstallVersionCode());
        assertFalse(XalContext.isNewUser());
        assertFalse(XalContext.registered());
    }

    /** Before the cloud engine runs, prop files are read from assets and missing keys give the default. */
    @Test
    public void propFileReadFromAssetsWithDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        XalContext.install(app, 184, "1.6.5.1001", false, "com.hermes.superb.oem.monitor", 0, 0);
        assertEquals("14400", XalContext.getCloudPropFileAttribute("xal_download_config.prop",
                "xal.download.dialog.popup.min.interval.in.s", "0"));
        assertEquals("d", XalContext.getCloudPropFileAttribute("xal_download_config.prop", "no.such.key", "d"));
        assertEquals("d", XalContext.getCloudPropFileAttribute("no_such_file.prop", "k", "d"));
    }
}

package com.renrenor.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostConfigTest {

    @After
    public void tearDown() {
        System.clearProperty("crash.host1");
    }

    /** A host comes from assets hosts.prop unless the host setting (prefs, then a system property) overrides it. */
    @Test
    public void settingOverridesShippedHost() {
        XalContext.install(RuntimeEnvironment.getApplication(), 184, "1.6.5.1001", false,
                "com.hermes.superb.oem.monitor", 0, 0);
        Context context = XalContext.getContext();
        context.getSharedPreferences("host_config", Context.MODE_PRIVATE).edit().clear().commit();
        HostConfig.init();
        assertEquals("http://127.0.0.1:18090", HostConfig.get("crash.host1"));
        assertNull(HostConfig.get("no.such.host"));

        context.getSharedPreferences("host_config", Context.MODE_PRIVATE).edit()
                .putString("crash.host1", "http://127.0.0.1:1").commit();
        assertEquals("http://127.0.0.1:1", HostConfig.get("crash.host1"));

        System.setProperty("crash.host1", "http://127.0.0.1:2");
        assertEquals("http://127.0.0.1:2", HostConfig.get("crash.host1"));
        context.getSharedPreferences("host_config", Context.MODE_PRIVATE).edit().clear().commit();
    }
}

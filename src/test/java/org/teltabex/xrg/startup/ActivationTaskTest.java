package org.teltabex.xrg.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teltabex.xrg.schema.ActivationInfo;
import org.zenlatec.stub.StatsServer;

/**
 * Activation sends this install's ids to the registration server and stores the client id it
 * answers; the referrer decides the channel; a registered install is not activated again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTaskTest {
    private StatsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StatsServer.start(0);
        System.setProperty("alex.server.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        XalContext.install(app, 1, "1.0", false, app.getPackageName() + ".monitor", 0, 0);
        context = XalContext.getContext();
        context.getSharedPreferences("xal_registration", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // the app's start (or an earlier test) already read the device id; read this one
        org.teltabex.xrg.registration.RegistrationManager.getDeviceInfo().refresh();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("alex.server.url");
    }

    @Test
    public void activationStoresTheClientIdTheServerGave() {
        assertFalse(RegistrationHelper.registered());
        new ActivationTask("start", false).run();

        assertEquals(1, server.activations().size());
        ActivationInfo sent = server.activations().get(0);
        assertEquals("start", sent.action());
        assertEquals("a1b2c3", sent.deviceId());
        assertEquals(StatsServer.clientIdFor("a1b2c3", context.getPackageName()), RegistrationHelper.getClientId());
        assertTrue(RegistrationHelper.registered());
        assertFalse(RegistrationHelper.getToken().isEmpty());
        assertTrue(RegistrationHelper.getActivateServerTime() > 0);

        // registered and not forced: no second call
        new ActivationTask("retry", false).run();
        assertEquals(1, server.activations().size());
    }

    @Test
    public void referrerSourceBecomesTheChannel() {
        RegistrationHelper.putLong("sp_key_chl_c_cge_c", 1);
        RegistrationHelper.addReferrer("utm_source%3Dpartner_x%26utm_medium%3Dcpc");
        new ActivationTask("referrer", true).run();

        assertEquals("partner_x", server.activations().get(0).channelId());
        assertEquals("partner_x", RegistrationHelper.getChannelId());
        assertEquals(0L, RegistrationHelper.getLong("sp_key_chl_c_cge_c", -1L));
    }

    @Test
    public void unreachableServerLeavesTheInstallUnregistered() {
        server.stop();
        new ActivationTask("start", false).run();
        assertFalse(RegistrationHelper.registered());
    }
}

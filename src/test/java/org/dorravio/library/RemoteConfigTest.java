package org.dorravio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.quameza.bridge.XalConfigProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorravio.library.core.CloudManager;
import org.dorravio.stub.CloudConfigServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private CloudConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudConfigServer.start(0);
        System.setProperty("cloud.host", server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        XalContext.install(app, 184, "1.6.5.1001", false, "com.hermes.superb.oem.monitor", 0, 0);
    }

    @After
    public void tearDown() {
        System.clearProperty("cloud.host");
        server.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * A value set on the server reaches the update listener and the reader after a sync; a prop
     * file comes from assets until the server sends a cloud copy, which then wins.
     */
    @Test
    public void syncDeliversValuesAndFilesToListenersAndReaders() throws Exception {
        // Before any cloud copy the prop file is read from assets.
        assertEquals(1, XalConfigProp.getInstance(XalContext.getContext()).getInt("xal.alex.starksdk.enable", 0));
        assertEquals("21600000", ConfigReader.getPropFileAttribute("hosts.prop", "cloud.sync.interval.ms", "x"));

        server.putAttribute("Trade_SkConfig", "EanebWI", "7");
        server.putFile("xal_config.prop", "xal.alex.starksdk.enable=0\n".getBytes("UTF-8"));

        final Map<String, Map<String, String>> updates = new HashMap<>();
        final List<String> files = new ArrayList<>();
        RemoteConfig.register(new String[]{"Trade_SkConfig"});
        RemoteConfig.addUpdateListener(new RemoteConfig.UpdateListener() {
            @Override
            public void onConfigUpdated(String module, Map<String, String> keysAndValues) {
                updates.put(module, keysAndValues);
            }
        });
        RemoteConfig.addLoadListener(new RemoteConfig.LoadListener() {
            @Override
            public void onFileDownloaded(String fileName) {
                files.add(fileName);
            }
        });
        RemoteConfig.init();
        waitFor(() -> CloudManager.getReady().get());
        assertTrue(CloudManager.getReady().get());

        // Outside the persist process, init starts CloudService, which runs the sync.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CloudService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CloudService.class, started).create().startCommand(0, 1);
        waitFor(() -> updates.containsKey("Trade_SkConfig") && files.contains("xal_config.prop"));

        assertEquals("7", updates.get("Trade_SkConfig").get("EanebWI"));
        assertEquals(7L, RemoteConfig.ConfigReader.getLong("EanebWI", 0L));
        assertEquals(7L, RemoteConfig.getLong("EanebWI"));
        assertEquals(7, CloudConfig.instance.getInt("EanebWI", 0));
        assertTrue(files.contains("xal_config.prop"));
        assertEquals(0, XalConfigProp.getInstance(XalContext.getContext()).getInt("xal.alex.starksdk.enable", 1));

        JSONObject request = server.getRequests().get(0);
        assertTrue(request.getJSONArray("modules").toString().contains("Trade_SkConfig"));

        // An upgrade is told to the cloud with the next sync, as a wanted key.
        CloudManager.markUpgraded(XalContext.getContext(), "com.example.app");
        Intent upgraded = null;
        for (Intent next; (next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            upgraded = next;
        }
        Robolectric.buildService(CloudService.class, upgraded).create().startCommand(0, 2);
        waitFor(() -> server.getRequests().size() > 1);
        assertTrue(server.getRequests().get(1).getJSONArray("modules").toString().contains("upgraded_com.example.app"));
    }
}

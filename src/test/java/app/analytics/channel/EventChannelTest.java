package app.analytics.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import app.stats.AppComponents;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.zenlatec.analytics.AnalyticsInfoProvider;
import org.zenlatec.analytics.biz.BizAnalytics;
import org.zenlatec.analytics.biz.log.impl.AlexLogger;
import org.zenlatec.analytics.util.EventStore;
import org.zenlatec.analytics.util.PrefStore;
import org.zenlatec.stub.StatsServer;

/**
 * Events logged through the analytics reach the analytics server in a batch; a failed upload keeps
 * them on disk for the next flush.
 */
@RunWith(RobolectricTestRunner.class)
public class EventChannelTest {

    public static final class Provider extends AnalyticsInfoProvider {
        @Override
        public String getClientId() {
            return "cid-1";
        }

        @Override
        public String getApkClientId() {
            return "";
        }

        @Override
        public String getChannelId() {
            return "ch-1";
        }

        @Override
        public List<String> getTags() {
            return Collections.singletonList("t1");
        }
    }

    private StatsServer server;

    @Before
    public void setUp() throws Exception {
        server = StatsServer.start(0);
        System.setProperty("alex.server.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        XalContext.install(app, 1, "1.0", false, app.getPackageName() + ".monitor", 0, 0);
        BizAnalytics.init(app, Provider.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("alex.server.url");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(300));
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static JSONObject findEvent(StatsServer stub, int id) throws Exception {
        for (StatsServer.Batch batch : stub.batches("/alex/upload")) {
            JSONArray events = batch.json.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                if (events.getJSONObject(i).getInt("id") == id) {
                    return batch.json;
                }
            }
        }
        return null;
    }

    @Test
    public void loggedEventsAreUploadedInABatch() throws Exception {
        Bundle values = new Bundle();
        values.putString("name_s", "home");
        AlexLogger.get("default").logEvent(67295349, values);
        AlexLogger.get("default").logEvent(67295350, null);
        waitFor(() -> findEvent(server, 67295349) != null && findEvent(server, 67295350) != null);

        JSONObject batch = findEvent(server, 67295349);
        // the identity of the analytics running in this process (started once per process)
        AnalyticsInfoProvider provider = AppComponents.Holder.get().bizConfig.provider;
        assertEquals(provider.getClientId(), batch.getString("client_id"));
        assertEquals(provider.getChannelId(), batch.getString("channel_id"));
        assertEquals(0, batch.getInt("channel_type"));
        JSONArray events = batch.getJSONArray("events");
        boolean found = false;
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (event.getInt("id") == 67295349) {
                assertEquals("default", event.getString("module"));
                assertEquals("home", event.getJSONObject("params").getString("name_s"));
                found = true;
            }
        }
        assertTrue(found);
    }

    @Test
    public void infoChannelUploadsAppAndDeviceInfo() throws Exception {
        // no info upload yet in this install
        PrefStore.get().edit().remove("l_s_u_t").remove("u_s_s_c").remove("u_s_f_c").commit();
        AppComponents.Holder.get().upChannel.scheduleUpload(2);
        waitFor(() -> !server.batches("/alex/info").isEmpty());
        JSONObject info = server.batches("/alex/info").get(0).json;
        assertEquals("2.2.12", info.getString("alex_version"));
        assertEquals(XalContext.getContext().getPackageName(), info.getString("package_name"));
        waitFor(() -> PrefStore.get().getInt("u_s_s_c", 0) == 1);
        // uploaded just now: the next request within a day sends nothing
        AppComponents.Holder.get().upChannel.scheduleUpload(2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        Thread.sleep(300);
        assertEquals(1, server.batches("/alex/info").size());
    }

    @Test
    public void failedUploadKeepsEventsForTheNextFlush() throws Exception {
        final PbChannel pb = AppComponents.Holder.get().pbChannel;
        waitFor(() -> !pb.uploading.get());
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();

        AlexLogger.get("default").logEvent(67295351, null);
        final String table = pb.getLogTableName();
        // the analytics keep the context of the process start
        waitFor(() -> !pb.uploading.get() && XalContext.getContext().getFileStreamPath(table).exists());

        server = StatsServer.start(port);
        pb.flush();
        waitFor(() -> findEvent(server, 67295351) != null);
        waitFor(() -> !pb.uploading.get());
        assertTrue(EventStore.loadEvents(table).isEmpty());
    }
}

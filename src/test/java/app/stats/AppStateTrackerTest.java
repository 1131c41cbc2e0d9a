package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;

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
import org.zenlatec.analytics.util.PrefStore;
import org.zenlatec.stub.StatsServer;

/**
 * State events (bit mask "a_bg_cad_key") handed to the running analytics add up the foreground
 * time per process and keep the live ranges; times over four hours are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStateTrackerTest {
    public static final class Provider extends AnalyticsInfoProvider {
        @Override
        public String getClientId() {
            return "cid-2";
        }

        @Override
        public String getApkClientId() {
            return "";
        }

        @Override
        public String getChannelId() {
            return "ch-2";
        }

        @Override
        public java.util.List<String> getTags() {
            return Collections.emptyList();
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
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static void send(int key, String process, Bundle extra) {
        Bundle bundle = new Bundle(extra);
        bundle.putInt("a_bg_cad_key", key);
        bundle.putString("b_k_p_n", process);
        AppComponents.Holder.get().onStateEvent(bundle);
    }

    @Test
    public void foregroundTimeIsAddedUpPerProcess() throws Exception {
        final String process = "proc_fg_test";
        Bundle time = new Bundle();
        time.putLong("b_k_p_u_t", 5 * 60 * 1000L);
        send(0x20, process, time);
        send(0x20, process, time);
        waitFor(() -> PrefStore.getLong(process + "_p_t_c_s") == 10 * 60 * 1000L);
        Set<String> names = PrefStore.getStringSet("_p_n_s", Collections.<String>emptySet());
        assertTrue(names.contains(process));

        // over four hours: not counted
        Bundle tooLong = new Bundle();
        tooLong.putLong("b_k_p_u_t", 5 * 60 * 60 * 1000L);
        send(0x20, process, tooLong);
        send(0x20, process, time);
        waitFor(() -> PrefStore.getLong(process + "_p_t_c_s") == 15 * 60 * 1000L);
        assertEquals(15 * 60 * 1000L, PrefStore.getLong(process + "_p_t_c_s"));
    }

    @Test
    public void liveRangesAreKept() throws Exception {
        final String process = "proc_live_test";
        Bundle range = new Bundle();
        range.putLong("b_k_s_t_p", 1000L);
        range.putLong("b_k_e_t_p", 61000L);
        send(0x100, process, range);
        waitFor(() -> PrefStore.getStringSet(process + "_a_l_t_c_s", Collections.<String>emptySet()).contains("1000;61000"));
    }
}

package crash.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.dorravio.stub.CloudConfigServer;
import org.hera.crash.CrashConfig;
import org.hera.crash.CrashInfo;
import org.hera.crash.CrashInterceptor;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    private CloudConfigServer server;
    private Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * An interceptor's SKIP swallows the crash; otherwise the crash is kept, shown to the
     * interceptors, passed to the previous handler and uploaded to the crash host.
     */
    @Test
    public void crashesAreKeptUploadedOrSkipped() throws Exception {
        server = CloudConfigServer.start(0);
        XalContext.install(RuntimeEnvironment.getApplication(), 184, "1.6.5.1001", false,
                "com.hermes.superb.oem.monitor", 0, 0);
        final List<Throwable> previous = new ArrayList<>();
        final List<CrashInfo> handled = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        CrashConfig config = new CrashConfig() {
            @Override
            public String getServerHost() {
                return server.getUrl();
            }
        };
        config.interceptors.add(new CrashInterceptor() {
            @Override
            public void onCrashHandled(CrashInfo crashInfo, Throwable th) {
                handled.add(crashInfo);
            }

            @Override
            public Action intercept(Thread thread, Throwable e) {
                return "skip me".equals(e.getMessage()) ? Action.SKIP : Action.CONTINUE;
            }
        });
        CrashReporter.install(config);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("skip me"));
        assertTrue(previous.isEmpty());
        assertTrue(handled.isEmpty());

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(1, previous.size());
        assertEquals(1, handled.size());
        assertTrue(handled.get(0).stackTrace.contains("boom"));

        CrashReporter.report(new RuntimeException("caught"));
        long end = System.currentTimeMillis() + 10000;
        while (server.getCrashReports().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(2, server.getCrashReports().size());
        String all = server.getCrashReports().toString();
        assertTrue(all.contains("boom") && all.contains("caught") && !all.contains("skip me"));
        assertTrue(CrashReporter.isCrashProcess("org.hera.crash"));
    }
}

package org.teltabex.xut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.File;
import java.io.FileOutputStream;

import org.galsatia.ApiCall;
import org.galsatia.Result;
import org.homeplanet.prefs.SharedPref;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teltabex.xut.config.ServerConfig;
import org.teltabex.xut.net.EnvironmentRequest;
import org.teltabex.xut.net.EnvironmentResult;
import org.teltabex.xut.net.ResponseDecoder;
import org.teltabex.xut.schema.EnvironmentTable;
import org.teltabex.xut.schema.HostInfo;
import org.zenlatec.stub.StatsServer;

/**
 * The environment report is built from this install's ids, sent to the server named in the
 * ServerConfig file and its answer decoded; every build takes the next sequence number.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentReportTest {
    private StatsServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StatsServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        XalContext.install(app, 1, "1.0", false, app.getPackageName() + ".monitor", 0, 0);
        context = XalContext.getContext();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        RegistrationHelper.setClientId("cid-42");
        SharedPref.putInt(context, "loki_zc_pref", "n_seq", 0);
        context.getSharedPreferences("loki_zc_pref", Context.MODE_PRIVATE).edit().putString("n_token", "tok-7").commit();
        // the server setting: a HostInfo in the ServerConfig file
        FlatBufferBuilder b = new FlatBufferBuilder(64);
        b.finish(HostInfo.createHostInfo(b, b.createString(server.url() + "/xut/env")));
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), ServerConfig.SERVER_FILE));
        out.write(b.sizedByteArray());
        out.close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Result send() {
        return new ApiCall<>(context, new EnvironmentRequest(context, new XutConfig("10.0.0.1", "/env")),
                new ResponseDecoder(context)).execute();
    }

    @Test
    public void reportIsSentAndItsAnswerDecoded() {
        Result result = send();

        assertEquals(0, result.code);
        assertEquals(1, server.reports().size());
        EnvironmentTable sent = server.reports().get(0);
        assertEquals("cid-42", sent.clientId());
        assertEquals(context.getPackageName(), sent.packageName());
        assertEquals("tok-7", sent.token());
        assertEquals(1, sent.sequence());

        EnvironmentResult answer = (EnvironmentResult) result.data;
        assertEquals("ok", answer.text);
        assertEquals(1, answer.flag);
        assertEquals("cid-42", answer.params.get("client_id"));
        assertEquals("1", answer.params.get("seq"));
        assertEquals("tok-7", answer.data);
        assertEquals(1, answer.value);

        // the counter goes up on every build
        assertEquals(0, send().code);
        assertEquals(2, server.reports().get(1).sequence());
        assertEquals(2, SharedPref.getInt(context, "loki_zc_pref", "n_seq", 0));
    }

    @Test
    public void unreachableServerGivesNoResult() {
        server.stop();
        Result result = send();
        assertTrue(result.code != 0);
        assertNull(result.data);
    }
}

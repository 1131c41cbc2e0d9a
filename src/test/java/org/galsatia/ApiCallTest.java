package org.galsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import okio.BufferedSink;
import okio.BufferedSource;

import org.galsatia.parser.FlatBufferParser;
import org.galsatia.request.FlatBufferRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The request layer against a local server: a FlatBuffer request goes out in its wire layout and
 * its answer is checked and decoded; HTTP errors, broken answers and unreachable servers end in
 * their result codes.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {
    private HttpServer server;
    private Context context;
    private final AtomicReference<byte[]> receivedData = new AtomicReference<>();
    private final AtomicReference<String> receivedQuery = new AtomicReference<>();

    /** Sends payload; asks for a gzipped answer. */
    static final class EchoRequest extends FlatBufferRequest {
        final String url;
        final byte[] payload;

        EchoRequest(Context context, String url, byte[] payload) {
            super(context, "echo");
            this.url = url;
            this.payload = payload;
        }

        @Override
        public byte[] buildBody() {
            return payload;
        }

        @Override
        public String getServerUrl() {
            return url;
        }

        @Override
        public boolean isResponseEncoded() {
            return true;
        }

        @Override
        public byte getType() {
            return 6;
        }

        @Override
        public byte getVersion() {
            return 101;
        }

        @Override
        public void writeRequestBody(BufferedSink sink) throws IOException {
            sink.writeShort(8216);
        }
    }

    static final class TextParser extends FlatBufferParser<String> {
        TextParser(Context context) {
            super(context);
        }

        @Override
        protected String decode(ByteBuffer buffer) {
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return new String(bytes);
        }

        @Override
        protected void onBeforeParse(BufferedSource source) throws IOException {
            source.readShort();
        }
    }

    private static byte[] answer(byte type, byte[] data, boolean gzip, boolean breakCrc) throws IOException {
        if (gzip) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(data);
            }
            data = zipped.toByteArray();
        }
        CRC32 crc = new CRC32();
        crc.update(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(8216);
        out.writeByte(type);
        out.writeInt(data.length);
        out.writeInt((int) crc.getValue() + (breakCrc ? 1 : 0));
        out.write(data);
        return bytes.toByteArray();
    }

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            receivedQuery.set(exchange.getRequestURI().getQuery());
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            byte[] reply;
            int status = 200;
            if (path.equals("/error")) {
                status = 500;
                reply = new byte[0];
            } else {
                in.readShort();
                byte type = in.readByte();
                in.readByte();
                byte[] data = new byte[in.readInt()];
                int crc = in.readInt();
                in.readFully(data);
                CRC32 check = new CRC32();
                check.update(data);
                receivedData.set((int) check.getValue() == crc ? data : null);
                byte[] echo = ("echo:" + new String(data)).getBytes();
                reply = answer(path.equals("/wrong-type") ? (byte) (type + 1) : type, echo, true, path.equals("/bad-crc"));
            }
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        try {
            server.stop(0);
        } catch (IllegalStateException ignored) {
            // already stopped by the test
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void flatBufferRequestRoundTrip() {
        Result<String> result = new ApiCall<>(context, new EchoRequest(context, url("/echo"), "hello".getBytes()),
                new TextParser(context)).execute();
        assertEquals(0, result.code);
        assertEquals(200, result.httpCode);
        assertEquals("echo:hello", result.data);
        assertEquals("hello", new String(receivedData.get()));
        // the package CRC and version code ride along in the query
        assertTrue(receivedQuery.get().startsWith("p="));
    }

    @Test
    public void enqueueDeliversToCallback() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Result<String>> got = new AtomicReference<>();
        new ApiCall<>(context, new EchoRequest(context, url("/echo"), "async".getBytes()), new TextParser(context))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onError(Exception exception) {
                        done.countDown();
                    }

                    @Override
                    public void onSuccess(Result<String> result) {
                        got.set(result);
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(got.get());
        assertEquals("echo:async", got.get().data);
    }

    @Test
    public void errorCodes() {
        Result<String> http = new ApiCall<>(context, new EchoRequest(context, url("/error"), "x".getBytes()),
                new TextParser(context)).execute();
        assertEquals(-2, http.code);
        assertEquals(500, http.httpCode);

        Result<String> crc = new ApiCall<>(context, new EchoRequest(context, url("/bad-crc"), "x".getBytes()),
                new TextParser(context)).execute();
        assertEquals(-3, crc.code);
        assertNull(crc.data);

        Result<String> type = new ApiCall<>(context, new EchoRequest(context, url("/wrong-type"), "x".getBytes()),
                new TextParser(context)).execute();
        assertEquals(-3, type.code);

        int port = server.getAddress().getPort();
        server.stop(0);
        Result<String> down = new ApiCall<>(context, new EchoRequest(context, "http://127.0.0.1:" + port + "/echo", "x".getBytes()),
                new TextParser(context)).execute();
        assertEquals(-1, down.code);
        assertNotNull(down.exception);
    }

    @Test
    public void metricsDescribeThemselves() {
        RequestMetrics metrics = new RequestMetrics(true);
        metrics.addAttempt().addStage();
        String text = metrics.toString();
        assertTrue(text.startsWith("RequestMetrics{"));
        assertTrue(text.contains("canRetry=true"));
        RequestMetrics.ConnectionRecord record = new RequestMetrics.ConnectionRecord();
        record.connectStart = 100;
        record.sslStart = 120;
        record.recordConnect(150);
        assertEquals(50, record.connectDuration);
    }
}

package org.zenlatec.stub;

import app.schema.RecordTable;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import java.security.MessageDigest;
import java.util.Base64;

import org.json.JSONObject;
import org.teltabex.xrg.schema.ActivationData;
import org.teltabex.xrg.schema.ActivationInfo;
import org.teltabex.xrg.schema.ActivationReply;
import org.teltabex.xut.schema.EnvironmentTable;
import org.teltabex.xut.schema.Param;
import org.teltabex.xut.schema.ResponseTable;

/**
 * Stand-in for the app's analytics server (no public copy exists): a local HTTP server on
 * 127.0.0.1. It reads what app.upload.UploadRequest POSTs to /alex/upload (pb/ab event batches),
 * /alex/logs (small-batch logs) and /alex/info (device and app info): the FlatBufferRequest frame
 * (type byte, version byte, data length, CRC32, data) whose data is one app.schema.RecordTable
 * with the batch as JSON text in its name. It keeps every batch it was sent and answers with the
 * same frame around a RecordTable whose flag is 1 and whose name is the number of entries stored.
 * A bad frame gets HTTP 400. It is also the client registration server: /xrg/activate reads the
 * same frame around an org.teltabex.xrg.schema.ActivationInfo, keeps it, and answers (after the
 * 2-byte prefix the client skips) with an ActivationReply whose client id is built from the request
 * (MD5 of device id and package), with the request's channel, a token and the server time. The app
 * finds it through the "alex.server.url" setting (see org.zenlatec.analytics.biz.ServerUrls).
 * It also takes the environment report on /xut/env (org.teltabex.xut.net.EnvironmentRequest: a
 * 2-byte prefix, then the same frame with gzipped data holding an EnvironmentTable), keeps it, and
 * answers (2-byte prefix, gzipped data) with a ResponseTable: text "ok", flag 1, the report's client
 * id, package and sequence as params, its token as data and the number of reports kept as value.
 * The app finds that address through the ServerConfig file (org.teltabex.xut.config.ServerConfig).
 */
public final class StatsServer {

    /** One batch it was sent: the path, the RecordTable kind and the JSON text. */
    public static final class Batch {
        public final String path;
        public final JSONObject json;

        Batch(String path, JSONObject json) {
            this.path = path;
            this.json = json;
        }
    }

    private final HttpServer server;
    private final List<Batch> batches = Collections.synchronizedList(new ArrayList<Batch>());
    private final List<ActivationInfo> activations = Collections.synchronizedList(new ArrayList<ActivationInfo>());

    /** The activation requests received so far. */
    public List<ActivationInfo> activations() {
        return new ArrayList<>(activations);
    }

    /** The client id this server gives a device of this package. */
    public static String clientIdFor(String deviceId, String packageName) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((deviceId + "|" + packageName).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void activate(HttpExchange exchange) throws IOException {
        ActivationInfo info;
        byte type;
        try {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            type = in.readByte();
            in.readByte();
            byte[] data = new byte[in.readInt()];
            int crc = in.readInt();
            in.readFully(data);
            CRC32 crc32 = new CRC32();
            crc32.update(data);
            if ((int) crc32.getValue() != crc) {
                throw new IOException("bad crc");
            }
            info = ActivationInfo.getRootAsActivationInfo(ByteBuffer.wrap(data));
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        activations.add(info);
        FlatBufferBuilder b = new FlatBufferBuilder(256);
        String clientId = clientIdFor(info.deviceId(), info.packageName());
        int dataOffset = ActivationData.createActivationData(b, b.createString(String.valueOf(info.channelId())),
                b.createString(clientId), b.createString(Base64.getEncoder().encodeToString(clientId.getBytes("UTF-8"))),
                b.createString(""), System.currentTimeMillis(), 0);
        b.finish(ActivationReply.createActivationReply(b, dataOffset));
        send(exchange, type, b.sizedByteArray(), true);
    }

    private final List<EnvironmentTable> reports = Collections.synchronizedList(new ArrayList<EnvironmentTable>());

    /** The environment reports received so far. */
    public List<EnvironmentTable> reports() {
        return new ArrayList<>(reports);
    }

    private void environment(HttpExchange exchange) throws IOException {
        EnvironmentTable report;
        byte type;
        try {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            in.readShort();
            type = in.readByte();
            in.readByte();
            byte[] data = new byte[in.readInt()];
            int crc = in.readInt();
            in.readFully(data);
            CRC32 crc32 = new CRC32();
            crc32.update(data);
            if ((int) crc32.getValue() != crc) {
                throw new IOException("bad crc");
            }
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            GZIPInputStream gzip = new GZIPInputStream(new java.io.ByteArrayInputStream(data));
            byte[] buffer = new byte[4096];
            for (int n; (n = gzip.read(buffer)) > 0; ) {
                plain.write(buffer, 0, n);
            }
            report = EnvironmentTable.getRootAsEnvironmentTable(ByteBuffer.wrap(plain.toByteArray()));
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        reports.add(report);
        FlatBufferBuilder b = new FlatBufferBuilder(256);
        int[] params = {
                Param.createParam(b, b.createString("client_id"), b.createString(String.valueOf(report.clientId()))),
                Param.createParam(b, b.createString("package"), b.createString(String.valueOf(report.packageName()))),
                Param.createParam(b, b.createString("seq"), b.createString(String.valueOf(report.sequence()))) };
        int paramsOffset = ResponseTable.createParamsVector(b, params);
        b.finish(ResponseTable.createResponse(b, b.createString("ok"), (byte) 1, paramsOffset,
                b.createString(String.valueOf(report.token())), reports.size()));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(b.sizedByteArray());
        gzip.close();
        send(exchange, type, zipped.toByteArray(), true);
    }

    private StatsServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static StatsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final StatsServer stub = new StatsServer(http);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        };
        http.createContext("/alex/", handler);
        http.createContext("/xrg/activate", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.activate(exchange);
            }
        });
        http.createContext("/xut/env", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.environment(exchange);
            }
        });
        http.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The batches received so far on the path (e.g. "/alex/upload"). */
    public List<Batch> batches(String path) {
        List<Batch> list = new ArrayList<>();
        synchronized (batches) {
            for (Batch batch : batches) {
                if (batch.path.equals(path)) {
                    list.add(batch);
                }
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte type;
        JSONObject json;
        try {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            type = in.readByte();
            in.readByte();
            int length = in.readInt();
            int crc = in.readInt();
            byte[] data = new byte[length];
            in.readFully(data);
            CRC32 crc32 = new CRC32();
            crc32.update(data);
            if ((int) crc32.getValue() != crc) {
                throw new IOException("bad crc");
            }
            RecordTable record = RecordTable.fromBuffer(ByteBuffer.wrap(data));
            json = new JSONObject(record.getName());
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        batches.add(new Batch(path, json));
        int count = json.has("events") ? json.optJSONArray("events").length()
                : json.has("logs") ? json.optJSONArray("logs").length() : 1;
        reply(exchange, type, String.valueOf(count));
    }

    private static void reply(HttpExchange exchange, byte type, String name) throws IOException {
        FlatBufferBuilder builder = new FlatBufferBuilder(64);
        int nameOffset = builder.createString(name);
        RecordTable.startRecord(builder);
        RecordTable.addFlag(builder);
        RecordTable.addTimestamp(builder, System.currentTimeMillis());
        RecordTable.addName(builder, nameOffset);
        builder.finish(RecordTable.endRecord(builder));
        send(exchange, type, builder.sizedByteArray(), false);
    }

    private static void send(HttpExchange exchange, byte type, byte[] data, boolean prefix) throws IOException {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (prefix) {
            out.writeShort(0);
        }
        out.writeByte(type);
        out.writeInt(data.length);
        out.writeInt((int) crc32.getValue());
        out.write(data);
        byte[] body = bytes.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}

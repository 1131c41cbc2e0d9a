/*
 * Stand-in for the Stark ad servers (strategy, "ath" offers, images, tracking), a small HTTP server
 * on 127.0.0.1 (com.sun.net.httpserver) for runs and tests. The ad networks are not rebuilt: it
 * answers
 *   GET /strategy?unit=U&tag=T  the strategy set for U with setStrategy, else one group with the
 *                               "ath" source whose placement is U;
 *   GET /offers?type=&pos=P&session=S&tag=  one offer built for position P (ids, texts, image and
 *                               tracking urls on this server), or {"success":false} for a
 *                               position set with failPosition;
 *   GET /img/NAME.png           a small PNG;
 *   GET /track?...              200, and the url is kept (trackingHits).
 *   POST /v1/offer/check        seen-offer check: the body is a FlatBuffer (a table with a vector of
 *                               offer keys) with every bit flipped; the keys are kept (checks) and
 *                               the answer (code, message, extra, the keys not yet uploaded, bits
 *                               flipped the same way) asks for those it does not hold;
 *   POST /v1/offer/upload       seen-offer upload: a table with a vector of offer tables (aid, mid,
 *                               pkg, act, did, host, title, desc); each offer is kept (uploads), its
 *                               mid (the key) counts as held, and the answer is code 0.
 *                               failOffers(code) answers both with that HTTP code, garbleOffers()
 *                               with a body that is no FlatBuffer.
 * Every request path with query is kept in requests. The app's settings point at it through the
 * system properties stark.strategy.url and stark.offer.url and the cloud config "offer.c.url" (kept
 * as the config module "stark_stub", the config then counts as loaded) (apply()).
 */
package org.galvalor.stark.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import org.dorravio.library.core.CloudManager;
import org.dorravio.library.core.ConfigStore;

public final class StarkServerStub implements HttpHandler {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> trackingHits = new CopyOnWriteArrayList<>();
    private final Map<String, String> strategies = new ConcurrentHashMap<>();
    private final Map<String, Boolean> failing = new ConcurrentHashMap<>();
    private final AtomicInteger offerCount = new AtomicInteger();
    private HttpServer server;
    public final List<List<String>> checks = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();
    public final List<Integer> uploadBatchSizes = new CopyOnWriteArrayList<>();
    private final Set<String> heldOffers = ConcurrentHashMap.newKeySet();
    private volatile int offerFailCode;
    private volatile boolean offerGarbled;
    private static final String[] OFFER_FIELDS = {"aid", "mid", "pkg", "act", "did", "host", "title", "desc"};

    public StarkServerStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Points the SDK's strategy and offer urls at this server.
     */
    public StarkServerStub apply() {
        System.setProperty("stark.strategy.url", baseUrl() + "/strategy");
        System.setProperty("stark.offer.url", baseUrl() + "/offers");
        Map<String, String> config = new ConcurrentHashMap<>();
        config.put("offer.c.url", offerUrl());
        ConfigStore.saveModule("stark_stub", config);
        CloudManager.getReady().set(true);
        return this;
    }

    public void stop() {
        System.clearProperty("stark.strategy.url");
        System.clearProperty("stark.offer.url");
        ConfigStore.saveModule("stark_stub", new ConcurrentHashMap<String, String>());
        if (server != null) {
            server.stop(0);
        }
    }

    public void setStrategy(String unit, String json) {
        strategies.put(unit, json);
    }

    public void failPosition(String position) {
        failing.put(position, true);
    }

    /**
     * The url the offer check and upload go to (cloud config "offer.c.url").
     */
    public String offerUrl() {
        return baseUrl() + "/v1/offer/";
    }

    public void failOffers(int httpCode) {
        offerFailCode = httpCode;
    }

    public void garbleOffers(boolean garbled) {
        offerGarbled = garbled;
    }

    public int offersServed() {
        return offerCount.get();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String full = path + (query == null ? "" : "?" + query);
        requests.add(full);
        Map<String, String> params = new ConcurrentHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        if (path.equals("/strategy")) {
            String unit = params.containsKey("unit") ? params.get("unit") : "";
            String json = strategies.get(unit);
            if (json == null) {
                json = "{\"requestId\":\"r-" + System.nanoTime() + "\",\"strategyId\":\"s-" + unit
                        + "\",\"groups\":[[{\"key\":\"ath\",\"priority\":1,\"adType\":\"TYPE_NATIVE\",\"classData\":\""
                        + unit + "\"}]]}";
            }
            send(exchange, 200, "application/json", json.getBytes("UTF-8"));
        } else if (path.equals("/offers")) {
            String pos = params.containsKey("pos") ? params.get("pos") : "";
            if (failing.containsKey(pos)) {
                send(exchange, 200, "application/json", "{\"success\":false,\"error\":{\"code\":\"no_fill\"}}".getBytes("UTF-8"));
                return;
            }
            int n = offerCount.incrementAndGet();
            String base = baseUrl();
            String adId = "ath-" + pos + "-" + n;
            String json = "{\"success\":true,\"offers\":[[{\"adId\":\"" + adId + "\",\"sourceId\":\"src-" + n
                    + "\",\"appId\":\"app-" + n + "\",\"packageName\":\"com.example.offer" + n
                    + "\",\"priority\":\"1\",\"clickType\":\"1\",\"trackingUrl\":\"" + base + "/track?ad=" + adId
                    + "\",\"imageUrls\":[\"" + base + "/img/main-" + n + ".png\"],\"iconUrls\":[\"" + base + "/img/icon-" + n
                    + ".png\"],\"expireAt\":" + (System.currentTimeMillis() + 3600_000L)
                    + ",\"items\":[{\"title\":\"Offer " + n + " for " + pos + "\",\"description\":\"Ad text " + n
                    + "\",\"callToAction\":\"Install\",\"mainImageUrl\":\"" + base + "/img/main-" + n
                    + ".png\",\"iconUrl\":\"" + base + "/img/icon-" + n + ".png\"}]}]]}";
            send(exchange, 200, "application/json", json.getBytes("UTF-8"));
        } else if (path.equals("/v1/offer/check") || path.equals("/v1/offer/upload")) {
            handleOffers(exchange, path.endsWith("check"));
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", png());
        } else if (path.equals("/track")) {
            trackingHits.add(full);
            send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private void handleOffers(HttpExchange exchange, boolean check) throws IOException {
        byte[] body = readAll(exchange);
        if (offerFailCode != 0) {
            send(exchange, offerFailCode, "text/plain", "failed".getBytes("UTF-8"));
            return;
        }
        if (offerGarbled) {
            send(exchange, 200, "application/octet-stream", new byte[]{1, 2, 3});
            return;
        }
        flip(body);
        ByteBuffer bb = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        FbTable root = new FbTable(bb, bb.getInt(0));
        List<String> wanted = new ArrayList<>();
        if (check) {
            List<String> keys = new ArrayList<>();
            for (int i = 0; i < root.vectorLength(0); i++) {
                String key = root.vectorString(0, i);
                keys.add(key);
                if (!heldOffers.contains(key)) {
                    wanted.add(key);
                }
            }
            checks.add(keys);
        } else {
            int n = root.vectorLength(0);
            for (int i = 0; i < n; i++) {
                FbTable item = root.vectorTable(0, i);
                Map<String, String> offer = new LinkedHashMap<>();
                for (int f = 0; f < OFFER_FIELDS.length; f++) {
                    offer.put(OFFER_FIELDS[f], item.string(f));
                }
                uploads.add(offer);
                heldOffers.add(offer.get("mid"));
            }
            uploadBatchSizes.add(n);
        }
        FlatBufferBuilder fb = new FlatBufferBuilder();
        int message = fb.createString("ok");
        int extra = fb.createString("");
        int[] ids = new int[wanted.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = fb.createString(wanted.get(i));
        }
        int idVector = fb.createVectorOfTables(ids);
        fb.startTable(check ? 4 : 3);
        if (check) {
            fb.addOffset(3, idVector, 0);
        }
        fb.addOffset(2, extra, 0);
        fb.addOffset(1, message, 0);
        fb.addInt(0, 0, -1);
        fb.finish(fb.endTable());
        byte[] out = fb.sizedByteArray();
        flip(out);
        send(exchange, 200, "application/octet-stream", out);
    }

    /**
     * The offer protocol's transform: every bit flipped, both ways.
     */
    private static void flip(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ~data[i];
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A FlatBuffers table read by field number.
     */
    private static final class FbTable extends Table {
        FbTable(ByteBuffer bb, int pos) {
            __reset(pos, bb);
        }

        String string(int field) {
            int o = __offset(4 + field * 2);
            return o != 0 ? __string(o + bb_pos) : null;
        }

        int vectorLength(int field) {
            int o = __offset(4 + field * 2);
            return o != 0 ? __vector_len(o) : 0;
        }

        String vectorString(int field, int i) {
            return __string(__vector(__offset(4 + field * 2)) + i * 4);
        }

        FbTable vectorTable(int field, int i) {
            return new FbTable(bb, __indirect(__vector(__offset(4 + field * 2)) + i * 4));
        }
    }

    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, 0x1E88E5);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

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
 * Every request path with query is kept in requests. The app's settings point at it through the
 * system properties stark.strategy.url and stark.offer.url (apply()).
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class StarkServerStub implements HttpHandler {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> trackingHits = new CopyOnWriteArrayList<>();
    private final Map<String, String> strategies = new ConcurrentHashMap<>();
    private final Map<String, Boolean> failing = new ConcurrentHashMap<>();
    private final AtomicInteger offerCount = new AtomicInteger();
    private HttpServer server;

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
        return this;
    }

    public void stop() {
        System.clearProperty("stark.strategy.url");
        System.clearProperty("stark.offer.url");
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
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", png());
        } else if (path.equals("/track")) {
            trackingHits.add(full);
            send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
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

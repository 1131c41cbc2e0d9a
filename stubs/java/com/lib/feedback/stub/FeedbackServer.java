package com.lib.feedback.stub;

import android.content.Context;

import com.config.prop.file.PropConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's feedback server (no public copy exists), a local HTTP server on
 * 127.0.0.1. It speaks what com.lib.feedback.FeedbackClient sends:
 * POST /feedback/upload?device_id=.. (JPEG body) answers {"code":0,"image_id":".."};
 * POST /feedback/submit (JSON: device_id, brand, android_version, app_version, app_build, email,
 * contact, content, images[]) answers {"code":0}, or {"code":1} when the content is empty or an
 * image id is unknown; GET /feedback/history?device_id=.. answers {"code":0,"data":[..]} with the
 * device's submissions (type 0) and the replies set on it (type 1), oldest first. Everything it
 * is sent is kept in memory for inspection.
 */
public final class FeedbackServer {
    private final HttpServer server;
    /** Uploaded images by id. */
    public final Map<String, byte[]> images = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    /** Submitted feedback, as received. */
    public final List<JSONObject> submissions = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> entries = new ArrayList<>();
    private int nextId = 1;

    public FeedbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feedback/upload", this::upload);
        server.createContext("/feedback/submit", this::submit);
        server.createContext("/feedback/history", this::history);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's feedback host setting (files/feedback.prop "server") at this server. */
    public void configure(Context context) throws IOException {
        File prop = new File(context.getFilesDir(), "feedback.prop");
        try (FileOutputStream out = new FileOutputStream(prop)) {
            out.write(("server=" + getBaseUrl() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        PropConfig.reload("feedback.prop");
    }

    /** The team answers the device's feedback. */
    public synchronized void addReply(String deviceId, String content, long time) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("id", "r" + (nextId++));
            entry.put("device_id", deviceId);
            entry.put("type", 1);
            entry.put("content", content);
            entry.put("time", time);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        entries.add(entry);
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (!"POST".equals(ex.getRequestMethod()) || body.length == 0) {
            answer(ex, "{\"code\":1}");
            return;
        }
        String id;
        synchronized (this) {
            id = "img" + (nextId++);
        }
        images.put(id, body);
        answer(ex, "{\"code\":0,\"image_id\":\"" + id + "\"}");
    }

    private void submit(HttpExchange ex) throws IOException {
        JSONObject body;
        try {
            body = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            answer(ex, "{\"code\":1}");
            return;
        }
        submissions.add(body);
        String content = body.optString("content", "");
        JSONArray ids = body.optJSONArray("images");
        boolean imagesKnown = true;
        for (int i = 0; ids != null && i < ids.length(); i++) {
            imagesKnown &= images.containsKey(ids.optString(i));
        }
        if (content.isEmpty() && (ids == null || ids.length() == 0) || !imagesKnown) {
            answer(ex, "{\"code\":1}");
            return;
        }
        synchronized (this) {
            JSONObject entry = new JSONObject();
            try {
                entry.put("id", "f" + (nextId++));
                entry.put("device_id", body.optString("device_id"));
                entry.put("type", 0);
                entry.put("content", content);
                entry.put("time", System.currentTimeMillis());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            entries.add(entry);
        }
        answer(ex, "{\"code\":0}");
    }

    private void history(HttpExchange ex) throws IOException {
        String deviceId = "";
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("device_id=")) {
                    deviceId = URLDecoder.decode(pair.substring("device_id=".length()), "UTF-8");
                }
            }
        }
        JSONArray data = new JSONArray();
        synchronized (this) {
            for (JSONObject entry : entries) {
                if (deviceId.equals(entry.optString("device_id"))) {
                    data.put(entry);
                }
            }
        }
        answer(ex, "{\"code\":0,\"data\":" + data + "}");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

package org.dorravio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's cloud config server (no public copy exists): a local HTTP server on
 * 127.0.0.1. It answers what org.dorravio.library.core.ConfigSyncModule POSTs to /v1/config
 * (client id, channel, wanted "modules", "file_versions" it holds) with the values of the wanted
 * modules it was given and the files newer than the client's copies:
 * {"update_time":t,"modules":{module:{key:value}},"files":[{"name","version","content_b64"}]}.
 * It keeps every request it was sent. It also takes the crash reports crash.core.CrashReporter
 * POSTs to /crash/upload (one JSON object each) and keeps them. The app finds it through the
 * "cloud.host" and "crash.host1/2" host settings (assets hosts.prop, a system property or prefs
 * "host_config").
 */
public final class CloudConfigServer {

    private final HttpServer server;
    private final Map<String, Map<String, String>> modules = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> fileVersions = new HashMap<>();
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> crashReports = Collections.synchronizedList(new ArrayList<JSONObject>());
    private long updateTime = System.currentTimeMillis();

    private CloudConfigServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static CloudConfigServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final CloudConfigServer stub = new CloudConfigServer(http);
        http.createContext("/v1/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handleConfig(exchange);
            }
        });
        http.createContext("/crash/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.handleCrash(exchange);
            }
        });
        http.start();
        return stub;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets a value of a module; later syncs of that module deliver it. */
    public synchronized void putAttribute(String module, String key, String value) {
        Map<String, String> values = modules.get(module);
        if (values == null) {
            values = new HashMap<>();
            modules.put(module, values);
        }
        values.put(key, value);
        updateTime = System.currentTimeMillis();
    }

    /** Sets a new version of a file; clients holding an older one get it. */
    public synchronized void putFile(String name, byte[] content) {
        Long version = fileVersions.get(name);
        fileVersions.put(name, version == null ? 1L : version + 1L);
        files.put(name, content);
    }

    /** The requests it was sent, oldest first. */
    public List<JSONObject> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The crash reports it was sent, oldest first. */
    public List<JSONObject> getCrashReports() {
        synchronized (crashReports) {
            return new ArrayList<>(crashReports);
        }
    }

    private void handleCrash(HttpExchange exchange) throws IOException {
        int status;
        try {
            crashReports.add(new JSONObject(readAll(exchange.getRequestBody())));
            status = 200;
        } catch (Exception e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private void handleConfig(HttpExchange exchange) throws IOException {
        int status;
        byte[] body;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            JSONObject request = new JSONObject(readAll(exchange.getRequestBody()));
            requests.add(request);
            body = answer(request).toString().getBytes("UTF-8");
            status = 200;
        } catch (Exception e) {
            body = String.valueOf(e.getMessage()).getBytes("UTF-8");
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized JSONObject answer(JSONObject request) throws Exception {
        JSONObject response = new JSONObject();
        response.put("update_time", updateTime);
        JSONObject moduleValues = new JSONObject();
        JSONArray wanted = request.optJSONArray("modules");
        if (wanted != null) {
            for (int i = 0; i < wanted.length(); i++) {
                String module = wanted.getString(i);
                Map<String, String> values = findModule(module);
                if (values != null) {
                    moduleValues.put(module, new JSONObject(values));
                }
            }
        }
        response.put("modules", moduleValues);
        JSONObject held = request.optJSONObject("file_versions");
        JSONArray fileList = new JSONArray();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            long version = fileVersions.get(file.getKey());
            if (held == null || held.optLong(file.getKey(), 0L) < version) {
                JSONObject entry = new JSONObject();
                entry.put("name", file.getKey());
                entry.put("version", version);
                entry.put("content_b64", Base64.getEncoder().encodeToString(file.getValue()));
                fileList.put(entry);
            }
        }
        response.put("files", fileList);
        return response;
    }

    /** Module names compare case-insensitively, as the client may send them lower-cased. */
    private Map<String, String> findModule(String module) {
        for (Map.Entry<String, Map<String, String>> entry : modules.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(module)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            buffer.write(buf, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    /** Runs on the port given (default 18090, the one in assets hosts.prop) until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        CloudConfigServer stub = start(port);
        System.out.println("cloud config stand-in on " + stub.getUrl());
    }
}

/*
 * Stand-in for the app's update server, a small HTTP server on 127.0.0.1 (com.sun.net.httpserver)
 * for runs and tests. It answers
 *   GET /update?pkg=P&vc=V  the JSON array of update records stored with setRecords (empty when
 *                           none), and keeps each request in requests;
 *   GET /apk/NAME           the bytes stored with putApk(NAME, bytes) (404 without).
 * apply() points the app's update url setting (system property nox.update.url) at it.
 */
package com.miralor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpdateServerStub implements HttpHandler {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>();
    private volatile String records = "[]";
    private HttpServer server;

    public UpdateServerStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public UpdateServerStub apply() {
        System.setProperty("nox.update.url", baseUrl() + "/update");
        return this;
    }

    public void stop() {
        System.clearProperty("nox.update.url");
        if (server != null) {
            server.stop(0);
        }
    }

    public void setRecords(String jsonArray) {
        records = jsonArray;
    }

    public void putApk(String name, byte[] bytes) {
        apks.put(name, bytes);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        byte[] body;
        int code = 200;
        if (path.equals("/update")) {
            body = records.getBytes("UTF-8");
        } else if (path.startsWith("/apk/") && apks.containsKey(path.substring(5))) {
            body = apks.get(path.substring(5));
        } else {
            code = 404;
            body = "not found".getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

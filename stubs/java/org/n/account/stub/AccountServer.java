package org.n.account.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Stand-in for the app's account server (no public copy exists), a local HTTP server on
 * 127.0.0.1. It speaks what org.n.account's client sends: form POSTs to user/login, user/register,
 * user/verify, user/exchange, user/getinfo, user/update, user/bind, user/unbind, user/pic and
 * user/logout, answered as {"error_code":0,"data":{...}} or {"error_code":N,"error_msg":".."}.
 * Codes it "sends" by mail or SMS are kept in an outbox instead, accounts and profile edits in
 * memory, and every request it was sent in a log. A signed-in answer carries the session key in
 * data.key and psu/ticket/psf in X-psu/X-ticket/X-psf, each Base64 of the value XORed with the
 * key; requests of a signed-in user carry Cookie "psu=..; sign=md5(key+ticket+body)" (for a
 * multipart upload only psu is checked).
 */
public final class AccountServer {
    /** One sent code: where to (e-mail or "+dial number"), the code, when. */
    public static final class Sent {
        public final String to;
        public final String code;
        final long time;

        Sent(String to, String code, long time) {
            this.to = to;
            this.code = code;
            this.time = time;
        }
    }

    /** One request it was sent: path and form fields. */
    public static final class Received {
        public final String path;
        public final Map<String, String> form;

        Received(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }
    }

    static final class Account {
        String userId;
        String login;
        String password;
        int type;
        String psu;
        String ticket;
        String key;
        JSONObject profile = new JSONObject();
        Map<String, String> binds = new LinkedHashMap<>();
    }

    static final class Pending {
        final String login;
        final String password;
        final int type;
        final String code;

        Pending(String login, String password, int type, String code) {
            this.login = login;
            this.password = password;
            this.type = type;
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Account> accountsByLogin = new HashMap<>();
    private final Map<String, Account> accountsByPsu = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    public final List<Sent> outbox = Collections.synchronizedList(new ArrayList<Sent>());
    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private int nextId = 10001;

    private AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0 picks a free one). */
    public static AccountServer start(int port) throws IOException {
        return new AccountServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private boolean stopped;

    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            server.stop(0);
        }
    }

    /** The last code sent to an e-mail address or "+dial number", or null. */
    public String lastCode(String to) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i).to.equals(to)) {
                    return outbox.get(i).code;
                }
            }
        }
        return null;
    }

    /** The profile the server keeps for a user id, or null. */
    public synchronized JSONObject profileOf(String userId) {
        for (Account account : accountsByLogin.values()) {
            if (account.userId.equals(userId)) {
                return account.profile;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = readAll(exchange.getRequestBody());
        String bodyText = new String(body, StandardCharsets.UTF_8);
        Map<String, String> form = parseForm(bodyText);
        received.add(new Received(path, form));
        Map<String, String> headers = new LinkedHashMap<>();
        JSONObject answer;
        try {
            synchronized (this) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                // a multipart upload is signed over its form fields, kept by the client; only psu is checked
                boolean multipart = type != null && type.startsWith("multipart/");
                Account caller = caller(exchange.getRequestHeaders().getFirst("Cookie"), multipart ? null : bodyText);
                answer = dispatch(path, form, caller, headers);
            }
        } catch (Exception e) {
            answer = error(500, String.valueOf(e));
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject dispatch(String path, Map<String, String> form, Account caller, Map<String, String> headers)
            throws Exception {
        int type = parseInt(form.get("account_type"));
        switch (path) {
            case "user/register":
                return register(form, type);
            case "user/login":
                return login(form, type, headers);
            case "user/verify":
                return verify(form, type, headers);
            case "user/exchange":
                return signedIn(accountFor("auth:" + form.get("auth_code"), null, type), headers);
            case "user/logout":
                if (caller != null) {
                    accountsByPsu.remove(caller.psu);
                }
                return ok(new JSONObject());
            case "user/getinfo":
                return caller == null ? error(40100, "not signed in") : ok(profileJson(caller));
            case "user/update":
                if (caller == null) {
                    return error(40100, "not signed in");
                }
                JSONObject changes = new JSONObject(form.get("profile") == null ? "{}" : form.get("profile"));
                for (java.util.Iterator<String> it = changes.keys(); it.hasNext(); ) {
                    String name = it.next();
                    caller.profile.put(name, changes.get(name));
                }
                return ok(profileJson(caller));
            case "user/bind":
                if (caller == null) {
                    return error(40100, "not signed in");
                }
                caller.binds.put(String.valueOf(type), form.get("access_token"));
                return ok(new JSONObject().put("type", type).put("account", form.get("access_token")));
            case "user/unbind":
                if (caller == null) {
                    return error(40100, "not signed in");
                }
                caller.binds.remove(String.valueOf(type));
                return ok(new JSONObject().put("type", type));
            case "user/pic":
                if (caller == null) {
                    return error(40100, "not signed in");
                }
                String picUrl = url() + "pic/" + caller.userId + "/" + System.currentTimeMillis() + ".jpg";
                caller.profile.put("background", picUrl);
                return ok(new JSONObject().put("upic", picUrl).put("opic", picUrl));
            default:
                return error(40400, "no such path " + path);
        }
    }

    private JSONObject register(Map<String, String> form, int type) {
        String email = form.get("email");
        if (email == null || !email.contains("@")) {
            return error(40023, "bad e-mail");
        }
        String password = form.get("password");
        Account existing = accountsByLogin.get("mail:" + email);
        if (existing != null && existing.password != null && password != null) {
            return error(40004, "e-mail already registered");
        }
        return sendCode(email, "mail:" + email, password, type);
    }

    private JSONObject login(Map<String, String> form, int type, Map<String, String> headers) throws Exception {
        switch (type) {
            case 3:
                return signedIn(accountFor("fb:" + form.get("access_token"), null, type), headers);
            case 14:
                return signedIn(accountFor("auth:" + form.get("auth_code"), null, type), headers);
            case 11:
                return signedIn(accountFor("device:" + form.get("android_id"), null, type), headers);
            case 7: {
                Account account = accountsByLogin.get("mail:" + form.get("email"));
                if (account == null) {
                    return error(20005, "no such account");
                }
                if (account.password == null || !account.password.equals(form.get("password"))) {
                    return error(40001, "wrong password");
                }
                return signedIn(account, headers);
            }
            case 8: {
                String mobile = form.get("mobile");
                if (mobile == null || !mobile.replaceAll("[^0-9]", "").matches("[0-9]{5,15}")) {
                    return error(40023, "bad number");
                }
                String to = "+" + form.get("nationcode") + " " + mobile;
                Sent last = lastSent(to);
                if (last != null && System.currentTimeMillis() - last.time < 60_000L) {
                    return error(40022, "too frequent");
                }
                return sendCode(to, "phone:" + to, null, type);
            }
            default:
                return error(40000, "unsupported account_type " + type);
        }
    }

    private JSONObject verify(Map<String, String> form, int type, Map<String, String> headers) throws Exception {
        Pending wait = pending.get(form.get("user_id"));
        if (wait == null || !wait.code.equals(form.get("code"))) {
            return error(20002, "wrong code");
        }
        pending.remove(form.get("user_id"));
        return signedIn(accountFor(wait.login, wait.password, wait.type), headers);
    }

    private JSONObject sendCode(String to, String login, String password, int type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        String pendingId = "p" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        pending.put(pendingId, new Pending(login, password, type, code));
        outbox.add(new Sent(to, code, System.currentTimeMillis()));
        try {
            return ok(new JSONObject().put("user_id", pendingId));
        } catch (Exception e) {
            return error(500, String.valueOf(e));
        }
    }

    private Sent lastSent(String to) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i).to.equals(to)) {
                    return outbox.get(i);
                }
            }
        }
        return null;
    }

    private Account accountFor(String login, String password, int type) throws Exception {
        Account account = accountsByLogin.get(login);
        if (account == null) {
            account = new Account();
            account.userId = String.valueOf(nextId++);
            account.login = login;
            account.type = type;
            String name = login.substring(login.indexOf(':') + 1);
            account.profile.put("name", name.contains("@") ? name.substring(0, name.indexOf('@')) : name);
            accountsByLogin.put(login, account);
        }
        if (password != null) {
            account.password = password;
        }
        return account;
    }

    private JSONObject signedIn(Account account, Map<String, String> headers) throws Exception {
        account.psu = "psu" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        account.ticket = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        account.key = "k" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        accountsByPsu.put(account.psu, account);
        headers.put("X-psu", encode(account.psu, account.key));
        headers.put("X-ticket", encode(account.ticket, account.key));
        headers.put("X-psf", encode("1", account.key));
        JSONObject data = new JSONObject().put("status", 4).put("user_id", account.userId).put("id", account.userId)
                .put("nickname", account.profile.optString("name")).put("picture_url", account.profile.optString("avatar"))
                .put("key", account.key);
        return ok(data);
    }

    private JSONObject profileJson(Account account) throws Exception {
        JSONObject json = new JSONObject(account.profile.toString()).put("id", account.userId);
        JSONObject binds = new JSONObject();
        for (Map.Entry<String, String> bind : account.binds.entrySet()) {
            binds.put(bind.getKey(), new JSONObject().put("account", bind.getValue()));
        }
        return json.put("binds", binds);
    }

    /** The signed-in account a request's cookie names, when its signature over the body holds. */
    private Account caller(String cookie, String bodyText) {
        if (cookie == null) {
            return null;
        }
        String psu = null;
        String sign = null;
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("psu")) {
                psu = pair[1];
            } else if (pair.length == 2 && pair[0].equals("sign")) {
                sign = pair[1];
            }
        }
        Account account = psu == null ? null : accountsByPsu.get(psu);
        if (account == null) {
            return null;
        }
        if (bodyText != null && sign != null && !sign.equals(md5(account.key + account.ticket + bodyText))) {
            return null;
        }
        return account;
    }

    private static String encode(String value, String key) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return Base64.getEncoder().encodeToString(data);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject ok(JSONObject data) {
        try {
            return new JSONObject().put("error_code", 0).put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("error_code", code).put("error_msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (Exception ignored) {
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

// Stand-in for the credit server (the app's own points/shop server, no public copy): a small HTTP
// server on 127.0.0.1 speaking what the credit client sends (form POSTs under the base URL) and
// parses ({"code":0,"msg":..,"data":..}). It keeps each user's points, the task list, the goods
// catalogue, exchanges and the points log, and changes them as the client asks. Run main() or
// start() from a test; the app's base URL (ApiConfig, preference "credit_api"/"base_url") points
// at getBaseUrl().
package org.ellalor.credit.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreditServer {
    /** One goods item of the shop. */
    public static class Goods {
        public int id;
        public String name;
        public long credit;
        public int left;
        public int sold;
        public int type;
        public String desc = "";
        /** "credit": priced in points (credit); "cash": priced in money (boon, cashSymbol). */
        public String currency = "credit";
        public double boon;
        public String cashSymbol = "";

        public Goods(int id, String name, long credit, int left, int type) {
            this.id = id;
            this.name = name;
            this.credit = credit;
            this.left = left;
            this.type = type;
        }

        JSONObject toJson() throws Exception {
            return new JSONObject().put("goods_id", id).put("name", name).put("credit", credit)
                    .put("left", left).put("sold", sold).put("type", type).put("desc", desc)
                    .put("status", 0).put("currency", currency).put("boon", boon)
                    .put("cash_symbol", cashSymbol).put("imgs", new JSONArray());
        }
    }

    /** One game of the game center: H5 game type and the points a play costs. */
    public static class Game {
        public int id;
        public String name;
        public int gameType;
        public long cost;

        public Game(int id, String name, int gameType, long cost) {
            this.id = id;
            this.name = name;
            this.gameType = gameType;
            this.cost = cost;
        }
    }

    /** One task that earns points. */
    public static class Task {
        public int id;
        public String title;
        public long score;

        public Task(int id, String title, long score) {
            this.id = id;
            this.title = title;
            this.score = score;
        }
    }

    /** Points an invite gives the new user and the inviter. */
    public static final long INVITE_POINTS = 100;
    /** Goods per page of the store list. */
    public static final int PAGE_SIZE = 20;
    private HttpServer server;
    public final Map<Integer, Goods> goods = new LinkedHashMap<>();
    public final List<Task> tasks = new ArrayList<>();
    public final List<Game> games = new ArrayList<>();
    /** Points per user id. */
    public final Map<String, Long> points = new HashMap<>();
    /** Tasks each user has completed. */
    public final Map<String, List<Integer>> done = new HashMap<>();
    /** Points log per user: [time, title, change]. */
    public final Map<String, List<Object[]>> logs = new HashMap<>();
    /** Friends who joined with each user's invite: [name, time, points]. */
    public final Map<String, List<Object[]>> invites = new HashMap<>();
    /** Every request received: path and its form fields. */
    public final List<Object[]> requests = new ArrayList<>();
    private int orders;

    public synchronized CreditServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public synchronized long pointsOf(String userId) {
        Long p = points.get(userId);
        return p == null ? 0 : p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(read(exchange.getRequestBody())));
        JSONObject answer;
        try {
            synchronized (this) {
                requests.add(new Object[]{path, form});
                answer = answer(path, form);
            }
        } catch (Exception e) {
            answer = error(500, String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String path, Map<String, String> form) throws Exception {
        String user = form.get("user_id");
        switch (path) {
            case "user/info":
                if (user == null) {
                    return error(40001, "not logged in");
                }
                return ok(new JSONObject().put("score", pointsOf(user))
                        .put("server_time", System.currentTimeMillis() / 1000));
            case "task/list": {
                JSONArray list = new JSONArray();
                List<Integer> mine = user == null ? null : done.get(user);
                for (Task t : tasks) {
                    list.put(new JSONObject().put("task_id", t.id).put("title", t.title).put("score", t.score)
                            .put("complete_state", mine != null && mine.contains(t.id) ? 1 : 0));
                }
                return ok(new JSONObject().put("score", user == null ? 0 : pointsOf(user)).put("tasks", list));
            }
            case "task/complete": {
                if (user == null) {
                    return error(40001, "not logged in");
                }
                int id = Integer.parseInt(form.get("task_id"));
                for (Task t : tasks) {
                    if (t.id == id) {
                        List<Integer> mine = done.get(user);
                        if (mine == null) {
                            done.put(user, mine = new ArrayList<>());
                        }
                        if (mine.contains(id)) {
                            return error(60010, "task already done");
                        }
                        mine.add(id);
                        change(user, t.title, t.score);
                        return ok(new JSONObject().put("score", pointsOf(user)).put("raise", t.score));
                    }
                }
                return error(60011, "no such task");
            }
            case "user/credit_log": {
                if (user == null) {
                    return error(40001, "not logged in");
                }
                JSONArray list = new JSONArray();
                List<Object[]> mine = logs.get(user);
                if (mine != null) {
                    for (int i = mine.size() - 1; i >= 0; i--) {
                        Object[] e = mine.get(i);
                        list.put(new JSONObject().put("time", e[0]).put("title", e[1]).put("score", e[2]));
                    }
                }
                return ok(new JSONObject().put("logs", list));
            }
            case "activity/list": {
                JSONArray list = new JSONArray();
                for (Game g : games) {
                    list.put(new JSONObject().put("id", g.id).put("name", g.name).put("game_type", g.gameType)
                            .put("cost", g.cost));
                }
                return ok(new JSONObject().put("activities", list)).put("server_time", System.currentTimeMillis() / 1000);
            }
            case "activity/consume": {
                if (user == null) {
                    return error(40001, "not logged in");
                }
                long cost = -1;
                for (Game g : games) {
                    if (String.valueOf(g.id).equals(form.get("game"))) {
                        cost = g.cost;
                    }
                }
                if (cost < 0) {
                    return error(60020, "no such game");
                }
                if (pointsOf(user) < cost) {
                    return error(60001, "not enough points");
                }
                change(user, "Game chances", -cost);
                return ok(String.valueOf(pointsOf(user)));
            }
            case "user/bind_invite": {
                String inviter = form.get("invite_code");
                if (user == null) {
                    return error(40001, "not logged in");
                }
                if (inviter == null || inviter.equals(user) || !points.containsKey(inviter)) {
                    return error(60030, "bad invite code");
                }
                change(user, "Invited by a friend", INVITE_POINTS);
                change(inviter, "Friend joined", INVITE_POINTS);
                List<Object[]> list = invites.get(inviter);
                if (list == null) {
                    invites.put(inviter, list = new ArrayList<>());
                }
                list.add(new Object[]{user, System.currentTimeMillis() / 1000, INVITE_POINTS});
                return ok(new JSONObject().put("raise", INVITE_POINTS).put("score", pointsOf(user)));
            }
            case "user/invite_log": {
                if (user == null) {
                    return error(40001, "not logged in");
                }
                JSONArray list = new JSONArray();
                int page = form.containsKey("page") ? Integer.parseInt(form.get("page")) : 1;
                List<Object[]> mine = invites.get(user);
                for (int i = (page - 1) * PAGE_SIZE; mine != null && i >= 0 && i < mine.size() && i < page * PAGE_SIZE; i++) {
                    Object[] e = mine.get(i);
                    list.put(new JSONObject().put("name", e[0]).put("time", e[1]).put("score", e[2]));
                }
                return ok(new JSONObject().put("logs", list));
            }
            case "share/link": {
                if (user == null) {
                    return error(40001, "not logged in");
                }
                String link = getBaseUrl() + "i/" + user + "/" + form.get("target");
                return ok(new JSONObject().put("link", link).put("url", link));
            }
            case "shop/goods_list": {
                JSONArray list = new JSONArray();
                int page = form.containsKey("page") ? Integer.parseInt(form.get("page")) : 1;
                List<Goods> all = new ArrayList<>(goods.values());
                for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++) {
                    list.put(all.get(i).toJson());
                }
                return ok(new JSONObject().put("goods", list));
            }
            case "shop/goods_info": {
                Goods g = goods.get(Integer.parseInt(form.get("goods_id")));
                return g == null ? error(60020, "no such goods") : ok(g.toJson());
            }
            case "shop/exchange": {
                if (user == null) {
                    return error(40001, "not logged in");
                }
                Goods g = goods.get(Integer.parseInt(form.get("goods_id")));
                if (g == null) {
                    return error(60020, "no such goods");
                }
                if (g.left <= 0) {
                    return error(60016, "sold out");
                }
                if (pointsOf(user) < g.credit) {
                    return error(60001, "not enough points");
                }
                g.left--;
                g.sold++;
                change(user, g.name, -g.credit);
                orders++;
                JSONObject data = new JSONObject().put("order_id", "O" + orders).put("type", g.type)
                        .put("goods_id", g.id).put("name", g.name).put("score", pointsOf(user));
                if (g.type == 5) {
                    data.put("card_code", "CARD-" + g.id + "-" + orders);
                }
                return ok(data);
            }
            default:
                return error(404, "unknown path " + path);
        }
    }

    private void change(String user, String title, long delta) {
        points.put(user, pointsOf(user) + delta);
        List<Object[]> mine = logs.get(user);
        if (mine == null) {
            logs.put(user, mine = new ArrayList<>());
        }
        mine.add(new Object[]{System.currentTimeMillis() / 1000, title, delta});
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Runs the server with a small shop (java ... CreditServer [port]). */
    public static void main(String[] args) throws Exception {
        CreditServer s = new CreditServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 18432);
        s.tasks.add(new Task(1, "Daily check-in", 10));
        s.tasks.add(new Task(2, "Invite a friend", 100));
        s.goods.put(1, new Goods(1, "Theme pack", 50, 10, 1));
        s.goods.put(2, new Goods(2, "Gift card", 500, 3, 5));
        System.out.println("credit server at " + s.getBaseUrl());
    }
}

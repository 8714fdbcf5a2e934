/*
 * Stand-in for the app's own server, which can't be had: a plain HTTP server on 127.0.0.1, built for
 * the tests and the start only. It answers the protocol pages' actions (POST api/ServiceCenter.do,
 * "action=NAME&...&format=json") from its own data files (data/*.json), by the request's
 * parameters, and serves the media that the data names (data/media; "{host}" in the data is this
 * server's address).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

    /** One action: the request in, the reply's "result" out (any JSON value); null gives the error reply. */
    public interface Action {
        Object answer(Request request);
    }

    /** A request's parameters: by name, and every value by its position (for values sent without a name). */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final List<String> values = new ArrayList<String>();
        /** The name each value came with, by position ("" for a value sent without a name). */
        public final List<String> names = new ArrayList<String>();

        Request(String query) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String value = decode(eq < 0 ? pair : pair.substring(eq + 1));
                if (eq >= 0) {
                    params.put(decode(pair.substring(0, eq)), value);
                }
                values.add(value);
                names.add(eq < 0 ? "" : decode(pair.substring(0, eq)));
            }
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int defaultValue) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** The first value sent under name ("" when none; get gives the last, e.g. the common parameters' un). */
        public String first(String name) {
            int i = names.indexOf(name);
            return i < 0 ? "" : values.get(i);
        }

        /** The value at position index ("" past the end). */
        public String at(int index) {
            return index < values.size() ? values.get(index) : "";
        }
    }

    /** The server's address, "127.0.0.1:port" (what AppServerUtils.sCachedIp holds). */
    public String host;
    /** "http://" + host. */
    public String base;

    /** Every action asked for, in order ("NAME" or "NAME?" when no action of that name is registered), and every replay file (its path). */
    public final List<String> asked = java.util.Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, Action> actions = new HashMap<String, Action>();
    private HttpServer server;

    /** Starts a server on a free port of 127.0.0.1 with every action of this folder registered. */
    public static AppServer start() throws IOException {
        AppServer s = new AppServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // a thread a request, so a live stream being read does not hold up the other requests
        s.server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        s.host = "127.0.0.1:" + s.server.getAddress().getPort();
        s.base = "http://" + s.host;
        s.server.createContext("/api/ServiceCenter.do", s::serviceCenter);
        CloudActions.register(s, RadioActions.register(s));
        SideServers.register(s);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers name's action. */
    public void on(String name, Action action) {
        actions.put(name, action);
    }

    /** name's action as registered so far (null: none), so that a part can hand on the requests it does not answer. */
    public Action action(String name) {
        return actions.get(name);
    }

    /** Serves path (e.g. "/media/") with what files gives for the rest of the request's path (null: 404). */
    public void serve(String path, java.util.function.Function<String, byte[]> files, String contentType) {
        server.createContext(path, ex -> {
            byte[] out = files.apply(ex.getRequestURI().getPath().substring(path.length()));
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.getResponseHeaders().add("Content-Type", contentType);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            }
            ex.close();
        });
    }

    /** Hands the requests to path (and below) to handler, for a server that reads more than a path. */
    public void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** A data file of this folder (data/NAME), parsed. */
    public static JSONObject data(String name) {
        try (InputStream in = AppServer.class.getResourceAsStream("/data/" + name)) {
            return JSON.parseObject(new String(read(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serviceCenter(HttpExchange ex) throws IOException {
        String query = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        if (ex.getRequestURI().getRawQuery() != null) {
            query = ex.getRequestURI().getRawQuery() + "&" + query;
        }
        Request request = new Request(query);
        Action action = actions.get(request.get("action"));
        asked.add(request.get("action") + (action == null ? "?" : ""));
        Object result = null;
        try {
            synchronized (this) {
                // one action at a time: the actions share the data and what requests stored
                result = action == null ? null : action.answer(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        JSONObject reply = new JSONObject(true);
        if (result == null) {
            reply.put("errcode", "100001");
            reply.put("errmsg", action == null ? "unknown action" : "request refused");
        } else {
            reply.put("errcode", "100000");
            reply.put("result", result);
        }
        // the data names its own media as http://{host}/...
        byte[] out = reply.toJSONString().replace("{host}", host).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Answers bytes (null: 404), the part a "Range: bytes=FROM-[TO]" header asks for with 206. */
    public static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0, to = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        boolean partial = m != null && m.matches() && !m.group(1).isEmpty();
        if (partial) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().add("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, to - from + 1);
        } catch (IOException e) {
            // the player left
        }
        ex.close();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "utf-8");
        } catch (Exception e) {
            return s;
        }
    }
}

/*
 * The stub server (stubs/server): a small replacement of the app's server, for tests and local
 * runs. It serves /posp-proxy/request.app and /lly-posp-proxy/request.app (GET query or POST form),
 * checks the MAC in field 64, dispatches on the processing code in field 3 and answers with one
 * JSON object whose values are strings; field 39 "00" means success, "A0" a wrong MAC, "12" an
 * unknown code, "96" a handler failure. Its data lives in memory, seeded from
 * stubs/server/data/seed.json. Run alone: main(), on port 6442 (or args[0]).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class StubServer {
    /** The key appended to the field values before hashing (the app's Constant uses the same). */
    static final String MAC_KEY = "REQUEST_KEY_PLACEHOLDER";

    public final State state;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private boolean verbose;

    private StubServer(int port) throws IOException {
        state = new State(readSeed());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/posp-proxy/request.app", this::serve);
        http.createContext("/lly-posp-proxy/request.app", this::serve);
        EarningsHandlers.register(this);
        CardHandlers.register(this);
        PlanHandlers.register(this);
        PaymentHandlers.register(this);
        StartHandlers.register(this);
    }

    /** Starts a server seeded from seed.json on the port (0 = a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    /** Registers the handler of a processing code (field 3); returns the one it replaces, or null. */
    public Handler on(String code, Handler handler) {
        return handlers.put(code, handler);
    }

    /** The server root, "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Puts the data back to the seed. */
    public void reset() {
        synchronized (state) {
            state.reset();
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 6442);
        s.verbose = true;
        System.out.println("Stub server running at " + s.url());
        Thread.currentThread().join();
    }

    private static String readSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(new File("stubs/server/data/seed.json").toPath()), StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Map<String, String> req = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), req);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req);
            }
            Map<String, String> reply = answer(req);
            if (verbose) {
                System.out.println(ex.getRequestURI().getPath() + " " + req + " -> " + reply);
            }
            byte[] body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, String> answer(Map<String, String> req) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("39", "00");
        String mac = req.get("64");
        if (mac == null || !mac.equalsIgnoreCase(mac(req))) {
            reply.put("39", "A0");
            return reply;
        }
        Handler h = handlers.get(req.get("3"));
        if (h == null) {
            reply.put("39", "12");
            return reply;
        }
        synchronized (state) {
            try {
                h.handle(req, reply, state);
            } catch (Exception e) {
                e.printStackTrace();
                reply.clear();
                reply.put("39", "96");
            }
        }
        return reply;
    }

    /** MD5 (lowercase hex) of the field values in ascending numeric field order, 64 excluded, + the key. */
    static String mac(Map<String, String> req) {
        TreeMap<Integer, String> fields = new TreeMap<>();
        for (Map.Entry<String, String> e : req.entrySet()) {
            try {
                int k = Integer.parseInt(e.getKey());
                if (k != 64) {
                    fields.put(k, e.getValue());
                }
            } catch (NumberFormatException ignored) {
                // not a numbered field: not covered by the MAC
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String v : fields.values()) {
            sb.append(v);
        }
        sb.append(MAC_KEY);
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

/*
 * Stand-in for the bookstore's HTTP API server, which can't be had here. A small working
 * replacement on the JDK's HTTP server: an in-memory store loaded from the seed files in
 * seed/, each endpoint doing its work on that store from the request. Answers follow the
 * app's contract: {"code":200,"message":"...","data":{...}} or {"code":N,"message":"..."}.
 * Image URLs it hands out point at files it serves from files/ under /files/, and at the
 * orders' QR codes it makes under /qrcode/ (OrderApi.qrCode).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    /** The system property the app reads its base URL from (DataLoader). */
    public static final String BASE_URL_PROPERTY = "api.base.url";

    /** One endpoint: returns the answer's data (a JSONObject), or throws ApiError. */
    public interface Endpoint {
        Object handle(Req req) throws ApiError;
    }

    /** A part of the API: registers its endpoints on the server. */
    public interface Module {
        void register(ApiServer server);
    }

    /** An error answer: {"code":code,"message":message}. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A request: query and form parameters together, headers, and the user its token names. */
    public class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> responseHeaders = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public int intParam(String name, int def) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The logged-in user, or null. */
        public JSONObject user() {
            String token = header("XPS-Usertoken");
            return token == null ? null : store.userByToken(token);
        }

        /** The logged-in user; code 210 when there is none. */
        public JSONObject requireUser() throws ApiError {
            JSONObject u = user();
            if (u == null) {
                throw new ApiError(210, "登录已过期，请重新登录");
            }
            return u;
        }

        /** URL of a file served from files/. */
        public String fileUrl(String name) {
            return baseUrl() + "files/" + name;
        }

        /** An image or page as the app gets it: a full URL stays, a file name becomes its URL. */
        public String url(String name) {
            if (name == null || name.isEmpty()) {
                return "";
            }
            return name.startsWith("http") ? name : fileUrl(name);
        }
    }

    /** The modules, one a part of the app. */
    static final Module[] MODULES = {new CoreApi(), new AccountApi(), new ContentApi(), new EventApi(),
            new CommunityApi(), new OrderApi()};

    public final Store store;
    /** SMS codes sent, per phone (there is no SMS gateway: they go to this outbox and the log). */
    public final Map<String, String> smsOutbox = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;

    public ApiServer() {
        store = Store.load();
        for (Module m : MODULES) {
            m.register(this);
        }
    }

    public void on(String path, Endpoint e) {
        endpoints.put(path, e);
    }

    /** Starts on 127.0.0.1 at a free port and points the app at it. */
    public static ApiServer start() throws IOException {
        ApiServer s = new ApiServer();
        s.listen(0);
        System.setProperty(BASE_URL_PROPERTY, s.baseUrl());
        return s;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobile/";
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/mobile/")) {
            path = path.substring("/mobile/".length());
        }
        if (path.startsWith("files/")) {
            serveFile(ex, path.substring("files/".length()));
            return;
        }
        if (path.startsWith("qrcode/")) {
            byte[] png;
            synchronized (store) {
                png = OrderApi.qrCode(store, path.substring("qrcode/".length()));
            }
            send(ex, png);
            return;
        }
        Req req = new Req(path);
        // a header sent more than once reads as one comma-separated value, as HTTP defines it
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), String.join(", ", h.getValue()));
        }
        parse(ex.getRequestURI().getRawQuery(), req.params);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req.params);
        JSONObject answer = new JSONObject(true);
        Endpoint e = endpoints.get(path);
        synchronized (store) {
            try {
                if (e == null) {
                    throw new ApiError(404, "接口不存在: " + path);
                }
                Object data = e.handle(req);
                answer.put("code", 200);
                answer.put("message", "操作成功");
                answer.put("data", data == null ? new JSONObject() : data);
            } catch (ApiError err) {
                answer.put("code", err.code);
                answer.put("message", err.getMessage());
            }
        }
        System.out.println("[api] " + path + " " + req.params + " -> " + answer.getIntValue("code"));
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> h : req.responseHeaders.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        InputStream in = name.contains("..") ? null : ApiServer.class.getResourceAsStream("files/" + name);
        send(ex, in == null ? null : readAll(in));
    }

    /** Sends a file's bytes, or 404 for none. */
    private static void send(HttpExchange ex, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Logs an SMS code as sent to a phone. */
    public String sendSms(String phone) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        smsOutbox.put(phone, code);
        System.out.println("[sms] to " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up the SMS code sent to a phone. */
    public void checkSms(String phone, String code) throws ApiError {
        String sent = smsOutbox.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(302, "验证码错误");
        }
        smsOutbox.remove(phone);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer();
        s.listen(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API replacement at " + s.baseUrl());
    }
}

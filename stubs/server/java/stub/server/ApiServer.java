package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, which can't be had: one endpoint, /api/app/user/api.php, that
 * takes a form (or a multipart upload) with "action" and answers {"result":"OK","data":...} or
 * {"result":"NK","errorMsg":"..."}. State (users, sessions, houses, pictures ...) is kept in
 * memory; reference content comes from server-data.json; pictures are served under /pics/.
 * Each part of the app has its actions in a class of its own, registered below.
 */
public class ApiServer {

    public static final String PATH = "/api/app/user/api.php";
    public static final String BAD_TOKEN = "token信息不合法或者超时，请重新登录";

    /** An action: the request in, the reply's data out, or a Fail for NK. */
    public interface Action {
        Object handle(Req req) throws Exception;
    }

    /** Makes the action answer NK with this errorMsg. */
    public static class Fail extends Exception {
        public Fail(String errorMsg) {
            super(errorMsg);
        }
    }

    /** A request: its form fields and its uploaded files. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        /** Every uploaded file in order, also those sent under one name such as "pics[]". */
        public final java.util.List<byte[]> uploads = new java.util.ArrayList<>();

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private static ApiServer instance;

    public final String base;
    public final JSONObject data;
    public final Store store = new Store();
    private final HttpServer http;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    /** The one server of this class loader, started on a free port of 127.0.0.1 on first use. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("fanglala.api", instance.base + PATH);
        return instance;
    }

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try (InputStream in = ApiServer.class.getResourceAsStream("/server-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http.createContext(PATH, this::api);
        http.createContext("/pics/", this::picture);
        new WelcomeActions(this);
        new MineActions(this);

        new HomeActions(this);

        new PublishActions(this);

        new UserActions(this);

        new UpdateActions(this);

        new EventActions(this);

        http.start();
    }

    public void register(String action, Action handler) {
        actions.put(action, handler);
    }

    /** The action registered under the name, for an action that builds on another part's. */
    public Action action(String name) {
        return actions.get(name);
    }

    /** Keeps a picture and gives its address on this server. */
    public String putPicture(String name, byte[] bytes) {
        pictures.put(name, bytes);
        return base + "/pics/" + name;
    }

    /** The user whose session token the request carries, or NK with the text the app checks. */
    public Store.User user(Req req) throws Fail {
        Store.User user = store.byToken(req.get("token"));
        if (user == null) {
            throw new Fail(BAD_TOKEN);
        }
        return user;
    }

    private void api(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            Req req = parse(exchange);
            Action action = actions.get(req.get("action"));
            try {
                if (action == null) {
                    throw new Fail("未知的请求: " + req.get("action"));
                }
                Object result = action.handle(req);
                reply.put("result", "OK");
                reply.put("data", result == null ? "" : result);
            } catch (Fail fail) {
                reply.put("result", "NK");
                reply.put("errorMsg", fail.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply.put("result", "NK").put("errorMsg", "服务器错误");
            } catch (JSONException ignored) {
                // put of a plain string does not fail
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/pics/".length());
        byte[] bytes = pictures.get(name);
        if (bytes == null) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/pics/" + name)) {
                bytes = in == null ? null : in.readAllBytes();
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/png", bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(req, body, type.substring(type.indexOf("boundary=") + 9));
            return req;
        }
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(body, StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return req;
    }

    /** Splits a multipart/form-data body: text parts go to params, file parts to uploads. */
    private static void parseMultipart(Req req, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = between(headers, "name=\"");
            String fileName = between(headers, "filename=\"");
            if (fileName != null) {
                req.uploads.add(content);
                req.params.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String between(String text, String prefix) {
        int at = text.indexOf(prefix);
        return at < 0 ? null : text.substring(at + prefix.length(), text.indexOf('"', at + prefix.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int k = from; k <= data.length - pattern.length; k++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[k + j] != pattern[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    /** A copy of a JSON array of the data file. */
    public JSONArray list(String name) throws JSONException {
        return new JSONArray(data.getJSONArray(name).toString());
    }
}

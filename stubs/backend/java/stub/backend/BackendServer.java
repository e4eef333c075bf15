// Replacement for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 with its state in memory.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's API the way its code builds it: {@code /<prefix>/index.php/<api>/<params>}, where
 * the params are the Base64 of a JSON object or array with '/' written as '-' (GET), or a form or
 * multipart body (POST). Every API answer is {@code {errcode, errdesc, data}}: 0 for success, 90000
 * for a token it doesn't know, another code with a message for a refused request. The web pages that
 * screens open in a WebView come from the same paths as plain HTML, and stored objects (uploaded
 * pictures) are served back at {@code /<key>}.
 *
 * <p>Run alone: {@code mvn -q test-compile exec:java [-Dexec.args=PORT]} (see the README). Requests
 * are handled one at a time, on the server's own thread.
 */
public class BackendServer {

    public static final int OK = 0;
    public static final int REFUSED = 1;
    public static final int UNKNOWN_TOKEN = 90000;
    private static final List<String> PREFIXES =
            Arrays.asList("loofee_project", "api_project", "app_project", "project");

    /** An API endpoint: returns the whole answer, made with {@link #ok}. */
    public interface Api {
        JsonObject answer(Call call) throws Refused;
    }

    /** A web page: returns its HTML, or null when the page doesn't exist. */
    public interface Page {
        String html(Call call);
    }

    /** A refused request: its code and the message the app shows. */
    public static class Refused extends Exception {
        final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }

        public Refused(String message) {
            this(REFUSED, message);
        }
    }

    /** An uploaded file of a multipart POST. */
    public static class Part {
        public final String fileName;
        public final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** One request: its API, the text after it, its params and the address the app reached (host:port). */
    public static class Call {
        public final String api;
        public final String rest;
        public final String address;
        public final String host;
        public final JsonElement params;
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, Part> files = new HashMap<>();

        Call(String api, String rest, String address) {
            this.api = api;
            this.rest = rest;
            this.address = address;
            this.host = address.replaceFirst(":\\d+$", "");
            this.params = decodeParams(rest);
        }

        /** A param by name, from the path's JSON object or the POST fields; "" when absent. */
        public String param(String name) {
            if (params != null && params.isJsonObject() && params.getAsJsonObject().has(name)) {
                JsonElement value = params.getAsJsonObject().get(name);
                return value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return fields.getOrDefault(name, "");
        }
    }

    static final Gson GSON = new Gson();
    final Store store = new Store();
    final Wallet wallet = new Wallet();
    final ImService im = new ImService();
    final ObjectStore objects;
    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();

    private BackendServer(int port) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        objects = new ObjectStore(local);
        http = HttpServer.create(new InetSocketAddress(local, port), 0);
        http.createContext("/", this::handle);
        new AccountApi(this);
        new SocialApi(this);
        new CircleApi(this);
        new LiveApi(this);
        Pictures.load(this);
        new ShopApi(this);
        new MineApi(this);
        new WebPages(this);
        im.attach(http);
        for (Store.Account account : store.accounts.values()) {
            im.addAccount(account.im_user_id, AccountApi.IM_PASSWORD, account.nickname);
        }
    }

    /** Starts the replacement on 127.0.0.1 at the given port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code sent to a phone: what its owner reads on the phone. */
    public String smsCode(String mobile) {
        return store.codes.get(mobile);
    }

    public void stop() {
        http.stop(0);
        objects.stop();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend replacement on 127.0.0.1:" + server.port()
                + " (object storage on port " + server.objects.port() + "); start the app with -Dqfund.host=127.0.0.1:"
                + server.port());
        Thread.currentThread().join();
    }

    void api(String name, Api api) {
        apis.put(name, api);
    }

    void page(String name, Page page) {
        pages.put(name, page);
    }

    /** Another endpoint's answer to the given params, for an answer made from another part's state; null when it has none. */
    JsonObject callApi(String name, JsonObject params, Call caller) throws Refused {
        Api api = apis.get(name);
        String rest = Base64.getEncoder().encodeToString(params.toString().getBytes(StandardCharsets.UTF_8));
        return api == null ? null : api.answer(new Call(name, rest.replace('/', '-'), caller.address));
    }

    /** A success answer. */
    static JsonObject ok(String desc, Object data) {
        return answer(OK, desc, GSON.toJsonTree(data));
    }

    static JsonObject answer(int code, String desc, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        answer.addProperty("errdesc", desc);
        answer.add("data", data);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/index.php/", 2);
            String api = path.length < 2 || !PREFIXES.contains(path[0].substring(1)) ? null : route(path[1]);
            if (api == null) {
                String key = path[0].substring(1);
                byte[] object = objects.get(key);
                sendBytes(exchange, object == null ? 404 : 200, objects.type(key),
                        object == null ? "not found".getBytes(StandardCharsets.UTF_8) : object);
                return;
            }
            String rest = path[1].length() > api.length() ? path[1].substring(api.length() + 1) : "";
            Call call = new Call(api, rest, exchange.getRequestHeaders().getFirst("Host"));
            if ("POST".equals(exchange.getRequestMethod())) {
                readBody(exchange, call);
            }
            if (pages.containsKey(api)) {
                String html = pages.get(api).html(call);
                send(exchange, html == null ? 404 : 200, "text/html", html == null ? "<p>没有这个页面</p>" : html);
                return;
            }
            JsonObject answer;
            try {
                answer = apis.get(api).answer(call);
            } catch (Refused refused) {
                answer = answer(refused.code, refused.getMessage(), GSON.toJsonTree(""));
            }
            send(exchange, 200, "application/json", answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The longest known API or page that the path starts with (names have no trailing '/'). */
    private String route(String path) {
        String found = null;
        for (Map<String, ?> names : Arrays.asList(apis, pages)) {
            for (String name : names.keySet()) {
                if ((path.equals(name) || path.startsWith(name + "/")) && (found == null || name.length() > found.length())) {
                    found = name;
                }
            }
        }
        return found;
    }

    private static JsonElement decodeParams(String rest) {
        if (rest.isEmpty()) {
            return null;
        }
        try {
            byte[] json = Base64.getMimeDecoder().decode(rest.replaceAll("\\s", "").replace('-', '/'));
            return JsonParser.parseString(new String(json, StandardCharsets.UTF_8));
        } catch (RuntimeException notParams) {
            return null;
        }
    }

    private static void readBody(HttpExchange exchange, Call call) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/form-data") && boundary.find()) {
            readMultipart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1), call);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    call.fields.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                }
            }
        }
    }

    private static void readMultipart(byte[] body, byte[] delimiter, Call call) {
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                call.files.put(name, new Part(fileName, content));
            } else if (name != null) {
                call.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        sendBytes(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

// Stand-in for the two servers the app calls, which can't be had here: the app's backend at
// R.string.Base_url and the analytics backend at the manifest's MULTIVARIATE_ID (under /mv/). One
// small HTTP server on this machine (localhost:8766); it stores and prints each request and answers
// from what it has received. Alone: java stubs/server/stubserver/StubServer.java [banned-email ...]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records every request in received, then answers only POSTs: device registrations go into a set
 * whose size becomes the returned id, so a repeated body gets the current count; ban lookups check
 * the email against the list given to start, which binds the loopback port once however often
 * called; redeems need a ten-digit mobile_number and an amount parsing above zero; /mv/ paths
 * allow up to two segments before the endpoint, addPackage and AddUser refuse repeats with 409 and
 * 400, and the other listed endpoints need the second segment. Fields come from a regular
 * expression, not a JSON parser.
 */
public final class StubServer {
    public static final int PORT = 8766;

    /** One request as it arrived. */
    public record Call(String path, String authorization, String body) {
    }

    /** Every request received, in order. */
    public static final List<Call> received = new CopyOnWriteArrayList<>();

    private static final Set<String> banned = ConcurrentHashMap.newKeySet();
    private static final Set<String> packages = ConcurrentHashMap.newKeySet();
    private static final Set<String> users = ConcurrentHashMap.newKeySet();
    private static final Set<String> devices = ConcurrentHashMap.newKeySet();
    private static final Pattern ANALYTICS = Pattern.compile("/mv/(?:([^/]+)/)?(?:([^/]+)/)?(\\w+)");
    private static HttpServer server;

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args);
        System.out.println("stub server: listening on http://localhost:" + PORT + "/, banned: " + banned);
    }

    /** Starts the server once; the given emails join its ban list. */
    public static synchronized void start(String... bannedEmails) throws IOException {
        banned.addAll(List.of(bannedEmails));
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(new Call(path, exchange.getRequestHeaders().getFirst("Authorization"), body));
        System.out.println("stub server <- " + exchange.getRequestMethod() + " " + path + " " + body);
        if (!exchange.getRequestMethod().equals("POST")) {
            answer(exchange, 405, "{\"error\":\"POST only\"}");
        } else if (path.equals("/api/v1/androidusers/")) {
            devices.add(body);
            answer(exchange, 201, "{\"id\":" + devices.size() + "}");
        } else if (path.equals("/ban/ban/")) {
            String email = field(body, "email");
            if (email == null) {
                answer(exchange, 400, "{\"error\":\"email missing\"}");
            } else {
                answer(exchange, 200, "{\"email\":\"" + email + "\",\"banned\":" + banned.contains(email) + "}");
            }
        } else if (path.equals("/paytm/paytm-redeem/")) {
            redeem(exchange, field(body, "mobile_number"), field(body, "amount"));
        } else if (ANALYTICS.matcher(path).matches()) {
            analytics(exchange, path, body);
        } else {
            answer(exchange, 404, "{\"error\":\"no such endpoint\"}");
        }
    }

    private static void redeem(HttpExchange exchange, String mobile, String amount) throws IOException {
        double value = 0;
        try {
            if (amount != null) {
                value = Double.parseDouble(amount);
            }
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (mobile == null || !mobile.matches("\\d{10}")) {
            answer(exchange, 400, "{\"status\":\"failed\",\"error\":\"mobile_number must be 10 digits\"}");
        } else if (!(value > 0)) {
            answer(exchange, 400, "{\"status\":\"failed\",\"error\":\"amount must be positive\"}");
        } else {
            answer(exchange, 200, "{\"status\":\"success\",\"mobile_number\":\"" + mobile + "\",\"amount\":" + value + "}");
        }
    }

    private static void analytics(HttpExchange exchange, String path, String body) throws IOException {
        Matcher matcher = ANALYTICS.matcher(path);
        matcher.matches();
        String endpoint = matcher.group(3);
        if (endpoint.equals("addPackage")) {
            answer(exchange, packages.add(String.valueOf(field(body, "package_id"))) ? 201 : 409, "{}");
        } else if (endpoint.equals("AddUser")) {
            answer(exchange, users.add(matcher.group(1) + "/" + field(body, "pseudo_id")) ? 201 : 400, "{}");
        } else if (List.of("AddSession", "addFCMToken", "AddNotification", "CAOnlyValue", "CAKeyValue").contains(endpoint)
                && matcher.group(2) != null) {
            answer(exchange, 201, "{}");
        } else {
            answer(exchange, 404, "{\"error\":\"no such endpoint\"}");
        }
    }

    /** The value of a top-level string or number field in a flat JSON object, or null. */
    static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\w.]+))").matcher(json);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println("stub server -> " + status + " " + json);
    }
}

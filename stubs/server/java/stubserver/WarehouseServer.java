// Stand-in for the warehouse server that the app talks to (ApiInterface through NetworkManager); no
// such server can be had here. A small working replacement on the JDK's HTTP server: it holds the
// warehouse of stubs/server/warehouse.json in memory and computes every answer from it and from
// the request.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the endpoints the app's jobs call. Requests carry "Authorization: Bearer
 * Base64(user:PIN:site)", or after a cloud or Active Directory sign-in "Bearer
 * Base64(token:clientID:site)", the token naming the account (its e-mail address); GET api/user
 * opens a session for it, which ends after the idle timeout (the app then gets 440). Until the
 * account is marked paid by a Java call (markPaid), every call is answered with status 600.
 * Besides plain HTTP it can serve HTTPS (serveHttps), for the cloud hosts that the test JVM maps
 * to this machine.
 * Settings (system properties): stubserver.port (default 8080), stubserver.httpsPort (none by
 * default; 443 for the cloud hosts), stubserver.data (default stubs/server/warehouse.json),
 * stubserver.sessionMinutes (default 30), stubserver.activeDirectory (true: the environment is
 * an Active Directory one), stubserver.downloadPort (also serve HTTP there, for the download
 * host; 80).
 */
public class WarehouseServer {
    static final int STATUS_PAYMENT_REQUIRED = 600;
    static final int STATUS_SESSION_EXPIRED = 440;

    private final WarehouseData data;
    private final HttpServer httpServer;
    private HttpsServer httpsServer;
    private HttpServer downloadServer;
    private final Duration sessionTimeout;
    private final Gson gson = new Gson();
    // Authorization value -> time of its last request, in ms
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    // the endpoint groups beyond sign-in, each in a file of its own
    private final List<Handler> handlers = new ArrayList<>();
    private volatile boolean paid;

    public WarehouseServer(WarehouseData data, int port, Duration sessionTimeout) throws IOException {
        this.data = data;
        this.sessionTimeout = sessionTimeout;
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", this::handle);
        handlers.add(new InventoryHandler(data));
        handlers.add(new MainScreenHandler(data));
        handlers.add(new SetupHandler(data));
        MoveHandler moveHandler = new MoveHandler(data);
        handlers.add(moveHandler);
        handlers.add(new PickHandler(data));
        handlers.add(new ReceivingHandler(data));
        handlers.add(new PrintHandler(data));
        handlers.add(new CountHandler(data));
        handlers.add(new JobsHandler(data));
        handlers.add(new ConsumeHandler(data, moveHandler));
        handlers.add(new RequestHandler(data));
        handlers.add(new ShipHandler(data));
        handlers.add(new LicensePlateHandler(data));
    }

    /**
     * The data this server answers from, as requests have changed it.
     */
    public WarehouseData data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        WarehouseData data = WarehouseData.load(Paths.get(System.getProperty("stubserver.data", defaultDataFile().toString())));
        WarehouseServer server = new WarehouseServer(data, Integer.getInteger("stubserver.port", 8080),
                Duration.ofMinutes(Long.getLong("stubserver.sessionMinutes", 30)));
        if (Boolean.getBoolean("stubserver.activeDirectory")) data.useActiveDirectory(true);
        server.start();
        System.out.println("Warehouse stand-in server at " + server.url() + " (account unpaid)");
        if (Integer.getInteger("stubserver.httpsPort") != null) {
            server.serveHttps(Integer.getInteger("stubserver.httpsPort"));
            System.out.println("... and over HTTPS on port " + Integer.getInteger("stubserver.httpsPort"));
        }
        if (Integer.getInteger("stubserver.downloadPort") != null) {
            server.serveHttp(Integer.getInteger("stubserver.downloadPort"));
            System.out.println("... and over HTTP on port " + Integer.getInteger("stubserver.downloadPort"));
        }
    }

    /**
     * The data file that ships beside the server.
     */
    public static Path defaultDataFile() {
        return Paths.get("stubs/server/warehouse.json");
    }

    /**
     * The key and certificate the build makes for the cloud hosts (PKCS12, password changeit).
     */
    public static Path defaultKeyStore() {
        return Paths.get("target/stubserver-tls.p12");
    }

    public void start() {
        httpServer.start();
    }

    /**
     * Serves the same answers over HTTPS on the port, with the key of defaultKeyStore().
     */
    public void serveHttps(int port) throws IOException {
        char[] password = "changeit".toCharArray();
        try (InputStream in = Files.newInputStream(defaultKeyStore())) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keys.getKeyManagers(), null, null);
            httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException("The TLS key in " + defaultKeyStore() + " cannot be used", e);
        }
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
    }

    /**
     * Serves the same answers over plain HTTP on a second port too: 80, for the download host
     * that the test JVM maps to this machine.
     */
    public void serveHttp(int port) throws IOException {
        downloadServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        downloadServer.createContext("/", this::handle);
        downloadServer.start();
    }

    public void stop() {
        httpServer.stop(0);
        if (httpsServer != null) httpsServer.stop(0);
        if (downloadServer != null) downloadServer.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    /**
     * The account's subscription is paid: calls are served from now on.
     */
    public void markPaid() {
        paid = true;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            if (!paid) {
                send(exchange, STATUS_PAYMENT_REQUIRED, "Payment Required");
                return;
            }
            route(exchange);
        } catch (RuntimeException e) {
            send(exchange, 500, e.toString());
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        Map<String, String> query = query(exchange);

        if (method.equals("GET") && path.equals("/api/setup/environment")) {
            JsonObject environment = new JsonObject();
            environment.addProperty("EnvironmentName", data.environment.name);
            environment.addProperty("AuthType", data.environment.authType);
            if ("ActiveDirectory".equalsIgnoreCase(data.environment.authType)) {
                environment.addProperty("ClientID", data.environment.clientID);
                environment.addProperty("ADTenant", data.environment.adTenant);
                environment.addProperty("Authority", "https://login.microsoftonline.com/" + data.environment.adTenant);
                environment.addProperty("RedirectURI", data.environment.redirectURI);
            }
            sendJson(exchange, 200, environment);
            return;
        }
        if (method.equals("GET") && path.equals("/api/warehouse/endpoint")) {
            WarehouseData.User user = query.get("userName") == null ? null : data.user(query.get("userName"));
            if (user == null) {
                send(exchange, 404, "Unknown user");
            } else {
                sendJson(exchange, 200, endpoints(exchange, user));
            }
            return;
        }
        if (method.equals("GET") && path.equals("/api/warehouse") && query.containsKey("token")) {
            // The signed-in account's sites; an empty answer when it has none.
            WarehouseData.User user = userOfToken(query.get("token"));
            if (user == null || user.warehouses.isEmpty()) {
                send(exchange, 200, "");
            } else {
                sendJson(exchange, 200, endpoints(exchange, user));
            }
            return;
        }

        // Everything else is asked by a signed-in user.
        Credentials credentials = credentials(exchange);
        if (credentials == null) {
            send(exchange, 401, "Unauthorized");
            return;
        }
        if (method.equals("GET") && path.equals("/api/user")) {
            sessions.put(credentials.authorization, System.currentTimeMillis());
            sendJson(exchange, 200, userJson(credentials.user));
            return;
        }
        if (!sessionAlive(credentials.authorization)) {
            send(exchange, STATUS_SESSION_EXPIRED, "Session Expired");
            return;
        }
        if (method.equals("GET") && path.equals("/api/warehouse") && query.containsKey("cultureInfo")) {
            getCultureInfo(exchange, query.get("cultureInfo"));
        } else if (method.equals("GET") && path.equals("/api/setup")) {
            WarehouseData.Setup clientSetup = data.setups.get(String.valueOf(credentials.warehouse.clientID));
            JsonObject setup = new JsonObject();
            setup.addProperty("_setupType", clientSetup.setupType);
            setup.addProperty("_binSetupComplete", clientSetup.binSetupComplete);
            setup.addProperty("_itemSetupComplete", clientSetup.itemSetupComplete);
            setup.addProperty("_inventorySetupComplete", clientSetup.inventorySetupComplete);
            sendJson(exchange, 200, setup);
        } else if (method.equals("GET") && path.equals("/integration/allocation")) {
            JsonArray sets = new JsonArray();
            for (WarehouseData.AllocationSet set : data.allocationSets) {
                JsonObject item = new JsonObject();
                item.addProperty("AllocationSetID", set.id);
                item.addProperty("AllocationSetName", set.name);
                item.addProperty("OwnerID", set.ownerID);
                item.addProperty("OwnerName", set.ownerName);
                sets.add(item);
            }
            sendJson(exchange, 200, sets);
        } else {
            Request request = new Request(exchange, method, path, query, credentials.user, credentials.warehouse);
            for (Handler handler : handlers) {
                if (handler.handle(request)) return;
            }
            send(exchange, 404, "Not Found");
        }
    }

    /**
     * A group of the endpoints, in a file of its own: answers a signed-in user's request, or
     * returns false when the request is not one of its group.
     */
    interface Handler {
        boolean handle(Request request) throws IOException;
    }

    /**
     * A signed-in user's request: who asks, at which site, and the ways to answer.
     */
    final class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, String> query;
        final WarehouseData.User user;
        final WarehouseData.Warehouse warehouse;

        Request(HttpExchange exchange, String method, String path, Map<String, String> query,
                WarehouseData.User user, WarehouseData.Warehouse warehouse) {
            this.exchange = exchange;
            this.method = method;
            this.path = path;
            this.query = query;
            this.user = user;
            this.warehouse = warehouse;
        }

        boolean is(String method, String path) {
            return this.method.equals(method) && this.path.equals(path);
        }

        String body() throws IOException {
            return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        /**
         * The fields of a form-encoded body.
         */
        Map<String, String> form() throws IOException {
            return parseQuery(body());
        }

        void send(int status, String body) throws IOException {
            WarehouseServer.send(exchange, status, body);
        }

        void sendJson(int status, JsonElement json) throws IOException {
            WarehouseServer.this.sendJson(exchange, status, json);
        }

        JsonElement toJson(Object value) {
            return gson.toJsonTree(value);
        }

        /**
         * Opens a session for another Authorization value of the user (after a PIN change).
         */
        void openSession(String authorization) {
            sessions.put(authorization, System.currentTimeMillis());
        }
    }

    /**
     * The sites of the user, each with this server, as it was reached, as its endpoint.
     */
    private JsonArray endpoints(HttpExchange exchange, WarehouseData.User user) {
        String scheme = exchange instanceof HttpsExchange ? "https://" : "http://";
        String endpointUrl = scheme + exchange.getRequestHeaders().getFirst("Host");
        JsonArray endpoints = new JsonArray();
        for (String name : user.warehouses) {
            WarehouseData.Warehouse warehouse = data.warehouse(name);
            JsonObject endpoint = new JsonObject();
            endpoint.addProperty("_userName", user.userName);
            endpoint.addProperty("_warehouseName", warehouse.name);
            endpoint.addProperty("_endPointURL", endpointUrl);
            endpoint.addProperty("_clientID", warehouse.clientID);
            endpoint.addProperty("_clientName", warehouse.clientName);
            endpoints.add(endpoint);
        }
        return endpoints;
    }

    /**
     * The user whose e-mail address the token's "email" claim gives; null for any other token. A
     * token is header.claims.signature, each part base64url; the sign-in service is trusted.
     */
    private WarehouseData.User userOfToken(String token) {
        String[] parts = token.split("\\.");
        if (parts.length < 2) return null;
        try {
            String claims = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonElement email = JsonParser.parseString(claims).getAsJsonObject().get("email");
            return email == null ? null : data.userByEmail(email.getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void getCultureInfo(HttpExchange exchange, String language) throws IOException {
        Map<String, String> texts = data.texts.getOrDefault(language, data.texts.get("en"));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> text : texts.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("_key", text.getKey());
            item.addProperty("_value", text.getValue());
            list.add(item);
        }
        sendJson(exchange, 200, list);
    }

    private JsonObject userJson(WarehouseData.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("_userID", user.userID);
        json.addProperty("_username", user.userName);
        json.addProperty("_emailAddress", user.emailAddress);
        json.addProperty("_clientName", user.clientName);
        json.addProperty("_userBin", user.userBin);
        json.addProperty("_userBinNumber", user.userBinNumber);
        json.add("_userWarehouses", gson.toJsonTree(user.warehouses));
        json.add("_userRoles", gson.toJsonTree(user.roles));
        json.addProperty("_persistLogin", user.persistLogin);
        json.addProperty("_enableAllocationContext", user.enableAllocationContext);
        json.addProperty("_allocationAllowEditing", user.allocationAllowEditing);
        json.addProperty("_moveOffLicensePlate", user.moveOffLicensePlate);
        json.addProperty("_version", data.serverVersion);
        user.settings.forEach((key, value) -> json.add("_" + key, gson.toJsonTree(value)));
        json.addProperty("_isForceCycleCountScan", user.forceCycleCountScan);
        return json;
    }

    private static class Credentials {
        String authorization;
        WarehouseData.User user;
        WarehouseData.Warehouse warehouse;
    }

    /**
     * The user of a valid "Bearer Base64(user:PIN:site)" or "Bearer Base64(token:clientID:site)"
     * header whose site is one of the user's (and of the client); null otherwise.
     */
    private Credentials credentials(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(authorization.substring(7).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String[] parts = decoded.split(":", 3);
        if (parts.length != 3) return null;
        WarehouseData.User user = data.user(parts[0]);
        WarehouseData.Warehouse warehouse = data.warehouse(parts[2]);
        if (user != null && !user.pin.equals(parts[1])) return null;
        if (user == null) {
            user = userOfToken(parts[0]);
            if (user == null || warehouse == null || !parts[1].equals(String.valueOf(warehouse.clientID))) return null;
        }
        boolean hasSite = user.warehouses.stream().anyMatch(w -> w.equalsIgnoreCase(parts[2]));
        if (!hasSite) return null;
        Credentials credentials = new Credentials();
        credentials.authorization = authorization;
        credentials.user = user;
        credentials.warehouse = warehouse;
        return credentials;
    }

    /**
     * True while the session had a request within the timeout; each request renews it.
     */
    private boolean sessionAlive(String authorization) {
        Long lastUsed = sessions.get(authorization);
        long now = System.currentTimeMillis();
        if (lastUsed == null || now - lastUsed > sessionTimeout.toMillis()) {
            sessions.remove(authorization);
            return false;
        }
        sessions.put(authorization, now);
        return true;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return parseQuery(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, gson.toJson(json));
    }

    /**
     * A field of a JSON object of a request's body as trimmed text; "" when it is missing or null.
     */
    static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}

package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the management server that commands the devices (the Tenant's hostUrl). It serves
 * what the app's requests ask for, field names as the app's Gson writes them (UPPER_CAMEL_CASE):
 * <ul>
 * <li>GET /mdm/{tenant}: tenant info, from the tenant JSON it is given (TenantInfoRequest);</li>
 * <li>GET /signin?redirect=R: the sign-in page; it opens a session and redirects to R?session=id
 * (AuthWebFragment);</li>
 * <li>POST /mdm/{tenant}/account: account registration, for a session it opened
 * (RegisterAccountRequest);</li>
 * <li>POST /mdm/{tenant}: device registration, answers {"DeviceId":id} (RegisterDeviceRequest);</li>
 * <li>PUT /mdm/{tenant}/{deviceId}: the heartbeat ({"Status":...}); answers the next command queued
 * for the device ({"Command":{"Name":{...}}}) or an empty body (HeartbeatRequest); a pushed status
 * ({"Command":"Name",...}) gets an empty body, except a FederationRequest, whose answer ({"Status":n})
 * the caller queues like a command; 401 for a device it neither registered nor queued
 * for;</li>
 * <li>POST /queue/{deviceId}: queues the body as a command for the device (as {@link #enqueue});</li>
 * <li>GET any other path: the file of that name in the files folder (EULA and terms pages, logo,
 * wallpapers).</li>
 * </ul>
 * URLs in the tenant JSON that start with "/" are on this server; HostUrl and AuthUrl default to
 * it. Every request body is recorded under its path.
 */
public class ManagementServer {

    private final HttpServer http;
    private final JsonObject tenant;
    private final File files;
    private final Map<String, Queue<String>> queues = new HashMap<>();
    private final Map<String, List<String>> bodies = new LinkedHashMap<>();
    private final Set<String> sessions = new HashSet<>();

    private ManagementServer(String tenantJson, File files, int port) throws IOException {
        this.files = files;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        tenant = JsonParser.parseString(tenantJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : tenant.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("/")) {
                e.setValue(new JsonPrimitive(url() + v.getAsString()));
            }
        }
        if (!tenant.has("HostUrl")) {
            tenant.addProperty("HostUrl", url());
        }
        if (!tenant.has("AuthUrl")) {
            tenant.addProperty("AuthUrl", url() + "/signin");
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 at a free port; files (may be null) holds the pages and images it serves. */
    public static ManagementServer start(String tenantJson, File files) throws IOException {
        return new ManagementServer(tenantJson, files, 0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String tenantName() {
        return tenant.get("Tenant").getAsString();
    }

    /** Queues the heartbeat reply json ({"Command":{...}}) for the device. */
    public synchronized void enqueue(String deviceId, String json) {
        queues.computeIfAbsent(deviceId, k -> new ArrayDeque<>()).add(json);
    }

    /** The bodies received at the path, in order. */
    public synchronized List<String> bodies(String path) {
        return new ArrayList<>(bodies.getOrDefault(path, new ArrayList<>()));
    }

    /** Every body received, by path. */
    public synchronized Map<String, List<String>> bodies() {
        Map<String, List<String>> copy = new LinkedHashMap<>();
        bodies.forEach((path, list) -> copy.put(path, new ArrayList<>(list)));
        return copy;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] parts = path.substring(1).split("/");
        int status = 200;
        String reply = null;
        synchronized (this) {
            bodies.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
            if (parts[0].equals("mdm") && (parts.length < 2 || !parts[1].equals(tenantName()))) {
                status = 404;
            } else if (parts[0].equals("mdm") && parts.length == 2 && method.equals("GET")) {
                reply = tenant.toString();
            } else if (parts[0].equals("mdm") && parts.length == 2 && method.equals("POST")) {
                String deviceId = UUID.randomUUID().toString();
                queues.put(deviceId, new ArrayDeque<>());
                reply = "{\"DeviceId\":\"" + deviceId + "\"}";
            } else if (parts[0].equals("mdm") && parts.length == 3 && parts[2].equals("account") && method.equals("POST")) {
                status = sessions.contains(session(ex)) ? 200 : 401;
            } else if (parts[0].equals("mdm") && parts.length == 3 && method.equals("PUT")) {
                Queue<String> queue = queues.get(parts[2]);
                status = queue == null ? 401 : 200;
                JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
                boolean heartbeat = sent.has("Status") && !sent.has("Command");
                boolean federation = sent.has("Command") && sent.get("Command").getAsString().equals("FederationRequest");
                reply = queue == null ? "{}" : heartbeat || federation ? queue.poll() : null;
            } else if (parts[0].equals("queue") && parts.length == 2 && method.equals("POST")) {
                enqueue(parts[1], body);
            } else if (path.equals("/signin") && method.equals("GET")) {
                String redirect = query(ex, "redirect");
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                ex.getResponseHeaders().set("Location", redirect + "?session=" + session);
                status = redirect == null ? 400 : 302;
            } else {
                File file = files == null ? null : new File(files, path);
                if (method.equals("GET") && file != null && file.isFile()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                    send(ex, 200, Files.readAllBytes(file.toPath()));
                    return;
                }
                status = 404;
            }
        }
        if (reply != null) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        send(ex, status, reply == null ? null : reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static String session(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("PHPSESSID")) {
                    return kv[1].replace("\"", "");
                }
            }
        }
        return null;
    }

    private static String query(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Runs the server alone: ManagementServer tenant.json [files folder] [port]. */
    public static void main(String[] args) throws IOException {
        String json = new String(Files.readAllBytes(new File(args[0]).toPath()), StandardCharsets.UTF_8);
        File files = args.length > 1 ? new File(args[1]) : null;
        ManagementServer server = new ManagementServer(json, files, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("Management server stand-in at " + server.url() + " (company: " + server.url() + "/"
                + server.tenantName() + ")");
    }
}

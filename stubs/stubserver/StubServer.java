// Stand-in for the servers the app calls, on 127.0.0.1: its web API (WebApiService: POST {pkg}/addEmail and
// {pkg}/forgotPassword, where {pkg} is the first path segment of the API base URL, "Calc" by default) and the
// ads-config server (RetrofitServiceAds: GET ads/{packageName} answers with the ads-config JSON file it is given).
// The app's web API base URL is the system property "calculatorvault.api_url" (default the given URL), e.g.
// http://127.0.0.1:8080/Calc/; the ads base URL comes from the Firestore document app_data.base_url_live.
// The survey overlay's server (base URL http://127.0.0.1:PORT/survey): POST survey/v2/device/... answers 204,
// no survey.
// Run alone: java -cp target/classes:gson.jar stubserver.StubServer [port] [ads-config.json]
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    private final HttpServer server;
    private final File adsConfig;
    /** Recovery email per package (the API path's first segment). */
    private final Map<String, String> emails = new ConcurrentHashMap<>();
    /** Mails the server would have sent: "to: text". */
    public final List<String> outbox = new ArrayList<>();

    public StubServer(int port, File adsConfig) throws IOException {
        this.adsConfig = adsConfig;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                route(exchange);
            }
        });
    }

    public static StubServer start(int port, File adsConfig) throws IOException {
        StubServer stubServer = new StubServer(port, adsConfig);
        stubServer.server.start();
        return stubServer;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The web API base URL for the app's setting (the given URL's path, "Calc/"). */
    public String apiUrl() {
        return url() + "Calc/";
    }

    /** The ads base URL for the Firestore document's base_url_live. */
    public String adsUrl() {
        return url() + "ads/";
    }

    public String emailOf(String pkg) {
        return emails.get(pkg);
    }

    private void route(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceFirst("^/", "").split("/");
        try {
            if (path.length == 2 && path[0].equals("ads") && exchange.getRequestMethod().equals("GET")) {
                if (adsConfig == null) {
                    send(exchange, 404, "{\"message\":\"no ads config\"}");
                } else {
                    send(exchange, 200, new String(Files.readAllBytes(adsConfig.toPath()), StandardCharsets.UTF_8));
                }
            } else if (path.length == 2 && exchange.getRequestMethod().equals("POST") && path[1].equals("addEmail")) {
                send(exchange, 200, addEmail(path[0], body(exchange)));
            } else if (path.length == 2 && exchange.getRequestMethod().equals("POST") && path[1].equals("forgotPassword")) {
                send(exchange, 200, forgotPassword(path[0], body(exchange)));
            } else if (path.length >= 4 && path[0].equals("survey") && exchange.getRequestMethod().equals("POST")) {
                // The survey server (survey/v2/device/register, /info, /set/attributes): it has no
                // surveys, so every device request is answered 204 No Content.
                body(exchange);
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            } else {
                send(exchange, 404, "{\"message\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"message\":\"bad request\"}");
        }
    }

    private String addEmail(String pkg, JsonObject request) {
        String email = text(request, "email");
        String newEmail = text(request, "new_email");
        String address = newEmail.isEmpty() ? email : newEmail;
        if (address.isEmpty()) {
            return reply("false", null, "An email address is required");
        }
        emails.put(pkg, address);
        return reply("true", address, "Recovery email saved");
    }

    private String forgotPassword(String pkg, JsonObject request) {
        String email = text(request, "email");
        String kept = emails.get(pkg);
        if (kept == null || !kept.equalsIgnoreCase(email)) {
            return reply("false", null, "This email address is not registered for recovery");
        }
        synchronized (outbox) {
            outbox.add(kept + ": your " + text(request, "package_name") + " PIN is " + text(request, "password"));
        }
        return reply("true", kept, "Your PIN has been sent to " + kept);
    }

    private static String reply(String status, String email, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("email", email);
        reply.addProperty("message", message);
        return reply.toString();
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString().trim() : "";
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = new Gson().fromJson(reader, JsonObject.class);
            return body == null ? new JsonObject() : body;
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File adsConfig = args.length > 1 ? new File(args[1]) : null;
        StubServer stubServer = start(port, adsConfig);
        System.out.println("stub server on " + stubServer.url());
        System.out.println("app setting: -Dcalculatorvault.api_url=" + stubServer.apiUrl());
        System.out.println("ads base URL (Firestore app_data.base_url_live): " + stubServer.adsUrl());
    }
}

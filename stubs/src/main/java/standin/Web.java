// Stand-in for the web services the plugins call: the resource update API, the player-profile API and a metrics collector.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.bukkit.Server;

public final class Web {
    private static Web instance;
    private final Map<String, String> versions = new ConcurrentHashMap<>();
    private volatile Server server;

    private Web() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/update", this::update);
        http.createContext("/profiles", this::profiles);
        http.createContext("/metrics/", this::metrics);
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        setIfAbsent("spigot.api.url", base + "/update?resource=");
        setIfAbsent("mojang.api.url", base + "/profiles");
        setIfAbsent("metrics.url", base + "/metrics/");
    }

    /** Starts the one web stand-in of this JVM, or hands it to a new server with no versions set. */
    public static synchronized Web start(Server server) {
        try {
            if (instance == null) instance = new Web();
        } catch (IOException e) {
            throw new IllegalStateException("web stand-in: " + e, e);
        }
        instance.server = server;
        instance.versions.clear();
        return instance;
    }

    /** The update API now answers this version for the resource. */
    public static synchronized void setVersion(String resource, String version) { instance.versions.put(resource, version); }

    private static void setIfAbsent(String property, String value) {
        if (System.getProperty(property) == null) System.setProperty(property, value);
    }

    private void update(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String version = query == null ? null : versions.get(query.replaceFirst("^resource=", ""));
        answer(exchange, version == null ? 404 : 200, version == null ? "not found" : version);
    }

    /** Answers {"id", "name"} for each valid name, with its offline-mode UUID. */
    private void profiles(HttpExchange exchange) throws IOException {
        JsonArray answer = new JsonArray();
        try {
            for (JsonElement element : JsonParser.parseString(body(exchange)).getAsJsonArray()) {
                String name = element.getAsString();
                if (!name.matches("[A-Za-z0-9_]{3,16}")) continue;
                JsonObject profile = new JsonObject();
                // Gives the offline-mode UUID for any well-formed name; the real profile API
                // returns account UUIDs and leaves out names that have no account.
                profile.addProperty("id", UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
                profile.addProperty("name", name);
                answer.add(profile);
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, "bad request");
            return;
        }
        answer(exchange, 200, answer.toString());
    }

    private void metrics(HttpExchange exchange) throws IOException {
        String plugin = exchange.getRequestURI().getPath().substring("/metrics/".length());
        server.print("metrics: report for " + plugin + ": " + body(exchange));
        answer(exchange, 200, "OK");
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

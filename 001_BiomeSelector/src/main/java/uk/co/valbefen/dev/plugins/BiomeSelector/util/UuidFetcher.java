/*
 * Sends the stored name list in one POST to a profile endpoint and builds a name-to-UUID map from
 * the JSON array that comes back. The endpoint is the mojang.api.url system property, or a default
 * when it is unset. The list is held from construction and serialised again on each call; nothing
 * else is kept. Network errors reach the caller as IOException, and malformed JSON reaches it as
 * runtime exceptions from the Gson calls.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Resolves player names to UUIDs through the player-profile API. Names it does not know are left
 * out of the result.
 */
public class UuidFetcher {

    private List<String> names;

    public UuidFetcher(List<String> names) {
        this.names = names;
    }

    /**
     * POSTs the names as a JSON array; each answer is {"id": 32 hex digits, "name"}.
     */
    public Map<String, UUID> fetchUuids() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("mojang.api.url", "https://api.mojang.com/profiles/minecraft")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            // Gson writes the list as a JSON array of strings, e.g. ["Alice","Bob"].
            out.write(new Gson().toJson(this.names).getBytes(StandardCharsets.UTF_8));
        }
        Map<String, UUID> uuids = new HashMap<>();
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject profile = element.getAsJsonObject();
                String id = profile.get("id").getAsString();
                // The key is the name from the answer, not from the request list. The regex splits
                // the 32 hex digits 8-4-4-4-12, so 0123456789abcdef0123456789abcdef becomes
                // 01234567-89ab-cdef-0123-456789abcdef, the dashed form that UUID.fromString
                // accepts.
                uuids.put(profile.get("name").getAsString(), UUID.fromString(id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5")));
            }
        }
        return uuids;
    }
}

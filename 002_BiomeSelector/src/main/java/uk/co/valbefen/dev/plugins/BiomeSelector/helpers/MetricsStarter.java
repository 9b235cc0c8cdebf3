/*
 * Builds the same form-encoded report (plugin name, version, online player count) and POSTs it to
 * the metrics.url system property, or a default base, plus the encoded name. It signals failure by
 * throwing instead of returning a flag. Callers must handle IOException; a successful call returns
 * nothing.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.helpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;

/**
 * Sends one report (plugin name, version, players online) to the metrics collector.
 */
public class MetricsStarter {

    private BiomeSelector plugin;

    public MetricsStarter(BiomeSelector plugin) {
        this.plugin = plugin;
    }

    /**
     * A failed send, or any answer but 200, reaches the caller as an IOException.
     */
    public void start() throws IOException {
        String name = this.plugin.getDescription().getName();
        String report = "plugin=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "&version=" + URLEncoder.encode(this.plugin.getDescription().getVersion(), StandardCharsets.UTF_8)
                + "&players=" + this.plugin.getServer().getOnlinePlayers().size();
        // The name is appended directly to the base, so the base needs a trailing slash for the
        // name to be a separate path segment.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("metrics.url", "http://report.mcstats.org/plugin/") + URLEncoder.encode(name, StandardCharsets.UTF_8)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(report.getBytes(StandardCharsets.UTF_8));
        }
        // The second getResponseCode call returns the cached code, so the message carries the same
        // number, e.g. 'The metrics collector answered 500'.
        if (connection.getResponseCode() != 200) throw new IOException("The metrics collector answered " + connection.getResponseCode());
    }
}

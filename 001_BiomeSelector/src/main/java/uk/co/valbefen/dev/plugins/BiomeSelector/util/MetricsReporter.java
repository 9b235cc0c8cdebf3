/*
 * Builds a form-encoded report from the plugin description and the online player count, POSTs it
 * to a collector, and turns the outcome into a boolean. The collector URL is the metrics.url
 * system property, or a default base when it is unset, with the URL-encoded plugin name appended.
 * Nothing is kept between calls, and each start() opens a new connection.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.util;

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
public class MetricsReporter {

    private BiomeSelector plugin;

    public MetricsReporter(BiomeSelector plugin) {
        this.plugin = plugin;
    }

    /**
     * True when the report was sent and answered with 200; false when the send failed.
     */
    public boolean start() {
        try {
            String name = this.plugin.getDescription().getName();
            String report = "plugin=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                    + "&version=" + URLEncoder.encode(this.plugin.getDescription().getVersion(), StandardCharsets.UTF_8)
                    + "&players=" + this.plugin.getServer().getOnlinePlayers().size();
            // The property is read on each call. The name is appended directly, so a base without
            // a trailing slash runs into it.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("metrics.url", "http://report.mcstats.org/plugin/") + URLEncoder.encode(name, StandardCharsets.UTF_8)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(report.getBytes(StandardCharsets.UTF_8));
            }
            // Any code other than 200, such as 204 or 500, also gives false.
            return connection.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }
}

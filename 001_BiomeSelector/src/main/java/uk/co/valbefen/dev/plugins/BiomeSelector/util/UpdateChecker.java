package uk.co.valbefen.dev.plugins.BiomeSelector.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;

/**
 * Reads the latest version of the resource as plain text and compares it with the plugin.yml
 * version, number by dotted number. The status is FETCHING until a check has finished.
 */
public class UpdateChecker {

    public enum UpdateStatus { UPDATE_FOUND, LATEST_VERSION, DEV_BUILD, API_FAIL, FETCHING }

    private int resourceId;
    private String currentVersion;
    private String latestVersion;
    private UpdateStatus status = UpdateStatus.FETCHING;

    public UpdateChecker(BiomeSelector plugin, int resourceId) {
        this.resourceId = resourceId;
        this.currentVersion = plugin.getDescription().getVersion();
    }

    /**
     * No answer, or one that is not a dotted number, gives API_FAIL.
     */
    public void checkForUpdates() {
        this.status = UpdateStatus.FETCHING;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("spigot.api.url", "https://api.spigotmc.org/legacy/update.php?resource=") + this.resourceId).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                this.latestVersion = reader.readLine().trim();
            }
            int compared = compare(this.latestVersion, this.currentVersion);
            this.status = compared > 0 ? UpdateStatus.UPDATE_FOUND : compared == 0 ? UpdateStatus.LATEST_VERSION : UpdateStatus.DEV_BUILD;
        } catch (IOException | RuntimeException e) {
            this.status = UpdateStatus.API_FAIL;
        }
    }

    /**
     * Missing numbers count as 0, so 1.2 equals 1.2.0 and 1.10 is newer than 1.9.
     */
    private static int compare(String first, String second) {
        String[] a = first.split("\\."), b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (difference != 0) return difference;
        }
        return 0;
    }

    public UpdateStatus getStatus() {
        return this.status;
    }

    public String getCurrentVersion() {
        return this.currentVersion;
    }

    public String getLatestVersion() {
        return this.latestVersion;
    }
}

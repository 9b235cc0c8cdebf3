/*
 * Loads the biome list from its own YAML file and adds two example biomes when the file has no
 * Biomes key. It also gives typed reads with fixed results for absent keys. Construction does the
 * whole set-up: it reads the file if it exists, records the examples as defaults, copies in any
 * default the config lacks, and saves only if something was added and the load did not fail. The
 * field initialisers read the plugin instance and its biomes file before the constructor body
 * runs, so both must exist first. Values changed through set stay in memory until save is called,
 * and reload drops them.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;

public class BiomesConfig {

    private BiomeSelector plugin = BiomeSelector.getInstance();
    private File file = plugin.getBiomesFile();
    private YamlConfiguration config = new YamlConfiguration();
    /**
     * Keys in insertion order, which initialize follows when it sets them; this matters because a
     * parent key set after its children would replace them.
     */
    private LinkedHashMap<String, Object> defaults = new LinkedHashMap<>();

    public BiomesConfig() {
        initialize();
    }

    /**
     * Returns true only when the examples were recorded, which happens only when the loaded config
     * has no Biomes key; an existing list is never extended.
     */
    private boolean addDefaultBiomes() {

        if (!config.contains("Biomes")) {

            // Both examples use the first world's spawn, stored as name;x;y;z;yaw;pitch with block
            // coordinates and the world name lower-cased, for example "world;0;64;0;0.0;0.0".
            Location worldSpawn = plugin.getServer().getWorlds().get(0).getSpawnLocation();
            String worldName = plugin.getServer().getWorlds().get(0).getName().toLowerCase();
            String location = worldName + ";" +
                    worldSpawn.getBlockX() + ";" +
                    worldSpawn.getBlockY() + ";" +
                    worldSpawn.getBlockZ() + ";" +
                    worldSpawn.getYaw() + ";" +
                    worldSpawn.getPitch();

            // Recorded before its children, so it is set first as an empty value and the child
            // keys then turn it into a section; set after them, it would wipe them.
            addDefault("Biomes", "");

            String path1 = "Biomes.1.";
            addDefault(path1 + "Display_Name", "&bDesert Example");
            addDefault(path1 + "Material", "SMOOTH_SANDSTONE");
            addDefault(path1 + "Warp_Name", "desert");
            addDefault(path1 + "Location", location);
            // Only the first example has a price; the second has no Price key.
            addDefault(path1 + "Price", 12.0D);
            addDefault(path1 + "Lore", Arrays.asList("&7Teleport to the Desert biome.", "&cIt's always warm here!"));

            String path2 = "Biomes.2.";
            addDefault(path2 + "Display_Name", "&bTaiga Example");
            addDefault(path2 + "Material", "STRIPPED_SPRUCE_LOG");
            addDefault(path2 + "Warp_Name", "taiga");
            addDefault(path2 + "Location", location);
            addDefault(path2 + "Lore", Arrays.asList("&7Teleport to the Taiga biome.", "&4Not so warm here!"));

            return true;
        }

        return false;
    }

    private void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    /**
     * Without a file the config stays empty, so every default is written and saved. A file that
     * failed to load is not saved over.
     */
    private void initialize() {

        boolean loaded = true;
        if (file.exists()) {
            loaded = reload();
        }

        boolean changed = addDefaultBiomes();

        // With no file every recorded key is written; with an existing Biomes section nothing was
        // recorded, so nothing is added here.
        for (String key : defaults.keySet()) {
            if (!config.contains(key)) {
                config.set(key, defaults.get(key));
                changed = true;
            }
        }

        if (changed && loaded) {
            save();
        }
    }

    /**
     * Returns null when the path is not a section, as the Bukkit config does.
     */
    public ConfigurationSection getSection(String path) {
        return config.getConfigurationSection(path);
    }

    /**
     * Errors are printed and not rethrown, so callers cannot tell whether the save failed.
     */
    public void save() {

        try {
            config.save(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values set but not saved are lost, because the config is replaced by a fresh load. Load
     * errors are printed, leave the config empty and give false.
     */
    public boolean reload() {

        if (!file.exists()) {
            save();
            initialize();
        }

        this.config = null;
        this.config = new YamlConfiguration();

        try {
            config.load(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean contains(String path) {
        return config.contains(path);
    }

    /**
     * Missing keys give -1. A present key without a default falls back to -1 as well; a default
     * must be of the matching type, because the fallback is unboxed before the call.
     */
    public int getInt(String key) {

        if (!contains(key)) {
            return -1;
        } else {
            return config.getInt(key, (int) defaults.getOrDefault(key, -1));
        }
    }

    /**
     * An absent key gives a new empty list instead of null; the other list getters behave the same
     * way.
     */
    public List<Integer> getIntegerList(String key) {

        if (!contains(key)) {
            return new ArrayList<>();
        } else {
            return config.getIntegerList(key);
        }
    }

    public double getDouble(String key) {

        if (!contains(key)) {
            return -1.0D;
        } else {
            return config.getDouble(key, (double) defaults.getOrDefault(key, -1.0D));
        }
    }

    public List<Double> getDoubleList(String key) {

        if (!contains(key)) {
            return new ArrayList<>();
        } else {
            return config.getDoubleList(key);
        }
    }

    public long getLong(String key) {

        if (!contains(key)) {
            return -1L;
        } else {
            return config.getLong(key, (long) defaults.getOrDefault(key, -1L));
        }
    }

    public List<Long> getLongList(String key) {

        if (!contains(key)) {
            return new ArrayList<>();
        } else {
            return config.getLongList(key);
        }
    }

    /**
     * False for an absent key; otherwise the fallback is the recorded default, or false.
     */
    public boolean getBoolean(String key) {
        return contains(key) && config.getBoolean(key, (boolean) defaults.getOrDefault(key, false));
    }

    /**
     * Null for an absent key.
     */
    public String getString(String key) {

        if (!contains(key)) {
            return null;
        } else {
            return config.getString(key, (String) defaults.get(key));
        }
    }

    public List<String> getStringList(String key) {

        if (!contains(key)) {
            return new ArrayList<>();
        } else {
            return config.getStringList(key);
        }
    }

    /**
     * Changes only the in-memory config; call save to write it.
     */
    public void set(String key, Object object) {
        config.set(key, object);
    }
}

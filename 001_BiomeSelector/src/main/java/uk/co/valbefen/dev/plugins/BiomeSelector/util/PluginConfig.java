/*
 * Manages the main plugin options in a YAML file and keeps a comment above each option in the
 * saved text. The constructor registers each option with its default and comment lines, then
 * reload loads the file and fills in any absent option. Saving writes the file twice. First the
 * YAML library writes the values. Then the file is read back as plain lines without old comment
 * lines, a header and the option comments are inserted, and the lines are written over the file.
 * Getters read the in-memory config, and set changes only memory until save writes it.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;

public class PluginConfig {

    private BiomeSelector plugin;
    private File file;
    private YamlConfiguration config;
    /**
     * Option defaults in registration order, which is the order absent options are added and so
     * the order they appear in a newly written file.
     */
    private LinkedHashMap<String, Object> defaults;
    /**
     * The file text being rebuilt during a save, one entry per line.
     */
    private List<String> lines = new LinkedList<>();
    /**
     * Comment lines for each option path; one array may hold several lines, and one element may
     * itself contain "\n".
     */
    private HashMap<String, String[]> comments;

    public PluginConfig() {

        this.plugin = BiomeSelector.getInstance();
        this.file = plugin.getConfigFile();
        this.config = new YamlConfiguration();
        this.defaults = new LinkedHashMap<>();
        this.comments = new HashMap<>();

        // The order of registration here decides the layout of a new file; reload comes last, once
        // every default is known.
        addOption("Prefix", "&f[&6BiomeSelector&f]", "The prefix which is used for most public messages.");
        addOption("UpdateChecker", true, "Should the plugin check for updates on load?");

        addOption("TitlesOnTeleport", true, "Should titles be displayed after teleport?");
        addOption("TeleportTitles.Main", "&5Welcome to biome:", "The main title on teleport should be?");
        addOption("TeleportTitles.Sub", "&6&biome", "The subtitle on teleport should be? (use &biome for biome display name)", "(Can also use &price for the cost)");

        addOption("TeleportFirework", true, "Should a firework be set off on teleport?");

        addOption("UseEconomy", true, "Should the plugin try and hook into an economy plugin?");
        addOption("DefaultPrice", 10.0D, "The default price of which each teleport will cost (if enabled and economy is found).");
        addOption("AddCostOnLore", true, "Should the cost of the teleport be added to the lore of each item?");
        addOption("LoreCostFormat", "&cCosts: &d&l&price", "The format of which is used in the price on lore.");

        addOption("UseCooldown", true, "Should there be a cool-down period for users between the use of biome teleports?", "Users with biomeselector.biomes.bypass can bypass this.");
        addOption("UseCooldownOnGUI", false, "Should the cooldown be applied when users open the gui or only when they actually teleport?");
        addOption("CooldownSeconds", 90, "The amount of time (in seconds) which the users should be required to wait.");

        final String ITEM = "Item.";
        addOption(ITEM + "Enabled", false, "Should the item be enabled in lobbies?");
        addOption(ITEM + "Slot", 2, "What slot should be item be placed in?");
        addOption(ITEM + "Material", "OAK_SAPLING", "The bukkit/spigot material name for the item?");
        addOption(ITEM + "Name", "&aBiome Selector &7(Click to open)", "What should the name of the item be?");
        addOption(ITEM + "Lore", Arrays.asList("&7Click to open the biome menu.", "&bIt's super exciting."), "list of what the lore should be set to.");
        addOption(ITEM + "Worlds", Arrays.asList("HUB", "LOBBY", "GAMES"), "The list of worlds which the item should be given in.");

        final String MENU = "Menu.";
        addOption(MENU + "Rows", 3, "The amount of rows for the menu.", "Maximum is 6.");
        addOption(MENU + "Title", "&6             Biome Selector", "The title which is displayed on menu.");

        reload();
    }

    /**
     * Registering the same path twice keeps only the later default and comment.
     */
    private void addOption(String path, Object defaultSetting, String... comment) {
        defaults.put(path, defaultSetting);
        comments.put(path, comment);
    }

    private void addDefault(String path, Object obj) {
        this.defaults.put(path, obj);
    }

    /**
     * The version from the plugin description replaces XXX, and addComment puts the header plus
     * one empty comment line at the very top of the text.
     */
    private void writeHeader() {

        final String HEADER = "=====================================================\n" +
                "=                Biome-Selector v XXX               =\n" +
                "=                    by Alex Doe                    =\n" +
                "=          -------------------------------          =\n" +
                "=                Plugin Configuration               =\n" +
                "=                   plugin.example                  =\n" +
                "=====================================================\n";

        addComment(HEADER.replace("XXX", plugin.getDescription().getVersion()), "");
    }

    /**
     * The HashMap's iteration order does not matter, because each comment finds its own key line
     * by searching the text.
     */
    private void applyComments() {

        Iterator<Map.Entry<String, String[]>> iterator = comments.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String[]> entry = iterator.next();
            insertComment(entry.getKey(), entry.getValue());
        }
    }

    private void loadLines() {
        readLines();
    }

    private void saveLines() {
        writeLines();
    }

    /**
     * Only options absent from the loaded config are set, so values already in the file are kept;
     * the save flag lets reload skip writing when the load failed.
     */
    private void addMissingDefaults(boolean save) {

        boolean changed = false;

        for (String key : defaults.keySet()) {
            if (!config.contains(key)) {
                config.set(key, defaults.get(key));
                changed = true;
            }
        }

        if (changed && save) {
            save();
        }
    }

    public ConfigurationSection getSection(String path) {
        return config.getConfigurationSection(path);
    }

    /**
     * The YAML save must come first so that the lines read back hold current values; the header
     * and comments are then added to those lines. An exception from the YAML save is printed and
     * the comment steps are skipped.
     */
    public void save() {

        try {

            config.save(file);

            loadLines();
            writeHeader();
            applyComments();
            saveLines();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file is first written from the empty config so the load has something to read.
     * Absent options are then filled in, and saved unless the file failed to load.
     */
    public void reload() {

        if (!file.exists()) {
            save();
        }

        config = null;
        config = new YamlConfiguration();

        boolean loaded = true;
        try {
            config.load(file);
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }

        addMissingDefaults(loaded);
    }

    public boolean hasKey(String path) {
        return config.contains(path);
    }

    public boolean hasDefault(String path) {
        return defaults.containsKey(path);
    }

    /**
     * Like the other typed getters, an absent key gives a fixed value (-1 here), and a present key
     * whose value has another type gives the registered default.
     */
    public int getInt(String key) {

        if (!hasKey(key)) {
            return -1;
        } else {
            return config.getInt(key, (int) defaults.get(key));
        }
    }

    public List<Integer> getIntegerList(String key) {

        if (!hasKey(key)) {
            return new ArrayList<>();
        } else {
            return config.getIntegerList(key);
        }
    }

    public double getDouble(String key) {

        if (!hasKey(key)) {
            return -1.0D;
        } else {
            return config.getDouble(key, (double) defaults.get(key));
        }
    }

    public List<Double> getDoubleList(String key) {

        if (!hasKey(key)) {
            return new ArrayList<>();
        } else {
            return config.getDoubleList(key);
        }
    }

    public long getLong(String key) {

        if (!hasKey(key)) {
            return -1L;
        } else {
            return config.getLong(key, (long) defaults.get(key));
        }
    }

    public List<Long> getLongList(String key) {

        if (!hasKey(key)) {
            return new ArrayList<>();
        } else {
            return config.getLongList(key);
        }
    }

    public boolean getBoolean(String key) {
        return hasKey(key) && config.getBoolean(key, (boolean) defaults.get(key));
    }

    /**
     * Null for an absent key.
     */
    public String getString(String key) {

        if (!hasKey(key)) {
            return null;
        } else {
            return config.getString(key, (String) defaults.get(key));
        }
    }

    public List<String> getStringList(String key) {

        if (!hasKey(key)) {
            return new ArrayList<>();
        } else {
            return config.getStringList(key);
        }
    }

    public void set(String key, Object object) {
        config.set(key, object);
    }

    /**
     * Inserts at index 0 from the last line backwards, so the lines end up at the top in their
     * given order; each one starts with "#" and no space.
     */
    private void addComment(String... comment) {

        final String[] comments = splitLines(comment);

        for (int i = comments.length - 1; i >= 0; i--) {
            lines.add(0, "#" + comments[i]);
        }
    }

    /**
     * Puts the comment directly above the option's line, at that option's indent: "Item.Slot" has
     * depth 2, so "  # What slot..." goes above "  Slot: 2". Returns false and adds nothing when
     * no matching line is found. The file is rewritten after each insertion.
     */
    private boolean insertComment(String path, String... input) {

        int depth = path.split("\\.").length;
        int location = findLine(path);

        String[] comment = splitLines(input);

        if (location != -1) {

            String indent = indent(depth) + "# ";

            for (int i = 0; i < comment.length; i++) {
                insertLine(location + i, indent + comment[i]);
            }

            writeLines();

            return true;
        }

        return false;
    }

    /**
     * A "\n" inside any element starts a line of its own, so "a\nb" gives two lines.
     */
    private String[] splitLines(String[] input) {

        List<String> list = new LinkedList<>();

        for (String string : input) {
            list.addAll(Arrays.asList(string.split("\n")));
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Replaces the whole file with the current lines instead of appending.
     */
    private void writeLines() {

        try {
            final PrintWriter out = new PrintWriter(new FileOutputStream(file, false));

            for (String line : lines) {
                out.println(line);
            }

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void insertLine(int lineNumber, String line) {
        lines.add(lineNumber, line);
    }

    /**
     * Compares only the expected indent, the last path segment and a colon, so the first line that
     * matches is returned.
     */
    private int findLine(String path) {

        final String[] ids = path.split("\\.");
        final String indent = indent(ids.length);

        for (int i = 0; i < lines.size(); i++) {

            if (lines.get(i).startsWith(indent + ids[ids.length - 1] + ":")) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Two spaces for each level below the top: depth 1 gives "", depth 3 gives four spaces.
     */
    private String indent(int depth) {

        int indent = (depth - 1) * 2;
        StringBuilder sb = new StringBuilder("");

        for (int i = 0; i < indent; i++) {
            sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * A read error is printed and leaves the lines read up to that point.
     */
    private void readLines() {

        // Rebuilt from the file on every save
        lines.clear();

        try {
            final BufferedReader in = new BufferedReader(new FileReader(file));

            String line = in.readLine();
            while (line != null) {
                // Comment lines, starting with "#", are dropped. This removes the comments from the
                // last save so they are not doubled when added again.
                if (!line.trim().startsWith("#")) {
                    lines.add(line);
                }
                line = in.readLine();
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

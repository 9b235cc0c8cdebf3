/*
 * Keeps a YAML file in step with a fixed, ordered table of defaults and writes it with a header
 * and explanatory comments. The constructor fills that table and merges it into the file through
 * applyDefaults. Comments are handled as plain text: the shared lines list holds the file's lines,
 * which readLines fills and which addHeader and addComment edit before writeLines writes them out.
 * The typed getters answer only for keys that have a default and return a sentinel for any other
 * key.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class PluginConfig {
	
	private Plugin plugin;
	private File file;
	private YamlConfiguration config;
	private LinkedHashMap<String, Object> defaults;
	/**
	 * Working copy of the file's text, one entry per line, shared by every read, insert and write
	 * step below.
	 */
	private List<String> lines = new LinkedList<>();

	public PluginConfig(Plugin plugin, File file) {
		this.plugin = plugin;
		this.file = file;
		this.config = new YamlConfiguration();
		defaults = new LinkedHashMap<>();

        // General
        defaults.put("Prefix", "&f[&6BiomeSelector&f]");
        defaults.put("UpdateChecker", true);

        // Item defaults.
        defaults.put("Item.Enabled", true);
        // getInt, getDouble and getLong unbox the default with a cast, so a key read through one
        // of them must be stored here as that exact boxed type.
        defaults.put("Item.Slot", 2);
        defaults.put("Item.Material", "SAPLING");
        defaults.put("Item.Meta", 2);
        defaults.put("Item.Name", "&aBiome Selector &7(Click to open)");
        defaults.put("Item.Lore", Arrays.asList("&7Click to open the biome selector."));
        defaults.put("Item.Worlds", Arrays.asList("HUB", "GAMES", "LOBBY"));

        // Menu defaults.
		defaults.put("Menu.Rows", 3);
		defaults.put("Menu.Title", "&7             Biome Selector");

        // Menu slot defaults.
        defaults.put("Menu.Slots.1.Display_Name", "&bDesert");
        defaults.put("Menu.Slots.1.Material", "SAND");
        defaults.put("Menu.Slots.1.Meta", 0);
        defaults.put("Menu.Slots.1.Warp_Name", "desert");
        defaults.put("Menu.Slots.1.Location", "hub;4.478899856702689;4.0;0.4918360483551314;-1.4999799;0.45002902");
        defaults.put("Menu.Slots.1.Lore", Arrays.asList("&7Teleport to the Desert biome."));

        defaults.put("Menu.Slots.10.Display_Name", "&bSavanna");
        defaults.put("Menu.Slots.10.Material", "LOG_2");
        defaults.put("Menu.Slots.10.Meta", 0);
        defaults.put("Menu.Slots.10.Warp_Name", "savanna");
        defaults.put("Menu.Slots.10.Location", "hub;-1.4484190026782906;4.0;0.46054521927351966;0.44998497;0.2999707");
        defaults.put("Menu.Slots.10.Lore", Arrays.asList("&7Teleport to the Savanna biome."));

		applyDefaults();
	}

    private void writeHeader() {
        // The version comes from the plugin description at save time, and each string becomes a
        // '#' line at the top of the file.
        addHeader(
                "=====================================================",
                "=                Biome-Selector v XXX               =".replace("XXX", plugin.getDescription().getVersion()),
                "=                    by Jordan42                    =",
                "=---------------------------------------------------=",
                "=                Plugin Configuration               =",
                "=                   biomes.example                  =",
                "=====================================================\n",
                ""
        );
    }

    private void documentDefaults() {

        // General
        addComment("Prefix", "The prefix which is used for most public messages.");
        // An empty first string gives a bare "# " line that works as a spacer above the real
        // comment text.
        addComment("UpdateChecker", "", "Should the plugin check for updates on load?");

        // Item defaults.
        addComment("Item.Enabled", "Should the item be enabled in lobbies?");
        addComment("Item.Slot", "", "What slot should be item be placed in?");
        addComment("Item.Material", "", "The bukkit/spigot material name for the item?");
        addComment("Item.Meta", "", "Does the item material have a damage(meta) value?");
        addComment("Item.Name", "", "What should the name of the item be?");
        addComment("Item.Lore", "", "list of what the lore should be set to.");
        addComment("Item.Worlds", "", "The list of worlds which the item should be given in.");

        // Menu defaults.
        addComment("Menu.Rows", "The amount of rows for the menu.", "Maximum is 6.");
        addComment("Menu.Title", "", "The title which is displayed on menu.");
        // Menu.Slots has no entry in defaults, but the slot keys make it a parent line in the
        // file, so it can still be found and commented.
        addComment("Menu.Slots", "", "The list of individual slots in the menu.");

    }

    private void readComments() {
        readLines();
    }

    private void writeComments() {
        writeLines();
    }
	
	/**
	 * An existing file is loaded first, and only missing keys are filled in, so values already in
	 * the file are kept. The file is written only when at least one key was added, and never over
	 * a file that failed to load.
	 */
	private void applyDefaults() {
		boolean save = false;
		// When no file exists, load is never called and the file counts as loaded, so every
		// default is set and then saved.
		boolean loaded = !file.exists() || load();
		for (String key : defaults.keySet()) {
			if (!config.contains(key)) {
				config.set(key, defaults.get(key));
				save = true;
			}
		}
		if (save && loaded) {
			save();
		}
	}
	/**
	 * config.save writes plain YAML first. The text is then read back without comment lines (those
	 * starting with '#'), so comments from an earlier save are not doubled. Next the header is
	 * prepended, and comments go in above matching keys. Each addComment rewrites the file.
	 */
	public void save() {
		try {
			// Must run first, because readComments reads back the text this call has just written.
			config.save(file);
			readComments();
            writeHeader();
            documentDefaults();
            writeComments();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean load() {
		try {
			config.load(file);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean hasKey(String key) {
		// Only the defaults map is checked, so a key that is in the file but has no default is
		// treated as unknown.
		return defaults.containsKey(key);
	}
	
	public int getInt(String key) {
		// -1 marks a key without a default; if the config holds no value, the stored default is
		// used, e.g. Menu.Rows gives 3.
		if (!hasKey(key)) return -1;
		return config.getInt(key, (int) defaults.get(key));
	}
	
	public List<Integer> getIntegerList(String key) {
		if (!hasKey(key)) return new ArrayList<Integer>();
		return config.getIntegerList(key);
	}
	
	public double getDouble(String key) {
		if (!hasKey(key)) return -1.0D;
		return config.getDouble(key, (double) defaults.get(key));
	}
	
	public List<Double> getDoubleList(String key) {
		if (!hasKey(key)) return new ArrayList<Double>();
		return config.getDoubleList(key);
	}
	
	public long getLong(String key) {
		if (!hasKey(key)) return -1L;
		return config.getLong(key, (long) defaults.get(key));
	}
	
	public List<Long> getLongList(String key) {
		if (!hasKey(key)) return new ArrayList<Long>();
		return config.getLongList(key);
	}
	
	public boolean getBoolean(String key) {
		if (!hasKey(key)) return false;
		return config.getBoolean(key, (boolean) defaults.get(key));
	}
	
	public String getString(String key) {
		if (!hasKey(key)) return null;
		return config.getString(key, (String) defaults.get(key));
	}

    public List<String> getStringList(String key) {
        if (!hasKey(key))
            return new ArrayList<>();
        else
            return config.getStringList(key);
    }
	
	public void set(String key, Object value) {
		// Keys without a default are ignored, and the change stays in memory until save is called.
		if (!hasKey(key)) return;
		config.set(key, value);
	}

	public ConfigurationSection getSection(String key) {
		return config.getConfigurationSection(key);
	}

    private void addHeader(String... header) {
        String[] lines = splitLines(header);
        // Inserting at index 0 from the last line back to the first leaves the header at the top
        // in the order it was given.
        for (int i = lines.length - 1; i >= 0; --i)
            this.lines.add(0, "#" + lines[i]);
    }

    private boolean addComment(String key, String... comment) {
        // Depth sets the indent: Menu.Title has depth 2, so its comment lines start with two
        // spaces before "# ".
        int depth = key.split("\\.").length;
        int pos = findKeyLine(key);
        String[] clines = splitLines(comment);
        if (pos != -1) {
            String prefix = indent(depth) + "# ";
            for (int i = 0; i < clines.length; i++)
                insertLine(pos + i, prefix + clines[i]);
            writeLines();
            return true;
        }
        return false;
    }

    private String[] splitLines(String[] stuff) {
        List<String> out = new LinkedList<>();
        for (String s : stuff) {
            // A trailing "\n" adds no extra line because split drops trailing empty strings, while
            // a lone "" still gives one empty line.
            out.addAll(Arrays.asList(s.split("\n")));
        }
        return out.toArray(new String[out.size()]);
    }

    private void writeLines() {
        try {
            PrintWriter file = new PrintWriter(new FileOutputStream(this.file, false));
            for (String s : lines)
                file.println(s);
            file.flush();
            file.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void insertLine(int pos, String data) {
        lines.add(pos, data);
    }

    private int findKeyLine(String key) {
        String[] keys = key.split("\\.");
        String prefix = indent(keys.length);
        for (int i = 0; i < lines.size(); i++)
            if (lines.get(i).startsWith(prefix + keys[keys.length - 1] + ":"))
                return i;
        return -1;
    }

    private String indent(int depth) {
        int indentSize = (depth - 1) * 2;
        StringBuilder indent = new StringBuilder("");
        for (int i = 0; i < indentSize; i++)
            indent.append(" ");
        return indent.toString();
    }

    private void readLines() {
        // Start fresh so that repeated saves do not duplicate lines
        this.lines.clear();
        try {
            BufferedReader file = new BufferedReader(new FileReader(this.file));
            String line;
            for (line = file.readLine(); line != null; line = file.readLine())
                if (!line.trim().startsWith("#"))
                    this.lines.add(line);
            file.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

}

/*
 * Keeps the plugin's YAML configuration file filled with registered defaults and annotated with
 * comment lines. The constructor registers each default with its comment lines, then initialize
 * loads any existing file and adds only the keys it lacks. Saving takes two passes:
 * YamlConfiguration writes the plain YAML, then the file is read back as text into fileLines, a
 * "#" header is put at the top, each key's comment is inserted above its line, and the lines are
 * written over the file. Getters and set act only on keys that have a registered default.
 */
package uk.co.valbefen.dev.plugins.DeathStare.support;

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
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Provides and easy and simple means to write and maintain YAML configs in a plugin.
 */
public class PluginConfig {
	
	/**
	 * Used only for the version shown in the header.
	 */
	private Plugin plugin;
	private File file;
	private YamlConfiguration yaml;
	/**
	 * The LinkedHashMap keeps registration order for the fill loop in initialize, and its keys
	 * decide which keys the getters and set accept.
	 */
	private LinkedHashMap<String, Object> defaults;
	/**
	 * Text of the file being rebuilt during a save. readFileLines fills it and the header and
	 * comment methods change it in place, so those methods must run between loadLines and
	 * saveLines.
	 */
	private List<String> fileLines = new LinkedList<String>();
	
	/**
	 * HashMap order is unspecified, but each comment is placed by searching for its key's line, so
	 * the order in which comments are inserted does not change where they end up.
	 */
	private HashMap<String, String[]> comments;
	
	public PluginConfig(Plugin plugin, File file) {
		this.plugin = plugin;
		this.file = file;
		this.yaml = new YamlConfiguration();
		defaults = new LinkedHashMap<String, Object>();
		
		comments = new HashMap<String, String[]>();
		
		// Each comment string becomes its own "# " line above the key, and an empty string gives a
		// blank "# " spacer line.
		addDefault("Stare-Range", 15, "The range of which a player can see other players when staring.");
		addDefault("Stare-Material", "AIR", new String[] {"", "The deadly stare item material.", "Use: hub.spigotmc.org/javadocs/spigot/org/bukkit/Material.html"});
		addDefault("Enable-Cooldown", true, "", "Should there be a cooldown after using your stare?");
		addDefault("Cooldown-Time", 5, "", "The length of the cooldown in seconds.");
		addDefault("Check-For-Updates", true, "", "Should the plugin check for update on startup?");
		addDefault("Toggle-On-Leave", true, "", "Should your deathly staring abilities be disabled on leaving?");
		addDefault("Target-Players", false, "", "Should players be able to kill only players.");
		addDefault("Plugin-Prefix", "&7[&3DeathStare&7]&r ", new String[] 
		{
        	"",
        	"The format for the plugin front-side prefix.",
			"This is only used in-game, console messages",
			"use the plugin name to avoid confusion.",
		});
		addDefault("No-Permission", "&cYou have insufficient permissions to perform that.", new String[]
	    {
		    "",
		    "The message which is displayed when a player attempts",
		    "to perform a command or action they do not have the permission for."
		});
		addDefault("Cooldown-Message", "&cYou must wait &6&cooldown&c.", new String[]
		{
			"",
			"Message to display when a player has a cooldown."
		});
		addDefault("Enable-Message", "&aYou have gained the ability to use your deadly stare.", new String[]
		{
			"",
			"Message to display when a player toggles on their ability to stare."
		});
		addDefault("Disable-Message", "&bYou have lost the ability to use your deadly stare.", new String[]
		{
			"",
			"Message to display when a player toggles off their ability to stare."
		});
		addDefault("No-Target", "&7Target missing.", new String[]
		{
			"",
			"Message to display when player cannot lock on-to a target."
		});
		
		// Must follow every addDefault, since it fills the file from the defaults map.
		initialize();
	}
	
	/**
	 * Registering a key again replaces both its default and its comment.
	 */
	private void addDefault(String key, Object def, String... comment) {
		defaults.put(key, def);
		comments.put(key, comment);
	}
	
	private void putDefault(String key, Object def) {
		defaults.put(key, def);
	}
	
	private void writeHeader() {
		// split drops trailing empty strings, so the "\n" on the closing bar adds no line; the
		// final "" is what yields the lone "#" line before the keys.
		String[] header = {
			"=====================================================",
			"=                 Death-Stare v XXX                 =".replace("XXX", plugin.getDescription().getVersion()),
			"=                    by Jane Doe                    =",
			"=---------------------------------------------------=",
			"=                Plugin Configuration               =",
			"=                   config.example                  =",
			"=====================================================\n",
			""
		};
		addHeaderLines(header);
	}

	private void writeComments() {
		for(Map.Entry<String, String[]> entry : comments.entrySet()) {
			insertComment(entry.getKey(), entry.getValue());
		}
	}
	
	private void loadLines() {
		readFileLines();
	}
	
	private void saveLines() {
		writeLinesToFile();
	}
	
	private void initialize() {
		// Existing values are kept. Only missing keys are filled from the defaults, in the order
		// they were registered. The file is rewritten only if something was added, and never over
		// a file that failed to load.
		boolean loaded = true;
		if(file.exists()) {
			loaded = reload();
		}
		
		boolean modified = false;
		for(String key : defaults.keySet()) {
			if(!yaml.contains(key)) {
				yaml.set(key, defaults.get(key));
				modified = true;
			}
		}
		if(modified && loaded) {
			save();
		}
		
	}
	
	public void save() {
		try {
			yaml.save(file);
			// Reads back the YAML just written, without its # lines, so the header and comments
			// are added to fresh text each time and never pile up.
			loadLines();
			writeHeader();
			writeComments();
			saveLines();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean reload() {
		// A missing file is first written from the current in-memory values, with header and
		// comments, so the load below has something to read.
		if(!file.exists()) {
			try {
				yaml.save(file);
				loadLines();
				writeHeader();
				writeComments();
				saveLines();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		yaml = null;
		// A fresh instance keeps keys that were removed from the file from surviving in the old
		// one.
		yaml = new YamlConfiguration();
		try {
			yaml.load(file);
		} catch(Exception e) {
			e.printStackTrace();
			// Any read or parse failure gives false, and yaml stays the new instance; getters then
			// fall back to registered defaults for the keys it lacks.
			return false;
		}
		return true;
	}
	

	public boolean hasDefault(String key) {
		return defaults.containsKey(key);
	}
	
	
	// getters
	
	public int getInt(String key) {
		// Unregistered keys give -1 rather than a file value. The cast needs the registered
		// default to be an Integer, as with Stare-Range and Cooldown-Time.
		if(!hasDefault(key)) { return -1; }
		return yaml.getInt(key, (Integer) defaults.get(key));
	}
	
	public List<Integer> getIntList(String key) {
		if(!hasDefault(key)) { return new ArrayList<Integer>(); }
		// List getters ignore the registered default and read only what the YAML holds.
		return yaml.getIntegerList(key);
	}
	
	public double getDouble(String key) {
		if(!hasDefault(key)) { return -1; }
		return yaml.getDouble(key, (Double) defaults.get(key));
	}
	
	public List<Double> getDoubleList(String key) {
		if(!hasDefault(key)) { return new ArrayList<Double>(); }
		return yaml.getDoubleList(key);
	}
	
	public long getLong(String key) {
		if(!hasDefault(key)) { return -1; }
		return yaml.getLong(key, (Long) defaults.get(key));
	}

	public List<Long> getLongList(String key) {
		if(!hasDefault(key)) { return new ArrayList<Long>(); }
		return yaml.getLongList(key);
	}
	
	public boolean getBoolean(String key) {
		if(!hasDefault(key)) { return false; }
		return yaml.getBoolean(key, (Boolean) defaults.get(key));
	}
	
	public String getString(String key) {
		// Gives null only for an unregistered key; a registered key falls back to its default
		// string when the file lacks it.
		if(!hasDefault(key)) { return null; }
		return yaml.getString(key, (String) defaults.get(key));
	}
	
	public List<String> getStringList(String key) {
		if(!hasDefault(key)) { return new ArrayList<String>(); }
		return yaml.getStringList(key);
	}
	
	
	// SETTER
	public void set(String key, Object obj) {
		// Unregistered keys are silently ignored, and the change stays in memory until save is
		// called.
		if(hasDefault(key)) {
			yaml.set(key, obj);
		}
	}
	
	
	// COMMENT METHODS
	
	private void addHeaderLines(String... comment) {
		comment = splitLines(comment);
		// Inserting at index 0 from the last line to the first leaves the header in its original
		// order at the top. Each line gets "#" with no space, unlike key comments.
		for(int i = comment.length - 1; i >= 0; i--) {
			fileLines.add(0, "#" + comment[i]);
		}
	}
	
	
	// Inserts the comment lines above the key's line and rewrites the file.
	private boolean insertComment(String key, String... comment) {
		// The number of dot-separated parts is the depth: "a.b.c" has 3 parts, which gives 4
		// spaces of indent, two per nesting level.
		int indentation = key.split("\\.").length;
		int line = findKeyLine(key);
		comment = splitLines(comment);
		
		if(line != -1) {
			String addToStart = indentation(indentation) + "# ";
			for(int i = 0; i < comment.length; i++) {
				// Each insert at line + i pushes the key down by one. With the key at index 9 and
				// two comment lines, the comment lines land at 9 and 10 and the key ends at 11.
				insertLine(line + i, addToStart + comment[i]);
			}
			
			// Writes the file after every key; save writes it once more at the end.
			writeLinesToFile();
			return true;
		}
		
		return false;
	}
	
	private String[] splitLines(String[] lines) {
		List<String> lineList = new LinkedList<String>();
		for(String elem : lines) {
			// One string may hold several lines: "a\nb" gives "a" and "b".
			lineList.addAll(Arrays.asList(elem.split("\n")));
		}
		return lineList.toArray(new String[lineList.size()]);
	}
	
	private void writeLinesToFile() {
		try {
			// Passing false truncates the file, so afterwards it holds only fileLines.
			PrintWriter writer = new PrintWriter(new FileOutputStream(file, false));
			
			for(String str : fileLines) {
				writer.println(str);
			}
			
			writer.flush();
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void insertLine(int line, String comment) {
		fileLines.add(line, comment);
	}
	
	private int findKeyLine(String key) {
		String[] keySplit = key.split("\\.");
		String indent = indentation(keySplit.length);
		
		for(int i = 0; i < fileLines.size(); i++) {
			// A line matches only with the exact indent and the last key part followed by ":", so
			// "Stare-Range" does not match "Stare-Range-X:". Header lines start with "#" and never
			// match, and the first match wins.
			if(fileLines.get(i).startsWith(indent + keySplit[keySplit.length - 1] + ":")) {
				return i;
			}
		}
		
		return -1;
	}
	
	private String indentation(int indentationSize) {
		// Depth 1 gives 0 spaces and depth 2 gives 2 spaces.
		int length = (indentationSize - 1) * 2;
		StringBuilder ret = new StringBuilder("");
		for(int i = 0; i < length; i++) {
			ret.append(" ");
		}
		return ret.toString();
	}
	
	private void readFileLines() {
		// Start fresh so that repeated saves do not duplicate lines.
		fileLines.clear();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			while(line != null) {
				// Comment lines, starting with #, are dropped so the header and comments are not
				// doubled when they are written again.
				if(!line.trim().startsWith("#")) fileLines.add(line);
				line = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

// Stand-in for the game server's PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class PluginDescriptionFile {
    private final Map<?, ?> yml;

    public PluginDescriptionFile(InputStream in) {
        Map<?, ?> loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
        this.yml = loaded;
        // Throws IllegalArgumentException, where the server throws its checked
        // InvalidDescriptionException, and the name's characters are not checked.
        if (getName() == null || getMain() == null || getVersion() == null) throw new IllegalArgumentException("plugin.yml needs name, main and version");
    }

    /** A description with only a name and version, for plugins the host itself lists. */
    public PluginDescriptionFile(String name, String version) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", name);
        map.put("version", version);
        this.yml = map;
    }

    private String text(String key) { return yml.get(key) == null ? null : String.valueOf(yml.get(key)); }

    public String getName() { return text("name"); }
    public String getMain() { return text("main"); }
    public String getVersion() { return text("version"); }
    public String getDescription() { return text("description"); }
    public String getWebsite() { return text("website"); }
    public String getFullName() { return getName() + " v" + getVersion(); }

    /** author, then the authors list. */
    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (yml.get("author") != null) authors.add(text("author"));
        if (yml.get("authors") instanceof List) for (Object o : (List<?>) yml.get("authors")) authors.add(String.valueOf(o));
        return authors;
    }

    /** Each command's name and its settings (aliases, usage, ...). */
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        if (yml.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) yml.get("commands")).entrySet()) {
                Map<String, Object> settings = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map) for (Map.Entry<?, ?> s : ((Map<?, ?>) entry.getValue()).entrySet()) settings.put(String.valueOf(s.getKey()), s.getValue());
                commands.put(String.valueOf(entry.getKey()), settings);
            }
        }
        return commands;
    }
}

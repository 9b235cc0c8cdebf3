// Stand-in for the game server's ConfigurationSection: ordered keys, dotted paths, nested sections, defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String path;

    /** A root section. */
    protected ConfigurationSection() { this.root = this; this.path = ""; }

    private ConfigurationSection(ConfigurationSection root, String path) { this.root = root; this.path = path; }

    /** The root's defaults, or null. */
    protected ConfigurationSection getDefaults() { return root == this ? null : root.getDefaults(); }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection)
                for (String child : ((ConfigurationSection) entry.getValue()).getKeys(true)) keys.add(entry.getKey() + "." + child);
        }
        return keys;
    }

    /** The value at path, else the default at the same path, else null. */
    public Object get(String path) {
        ConfigurationSection defaults = getDefaults();
        return get(path, defaults == null ? null : defaults.get(this.path.isEmpty() ? path : this.path + "." + path));
    }

    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object value = map.get(path);
            return value != null ? value : def;
        }
        Object child = map.get(path.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).get(path.substring(dot + 1), def) : def;
    }

    public boolean contains(String path) { return get(path) != null; }

    /** Sets a value, making the sections on the way; null removes it and a map becomes a section. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else if (value instanceof Map) {
                ConfigurationSection section = createSection(path);
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) section.set(String.valueOf(entry.getKey()), entry.getValue());
            } else map.put(path, value);
            return;
        }
        String key = path.substring(0, dot);
        Object child = map.get(key);
        if (!(child instanceof ConfigurationSection)) {
            if (value == null) return;
            child = createSection(key);
        }
        ((ConfigurationSection) child).set(path.substring(dot + 1), value);
    }

    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            Object child = map.get(path.substring(0, dot));
            if (!(child instanceof ConfigurationSection)) child = createSection(path.substring(0, dot));
            return ((ConfigurationSection) child).createSection(path.substring(dot + 1));
        }
        ConfigurationSection section = new ConfigurationSection(root, this.path.isEmpty() ? path : this.path + "." + path);
        map.put(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    /**
     * The no-default getters here fall back to 0 or false, while Bukkit first uses the defaults'
     * value at that path.
     */
    public int getInt(String path) { return getInt(path, 0); }

    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public double getDouble(String path) { return getDouble(path, 0); }

    public double getDouble(String path, double def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    public long getLong(String path, long def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public boolean getBoolean(String path) { return getBoolean(path, false); }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<?> getList(String path) {
        Object value = get(path);
        // A missing or non-list value gives a new empty list here, where Bukkit returns the
        // default list or null.
        return value instanceof List ? (List<?>) value : new ArrayList<>();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        for (Object o : getList(path)) if (o != null && !(o instanceof Map) && !(o instanceof List)) list.add(String.valueOf(o));
        return list;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        for (Number n : numbers(path)) list.add(n.intValue());
        return list;
    }

    public List<Double> getDoubleList(String path) {
        List<Double> list = new ArrayList<>();
        for (Number n : numbers(path)) list.add(n.doubleValue());
        return list;
    }

    public List<Long> getLongList(String path) {
        List<Long> list = new ArrayList<>();
        for (Number n : numbers(path)) list.add(n.longValue());
        return list;
    }

    /** The list's numbers, with numeric strings parsed and the rest skipped. */
    private List<Number> numbers(String path) {
        List<Number> list = new ArrayList<>();
        for (Object o : getList(path)) {
            if (o instanceof Number) list.add((Number) o);
            else if (o instanceof String) {
                try {
                    // Strings parse as doubles, so "1.5" gives 1 in an integer list, where
                    // Bukkit's Integer.valueOf skips it.
                    list.add(Double.valueOf((String) o));
                } catch (NumberFormatException ignored) {
                    // not a number: skipped
                }
            }
        }
        return list;
    }

    /** The values as plain nested maps, for writing. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet())
            out.put(entry.getKey(), entry.getValue() instanceof ConfigurationSection ? ((ConfigurationSection) entry.getValue()).toMap() : entry.getValue());
        return out;
    }
}

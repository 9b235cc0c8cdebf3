// Stand-in for the game server's FileConfiguration: values, defaults and the copy-defaults option.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Unlike Bukkit, where copyDefaults only adds missing defaults to the saved text, save here sets
 * them into this configuration, so they stay in memory afterwards.
 */
public abstract class FileConfiguration extends ConfigurationSection {
    private ConfigurationSection defaults;
    private final Options options = new Options();

    public class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }

        public boolean copyDefaults() { return copyDefaults; }
    }

    public Options options() { return options; }

    @Override
    protected ConfigurationSection getDefaults() { return defaults; }

    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    /** With copyDefaults on, every default value missing here is written too. */
    public void save(File file) throws IOException {
        if (options.copyDefaults && defaults != null)
            for (String key : defaults.getKeys(true))
                if (!(defaults.get(key) instanceof ConfigurationSection) && get(key, null) == null) set(key, defaults.get(key));
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }
}

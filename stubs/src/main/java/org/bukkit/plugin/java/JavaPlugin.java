// Stand-in for the game server's JavaPlugin: what a plugin's main class gets from the host.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader loader;
    private FileConfiguration config;

    /** Called by the host before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader loader) {
        this.server = server; this.description = description; this.dataFolder = dataFolder; this.loader = loader;
    }

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public String getName() { return description.getName(); }

    @Override
    public PluginDescriptionFile getDescription() { return description; }

    @Override
    public File getDataFolder() { return dataFolder; }

    @Override
    public Server getServer() { return server; }

    public PluginCommand getCommand(String name) { return server.getPluginCommand(this, name); }

    /** config.yml of the data folder, with the jar's config.yml as its defaults. */
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = loader.getResourceAsStream("config.yml");
        if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            // Prints the stack trace; Bukkit logs the failure through the plugin's logger instead.
            e.printStackTrace();
        }
    }
}

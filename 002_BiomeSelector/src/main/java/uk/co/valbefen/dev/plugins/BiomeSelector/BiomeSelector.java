/*
 * Runs the plugin's startup and holds the shared state and helpers that the command and listener
 * classes reach through their plugin reference. onEnable builds the config, logging and update
 * helpers before registering commands and listeners, so the handlers find them ready. Menu slots
 * are read on every call from the "Menu.Slots" config section, which is keyed by slot number. Each
 * slot's location string is parsed into a BiomeSlot, and warp lookups scan those same entries. It
 * also holds the list of players who opened the menu, and a name-to-UUID lookup used when
 * teleporting other players.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import uk.co.valbefen.dev.plugins.BiomeSelector.commands.BiomeSelectorCommand;
import uk.co.valbefen.dev.plugins.BiomeSelector.commands.BiomesCommand;
import uk.co.valbefen.dev.plugins.BiomeSelector.listeners.MenuItemListener;
import uk.co.valbefen.dev.plugins.BiomeSelector.listeners.SignListener;
import uk.co.valbefen.dev.plugins.BiomeSelector.helpers.BiomeSlot;
import uk.co.valbefen.dev.plugins.BiomeSelector.helpers.MetricsStarter;
import uk.co.valbefen.dev.plugins.BiomeSelector.helpers.Messenger;
import uk.co.valbefen.dev.plugins.BiomeSelector.helpers.PluginConfig;
import uk.co.valbefen.dev.plugins.BiomeSelector.helpers.UpdateChecker;
import uk.co.valbefen.dev.plugins.BiomeSelector.helpers.UuidLookup;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BiomeSelector extends JavaPlugin {

    // Set at the start of onEnable, so getInstance returns null until the plugin has been enabled.
    private static BiomeSelector instance;
    private PluginManager manager;
    private Messenger log;
    private PluginConfig config;
    private UpdateChecker updateChecker;
    private File configFile;
    // Holds the UUIDs of players who opened the biome menu. BiomesCommand adds a player only if
    // the UUID is absent, so no UUID appears twice. The list starts empty on every enable.
    private List<UUID> biomeUsers;

    @Override
    public void onEnable() {
        BiomeSelector.instance = this;
        File file = new File(getDataFolder().getAbsolutePath());
        // mkdirs creates the data folder and any parents when absent, and does nothing when it
        // exists. The folder must exist before config.yml inside it is handed to PluginConfig.
        file.mkdirs();
        configFile = new File(file, "config.yml");
        this.manager = getServer().getPluginManager();
        this.log = new Messenger(this);
        // Must be built before checkUpdates, which reads the "UpdateChecker" flag from it.
        this.config = new PluginConfig(this, getConfigFile());
        this.updateChecker = new UpdateChecker(this, 8821);
        this.biomeUsers = new ArrayList<>();
        // Bukkit's getCommand returns null for a name the plugin descriptor does not declare, so
        // both names must be declared there.
        getCommand("biomeselector").setExecutor(new BiomeSelectorCommand(this));
        getCommand("biomes").setExecutor(new BiomesCommand(this));
        getManager().registerEvents(new MenuItemListener(this), this);
        getManager().registerEvents(new SignListener(this), this);
        setupMetrics();
        checkUpdates();
    }

    public PluginManager getManager() {
        return this.manager;
    }

    public Messenger getLog() {
        return this.log;
    }

    public PluginConfig getCustomConfig() {
        return this.config;
    }

    public UpdateChecker getUpdateChecker() {
        return this.updateChecker;
    }

    public File getConfigFile() {
        return this.configFile;
    }

    public List<UUID> getBiomeUsers() {
        return this.biomeUsers;
    }

    // A failed start only logs a warning; the IOException does not stop the plugin from enabling.
    private void setupMetrics() {
        try {
            MetricsStarter starter = new MetricsStarter(this);
            starter.start();
            getLog().logInfo("The metrics system has been started!");
        } catch (IOException e) {
            getLog().logWarning("The metrics system has failed to start!");
        }
    }

    // check() runs whether or not the "UpdateChecker" flag is set, and the flag only decides
    // whether the result is logged. The four known statuses each log one line, and any other
    // status logs nothing.
    public void checkUpdates() {
        getUpdateChecker().check();
        if (getCustomConfig().getBoolean("UpdateChecker")) {
            if (getUpdateChecker().getStatus() == UpdateChecker.UpdateStatus.UPDATE_FOUND) {
                getLog().logInfo("There is a update ready to be downloaded! You are using " + getUpdateChecker().getCurrentVersion() + ", the new version is " + getUpdateChecker().getLatestVersion() + "!");
            }
            if (getUpdateChecker().getStatus() == UpdateChecker.UpdateStatus.UPDATE_NOT_FOUND) {
                getLog().logInfo("No update was found, latest is " + getUpdateChecker().getLatestVersion() + "!");
            }
            if (getUpdateChecker().getStatus() == UpdateChecker.UpdateStatus.DEV_BUILD) {
                getLog().logInfo("Looks like you are using a dev build. You are using " + getUpdateChecker().getCurrentVersion() + ", latest is " + getUpdateChecker().getLatestVersion() + "!");
            }
            if (getUpdateChecker().getStatus() == UpdateChecker.UpdateStatus.API_FAIL) {
                getLog().logInfo("Failed to check for update.");
            }
        }
    }

    // Scans the slots in config order and returns the first one whose warp name matches, ignoring
    // case, or null if none match. Each key is parsed as an int, so a non-numeric slot key throws
    // NumberFormatException.
    public BiomeSlot getBiomeItemFromWarpName(String warpName) {
        for (String s : getCustomConfig().getSection("Menu.Slots").getKeys(false)) {
            BiomeSlot item = getBiomeItem(Integer.parseInt(s));
            if (item != null) {
                if (item.getWarpName().equalsIgnoreCase(warpName)) {
                    return item;
                }
            }
        }
        return null;
    }

    // Builds a slot from the "Menu.Slots.<number>" section. Material.valueOf throws
    // IllegalArgumentException for an unknown material name.
    public BiomeSlot getBiomeItem(int number) {
        ConfigurationSection section = getCustomConfig().getSection("Menu.Slots." + number + "");
        Material material = Material.valueOf(section.getString("Material"));
        // Meta goes through a string into Byte.valueOf, so a config value of 5 becomes 5, while
        // anything outside -128..127 throws NumberFormatException.
        byte meta = Byte.valueOf(section.getInt("Meta") + "");
        String displayName = section.getString("Display_Name");
        List<String> lore = section.getStringList("Lore");
        String warpName = section.getString("Warp_Name");
        // Location format: world;x;y;z with optional ;yaw;pitch
        String[] locArray = section.getString("Location").split(";");
        if (locArray.length == 0) {
            return null;
        }
        // Bukkit returns null when no loaded world has this name, and the Location is then built
        // with a null world.
        World world = getServer().getWorld(locArray[0]);
        Location location = null;
        // Exactly four fields give a position with default facing. More than four also read yaw
        // and pitch as fields 5 and 6, a missing pitch giving 0. Fewer than four leave location null.
        if (locArray.length == 4) {
            double x = Double.valueOf(locArray[1]);
            double y = Double.valueOf(locArray[2]);
            double z = Double.valueOf(locArray[3]);
            location = new Location(world, x, y, z);
        } else {
            if (locArray.length > 4) {
                double x = Double.valueOf(locArray[1]);
                double y = Double.valueOf(locArray[2]);
                double z = Double.valueOf(locArray[3]);
                double yaw = Double.valueOf(locArray[4]);
                double pitch = locArray.length > 5 ? Double.valueOf(locArray[5]) : 0;
                location = new Location(world, x, y, z, (float) yaw, (float) pitch);
            }
        }
        // Every slot item is built with an amount of 1.
        return new BiomeSlot(material, meta, 1, displayName, warpName, location, lore);
    }

    // The '&' codes in the display name are turned into colour codes, so "&aForest" shows as green
    // "Forest". Lore lines are set exactly as given. The meta value is cast to short for the
    // item's data value.
    public static ItemStack createItem(Material material, int amount, int meta, String displayName, String[] loreArray) {
        ItemStack item = new ItemStack(material, amount, (short) meta);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
        itemMeta.setLore(Arrays.asList(loreArray));
        item.setItemMeta(itemMeta);
        return item;
    }

    // Runs a one-name lookup and returns the UUID mapped to that exact name. Any exception prints
    // a stack trace and gives null, the same result as a name missing from the results.
    public UUID getUUID(String name) {
        try {
            List<String> callList = Collections.singletonList(name);
            UuidLookup uuidLookup = new UuidLookup(callList);
            Map<String, UUID> results = uuidLookup.lookup();
            return results.get(name);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static BiomeSelector getInstance() {return BiomeSelector.instance;}
}

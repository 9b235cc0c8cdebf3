/*
 * Plugin entry point: when the server enables it, it sets up configuration, the biome store,
 * cooldowns, commands, listeners, an optional Vault economy hook, metrics and an update check, and
 * when disabled it closes open biome menus. Biome entries live under numbered keys in the "Biomes"
 * section. getBiomeItem turns one entry into a BiomeItem by resolving its material, price, lore,
 * warp name and a semicolon-separated location string. getBiomeItemFromWarpName scans every
 * numbered key and rebuilds each item through getBiomeItem until a warp name matches. The static
 * instance and the public getters hand this shared state to the rest of the plugin.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import uk.co.valbefen.dev.plugins.BiomeSelector.commands.BiomeCommand;
import uk.co.valbefen.dev.plugins.BiomeSelector.commands.BiomeSelectorCommand;
import uk.co.valbefen.dev.plugins.BiomeSelector.commands.MaterialInfoCommand;
import uk.co.valbefen.dev.plugins.BiomeSelector.listeners.InventoryListener;
import uk.co.valbefen.dev.plugins.BiomeSelector.listeners.ItemListener;
import uk.co.valbefen.dev.plugins.BiomeSelector.listeners.SignListener;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.BiomeItem;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.BiomesConfig;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.CooldownManager;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.MetricsReporter;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.Messages;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.PluginConfig;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.UpdateChecker;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.UuidFetcher;

public class BiomeSelector extends JavaPlugin {
    
    /**
     * Assigned at the start of onEnable, so it stays null until the plugin has been enabled.
     */
    private static BiomeSelector instance;
    private PluginManager manager;
    private Messages log;
    private PluginConfig config;
    private UpdateChecker updateChecker;
    private CooldownManager cooldownManager;
    private BiomesConfig biomesStore;
    
    private File configFile;
    private File biomesFile;
    
    /**
     * Maps a player's UUID to the biome menu inventory that player has open; created empty in
     * onEnable and emptied for online players in onDisable.
     */
    private HashMap<UUID, Inventory> biomeViewers;
    
    /**
     * Stays null unless setupVaultHookIn finds a registered Economy provider.
     */
    private Economy economy;
    
    @Override
    public void onEnable() {
        
        instance = this;
        
        // Initial configuration store
        File pluginLocation = new File(getDataFolder().getAbsolutePath());
        // Creates the data folder and any missing parents; the two File objects below only point
        // at paths inside it and do not create the files themselves.
        pluginLocation.mkdirs();
        configFile = new File(pluginLocation, "config.yml");
        biomesFile = new File(pluginLocation, "biomes.yml");
        
        manager = getServer().getPluginManager();
        log = new Messages(this);
        config = new PluginConfig();
        updateChecker = new UpdateChecker(this, 8821);
        // getCustomConfig() returns the field assigned on the line above, so PluginConfig must be
        // built before the cooldown length is read.
        cooldownManager = new CooldownManager(this, getCustomConfig().getInt("CooldownSeconds"));
        biomesStore = new BiomesConfig();
        
        biomeViewers = new HashMap<>();
        
        if (getCustomConfig().getBoolean("UseEconomy")) {
            // The economy is dropped when Vault is not loaded or no economy provider is
            // registered, and in either case the economy field is still null.
            if (!setupVaultHookIn() && getEconomy() == null) {
                getLog().logWarning("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                getLog().logWarning("!!!!! ERROR:  No Vault dependency was found! !!!!!");
                getLog().logWarning("!!! (If you have Vault, and see this message,  !!!");
                getLog().logWarning("!!!   it means you need an economy plugin!)    !!!");
                getLog().logInfo("!!!   BiomeSelector will NOT use economy! !!!");
                getLog().logWarning("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                getLog().logWarning("Vault project page; http://dev.bukkit.org/bukkit-plugins/vault/");
                // Switches the option off in the loaded config so later reads of UseEconomy match
                // the missing hook.
                getCustomConfig().set("UseEconomy", false);
            }
        }
        
        getCommand("biomeselector").setExecutor(new BiomeSelectorCommand(this));
        getCommand("biomeselector").setTabCompleter(new BiomeSelectorCommand(this));
        getCommand("biomes").setExecutor(new BiomeCommand(this));
        getCommand("biomes").setTabCompleter(new BiomeCommand(this));
        getCommand("materialinfo").setExecutor(new MaterialInfoCommand(this));
        getManager().registerEvents(new ItemListener(this), this);
        getManager().registerEvents(new InventoryListener(this), this);
        getManager().registerEvents(new SignListener(this), this);
        
        // Metrics and the update check run last, after every command and listener is registered.
        setupMetrics();
        checkUpdates();
    }
    
    @Override
    public void onDisable() {
        
        // Close open biome menus and clear the viewers list
        for (UUID playerId : new ArrayList<>(getBiomeViewers().keySet())) {
            
            // Skip players who are no longer online & close their inventory
            Player player = getServer().getPlayer(playerId);
            // Offline players are skipped and so remain in the map.
            if (player == null)
                continue;
            
            player.closeInventory();
            
            // Remove them from the viewers list
            getBiomeViewers().remove(playerId);
        }
    }
    
    public PluginManager getManager() { return manager; }
    
    public Messages getLog() { return log; }
    
    public PluginConfig getCustomConfig() { return config; }
    
    public UpdateChecker getUpdateChecker() { return updateChecker; }
    
    public BiomesConfig getBiomesStore() { return biomesStore; }
    
    public File getConfigFile() { return configFile; }
    
    public File getBiomesFile() { return biomesFile; }
    
    public HashMap<UUID, Inventory> getBiomeViewers() { return biomeViewers; }
    
    public Economy getEconomy() { return economy; }
    
    public CooldownManager getCooldownManager() { return cooldownManager; }
    
    private void setupMetrics() {
        MetricsReporter metricsReporter = new MetricsReporter(this);
        if (metricsReporter.start())
            getLog().logInfo("The metrics system has been started!");
    }
    
    /**
     * Returns false when Vault is absent or has no Economy registration, and true only when the
     * provider it returned is non-null.
     */
    private Boolean setupVaultHookIn() {
        if (manager.getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        economy = rsp.getProvider();
        return economy != null;
    }
    
    private void checkUpdates() {
        // Checking for updates?
        if (getCustomConfig().getBoolean("UpdateChecker")) {
            // The check has to run first, because getStatus below reports the outcome of this
            // call.
            getUpdateChecker().checkForUpdates();
            switch (getUpdateChecker().getStatus()) {
                case UPDATE_FOUND:
                    getLog().logInfo("There is a update ready to be downloaded! Current version is " + getUpdateChecker().getCurrentVersion() + ", update is " + getUpdateChecker().getLatestVersion());
                    break;
                case LATEST_VERSION:
                    getLog().logInfo("No updates found - latest is " + getUpdateChecker().getLatestVersion());
                    break;
                case DEV_BUILD:
                    getLog().logWarning("You're using a DEV BUILD! This MAY contain bugs! Using " + getUpdateChecker().getCurrentVersion() + ", latest STABLE version is " + getUpdateChecker().getLatestVersion());
                    break;
                case API_FAIL:
                    getLog().logSevere("Unable to check for updates due to API failure.");
                    break;
                case FETCHING:
                    getLog().logSevere("Unable to check for updates due to API failure.");
            }
        }
    }
    
    /**
     * Returns the first entry whose warp name matches ignoring case, so "desert" finds an entry
     * named "Desert". Returns null when the section is missing or empty, or when nothing matches.
     */
    public BiomeItem getBiomeItemFromWarpName(String warpName) {
        ConfigurationSection BiomeSelection = getBiomesStore().getSection("Biomes"); // Get the "biomes"
        
        // If it is empty
        if (BiomeSelection == null || BiomeSelection.getKeys(false).size() == 0)
            return null;
        
        // For each BiomeItem
        for (String key : BiomeSelection.getKeys(false)) {
            if (BiomeSelection.contains(key)) {
                // Section keys must be integers; "3" becomes getBiomeItem(3), while a non-numeric
                // key throws NumberFormatException. Entries that getBiomeItem rejects come back as
                // null and are skipped.
                BiomeItem biomeItem = getBiomeItem(Integer.parseInt(key));
                if (biomeItem != null && biomeItem.getWarpName().equalsIgnoreCase(warpName))
                    return biomeItem;
            }
        }
        return null;
    }
    
    /**
     * Reads the "Biomes.<biomeNum>" section and returns null when its location is missing, names
     * an unknown world, or does not have 4 or 6 fields.
     */
    public BiomeItem getBiomeItem(int biomeNum) {
        ConfigurationSection biomeSection = getBiomesStore().getSection("Biomes." + biomeNum);
        String materialName = biomeSection.getString("Material");
        
        // Check if a material name is set
        if (materialName == null || materialName.equalsIgnoreCase(""))
            materialName = "BARRIER";
        
        // Upper-casing lets "stone" resolve to STONE; a missing or empty name was already set to
        // BARRIER above, and an unknown name falls back to BARRIER with a warning.
        Material material = Material.getMaterial(materialName.toUpperCase());
        
        if (material == null || new ItemStack(material, 1) == null) {
            material = Material.BARRIER;
            getLog().logWarning("MATERIAL ERROR - biome " + biomeSection.getString("Warp_Name") + " has invalid material name set for icon: " + materialName);
        }
        ItemStack biomeIcon = new ItemStack(material, 1);
        double price;
        // A per-entry Price overrides the global DefaultPrice; an entry without one uses the
        // default.
        if (biomeSection.contains("Price")) {
            price = biomeSection.getDouble("Price");
        } else {
            price = getCustomConfig().getDouble("DefaultPrice");
        }
        String displayName = biomeSection.getString("Display_Name");
        List<String> lore = biomeSection.getStringList("Lore");
        String warpName = biomeSection.getString("Warp_Name");
        String locationStr = biomeSection.getString("Location");
        Location location;
        if (locationStr == null)
            return null;
        // The first field is the world name. "world;100;64;-20" splits into 4 parts and gives a
        // position without rotation, while "world;100;64;-20;90;0" splits into 6 parts and adds
        // yaw 90 and pitch 0.
        String[] locStrArr = locationStr.split(";");
        if (locStrArr.length == 0)
            return null;
        
        World world = getServer().getWorld(locStrArr[0]);
        if (world == null) {
            getLog().logSevere("ERROR - the world for " + warpName + " does not exist or is incorrect. (" + locStrArr[0] + ")");
            return null;
        }
        if (locStrArr.length == 4) {
            // Double.valueOf throws NumberFormatException on a non-numeric coordinate, and this
            // method does not catch it.
            double x = Double.valueOf(locStrArr[1]);
            double y = Double.valueOf(locStrArr[2]);
            double z = Double.valueOf(locStrArr[3]);
            location = new Location(world, x, y, z);
        } else if (locStrArr.length == 6) {
            double x = Double.valueOf(locStrArr[1]);
            double y = Double.valueOf(locStrArr[2]);
            double z = Double.valueOf(locStrArr[3]);
            double yaw = Double.valueOf(locStrArr[4]);
            double pitch = Double.valueOf(locStrArr[5]);
            // Yaw and pitch are parsed as doubles and narrowed to float for the Location
            // constructor.
            location = new Location(world, x, y, z, (float) yaw, (float) pitch);
            if (location == null) {
                getLog().logSevere("ERROR - error using the configured location for biome: " + warpName);
                return null;
            }
        } else {
            log.logSevere("Error with location in config. Remember to use this format: WORLD;X;Y;Z;Yaw;Pitch");
            return null;
        }
        
        // The icon's type is the material after the fallbacks above, and the item amount is always
        // 1.
        return new BiomeItem(biomeIcon.getType(), 1, biomeNum, displayName, warpName, location, price, lore);
    }
    
    /**
     * Builds an item whose name and lore have '&' colour codes translated, so "&aDesert" shows in
     * green. The flags hide attribute, enchantment, potion, unbreakable and can-destroy lines from
     * the tooltip.
     */
    public ItemStack createItem(Material m, int amount, String name, List<String> lore) {
        ItemStack i = new ItemStack(m, amount);
        ItemMeta im = i.getItemMeta();
        // This assertion only runs when the JVM has assertions enabled; otherwise a null meta
        // fails at the next line.
        assert im != null;
        im.setDisplayName(ChatColor.translateAlternateColorCodes('&', name) + "");
        im.setLore(getLog().colorizeList(lore));
        im.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_DESTROYS);
        i.setItemMeta(im);
        return i;
    }
    
    /**
     * Looks up a single player name through UuidFetcher and returns the result keyed by that exact
     * name. Any exception is printed and turned into a null return.
     */
    public static UUID getUUID(String name) {
        try {
            UuidFetcher uuidFetcher = new UuidFetcher(Collections.singletonList(name));
            return uuidFetcher.fetchUuids().get(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns null if called before onEnable has run.
     */
    public static BiomeSelector getInstance() { return instance; }
}

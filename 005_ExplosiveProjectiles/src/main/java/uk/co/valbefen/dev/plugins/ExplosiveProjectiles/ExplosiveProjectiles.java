/*
 * Main plugin class. When enabled, it creates the shared logger and the toggle map, binds five
 * command names to their executors and registers four event listeners. Each of those objects is
 * given this instance and reads shared state through the getters. The toggle map is rebuilt empty
 * on every enable and is not saved, so all toggles are lost on reload or restart.
 */
package uk.co.valbefen.dev.plugins.ExplosiveProjectiles;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Executors.EArrowsExecutor;
import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Executors.EBallsExecutor;
import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Executors.EEggsExecutor;
import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Executors.EPExecutor;
import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Executors.EPowderExecutor;
import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Listeners.ArrowsListener;
import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Listeners.BallsListener;
import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Listeners.EggsListener;
import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Listeners.PowderListener;
import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Utilities.CustomLogger;

public class ExplosiveProjectiles extends JavaPlugin {

    private CustomLogger log;
    private PluginManager manager;
    /**
     * Keys are a player's UUID text followed by a kind suffix (".ARROWS", ".BALLS", ".EGGS" or
     * ".POWDER"), and the value is that player's UUID. The command executors add and remove these
     * keys.
     */
    private HashMap<String, UUID> toggledPlayers;

    @Override
    public void onEnable() {
        // The logger and the map are created before any executor or listener is registered, so
        // that no command or event can reach them before they exist.
        log = new CustomLogger(this);
        manager = getServer().getPluginManager();
        toggledPlayers = new HashMap<>();
        // getCommand returns null for a name not declared in the plugin descriptor, so each of
        // these five names must be declared there.
        getCommand("ExplosiveProjectiles").setExecutor(new EPExecutor(this));
        getCommand("ExplosiveEggs").setExecutor(new EEggsExecutor(this));
        getCommand("ExplosivePowder").setExecutor(new EPowderExecutor(this));
        getCommand("ExplosiveBalls").setExecutor(new EBallsExecutor(this));
        getCommand("ExplosiveArrows").setExecutor(new EArrowsExecutor(this));
        // Listeners are registered through getManager(), which depends on manager having been set
        // above.
        getManager().registerEvents(new EggsListener(this), this);
        getManager().registerEvents(new PowderListener(this), this);
        getManager().registerEvents(new BallsListener(this), this);
        getManager().registerEvents(new ArrowsListener(this), this);
    }

    @Override
    public void onDisable() {}

    public CustomLogger getLog() {
        return log;
    }

    public PluginManager getManager() {
        return manager;
    }

    public HashMap<String, UUID> getToggledPlayers() {
        return toggledPlayers;
    }

}

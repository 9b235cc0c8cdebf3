/*
 * Blows up eggs thrown by opted-in players at the spot where they land, stops them hatching
 * chicks, and clears the egg opt-in on quit. It listens to PlayerEggThrowEvent rather than a
 * projectile hit, which hands over the player directly and exposes the hatching flag. The opt-in
 * key is the player's UUID string plus ".EGGS" in the plugin's shared toggled-players collection.
 */
package uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Listeners;

import org.bukkit.Location;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.ExplosiveProjectiles;

public class EggsListener implements Listener {

    private ExplosiveProjectiles plugin;

    public EggsListener(ExplosiveProjectiles plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onThrow(PlayerEggThrowEvent event) {
        Player player = event.getPlayer();
        Egg egg = event.getEgg();
        Location location = egg.getLocation();

        if (!plugin.getToggledPlayers().containsKey(player.getUniqueId().toString() + ".EGGS")) {
            return;
        }

        // Power 3.0 without fire, centred on the egg's location when the event fires.
        player.getWorld().createExplosion(location, 3.0f, false);
        egg.remove();
        // Removing the egg entity does not settle hatching; this flag keeps chicks from spawning
        // at the blast.
        event.setHatching(false);

        plugin.getLog().logInfo(player.getName() + " (" + player.getUniqueId().toString() + ") launched an explosive egg at: " + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + " in " + player.getWorld().getName() + ".");
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        if (!plugin.getToggledPlayers().containsKey(player.getUniqueId().toString() + ".EGGS")) {
            return;
        }

        // Once this is removed, egg mode has to be turned on again after rejoining.
        plugin.getToggledPlayers().remove(player.getUniqueId().toString() + ".EGGS");
    }

}

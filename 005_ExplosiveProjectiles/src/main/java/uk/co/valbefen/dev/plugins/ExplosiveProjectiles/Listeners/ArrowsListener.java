/*
 * Turns arrows shot by opted-in players into fire-starting explosions where they land, and clears
 * that opt-in when the player leaves. The opt-in is a key made of the player's UUID string plus
 * ".ARROWS" in the plugin's shared toggled-players collection. onHit only reads the key and onQuit
 * deletes it, so the arrow mode does not outlast a session. The other listeners use the same
 * collection with their own suffixes, so each mode is set separately.
 */
package uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Listeners;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.ExplosiveProjectiles;

public class ArrowsListener implements Listener {

    private ExplosiveProjectiles plugin;

    public ArrowsListener(ExplosiveProjectiles plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onHit(ProjectileHitEvent event) {
        Projectile proj = event.getEntity();

        // Both type checks run before the casts below, so arrows from non-player shooters and
        // other projectiles pass through untouched.
        if (!(proj instanceof Arrow)) {
            return;
        }

        if (!(proj.getShooter() instanceof Player)) {
            return;
        }

        Arrow arrow = (Arrow) proj;

        Player player = (Player) arrow.getShooter();
        Location location = arrow.getLocation();

        if (!plugin.getToggledPlayers().containsKey(player.getUniqueId().toString() + ".ARROWS")) {
            return;
        }

        // Power 3.0 with fire enabled, centred on the arrow's position at impact.
        player.getWorld().createExplosion(location, 3.0f, true);
        arrow.remove();
        arrow.setBounce(false);

        // getBlockX, getBlockY and getBlockZ floor the coordinates, so an impact at x -3.4 is
        // logged as -4.
        plugin.getLog().logInfo(player.getName() + " (" + player.getUniqueId().toString() + ") launched an explosive arrow at: " + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + " in " + player.getWorld().getName() + ".");
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        if (!plugin.getToggledPlayers().containsKey(player.getUniqueId().toString() + ".ARROWS")) {
            return;
        }

        // After this removal, arrows from this player stay ordinary until the key is added again.
        plugin.getToggledPlayers().remove(player.getUniqueId().toString() + ".ARROWS");
    }

}

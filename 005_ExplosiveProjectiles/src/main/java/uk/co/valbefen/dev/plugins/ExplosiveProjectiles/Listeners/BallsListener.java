/*
 * Makes snowballs thrown by opted-in players explode without fire on impact, and drops the
 * snowball opt-in when the player quits. The opt-in lives in the plugin's shared toggled-players
 * collection under the player's UUID string followed by ".BALLS". onHit only checks for the key
 * while onQuit removes it, so the mode does not survive a rejoin.
 */
package uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Listeners;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.ExplosiveProjectiles;

public class BallsListener implements Listener {

    private ExplosiveProjectiles plugin;

    public BallsListener(ExplosiveProjectiles plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onHit(ProjectileHitEvent event) {
        Projectile proj = event.getEntity();

        if (!(proj instanceof Snowball)) {
            return;
        }

        // Snowballs from non-player sources are ignored here, which also makes the Player cast
        // below valid.
        if (!(proj.getShooter() instanceof Player)) {
            return;
        }

        Snowball snowball = (Snowball) proj;

        Player player = (Player) snowball.getShooter();
        Location location = snowball.getLocation();

        // The lookup is exact, so a player who holds only the ".ARROWS" key gets no snowball
        // explosion.
        if (!plugin.getToggledPlayers().containsKey(player.getUniqueId().toString() + ".BALLS")) {
            return;
        }

        // The third argument is false, so this blast sets no fire, unlike the arrow and powder
        // blasts.
        player.getWorld().createExplosion(location, 3.0f, false);
        snowball.remove();
        snowball.setBounce(false);

        plugin.getLog().logInfo(player.getName() + " (" + player.getUniqueId().toString() + ") launched an explosive snowball at: " + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + " in " + player.getWorld().getName() + ".");
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        if (!plugin.getToggledPlayers().containsKey(player.getUniqueId().toString() + ".BALLS")) {
            return;
        }

        // Only this player's ".BALLS" key goes; keys with other suffixes stay in the collection.
        plugin.getToggledPlayers().remove(player.getUniqueId().toString() + ".BALLS");
    }

}

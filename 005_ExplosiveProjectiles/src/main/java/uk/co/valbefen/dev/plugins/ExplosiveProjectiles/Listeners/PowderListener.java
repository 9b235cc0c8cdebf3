/*
 * Lets opted-in players right-click a block while holding the SULPHUR item to blow it up, using up
 * one item each time, and clears the powder opt-in on quit. onInteract filters in this order:
 * click type, held item present, item type, then the ".POWDER" key (UUID string plus suffix) in
 * the plugin's shared toggled-players collection. Only when all four pass does it explode, shrink
 * the stack and log.
 */
package uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Listeners;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.ExplosiveProjectiles;

public class PowderListener implements Listener {

    private ExplosiveProjectiles plugin;

    public PowderListener(ExplosiveProjectiles plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        // Only block right-clicks pass, so getClickedBlock below has a block to return, and clicks
        // on air never explode.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        // getItem is null for an empty hand, so this check must come before the getType call.
        if (event.getItem() == null) {
            return;
        }

        if (event.getItem().getType() != Material.SULPHUR) {
            return;
        }

        if (!plugin.getToggledPlayers().containsKey(player.getUniqueId().toString() + ".POWDER")) {
            return;
        }

        // A block's location is its integer corner, so the blast centres on that corner rather
        // than the block's middle.
        Location location = event.getClickedBlock().getLocation();
        player.getWorld().createExplosion(location, 3.0f, true);
        // A stack of 5 drops to 4, and a single item drops to amount 0.
        event.getItem().setAmount(event.getItem().getAmount() - 1);

        plugin.getLog().logInfo(player.getName() + " (" + player.getUniqueId().toString() + ") used the wrong powder at: " + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + " in " + player.getWorld().getName() + ".");
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        if (!plugin.getToggledPlayers().containsKey(player.getUniqueId().toString() + ".POWDER")) {
            return;
        }

        // Only the ".POWDER" key is removed, so this player's other modes are left to their own
        // listeners.
        plugin.getToggledPlayers().remove(player.getUniqueId().toString() + ".POWDER");
    }

}

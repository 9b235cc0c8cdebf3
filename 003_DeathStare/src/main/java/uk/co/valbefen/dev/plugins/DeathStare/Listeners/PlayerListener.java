/*
 * Turns a configured held item into a kill trigger. A left click at the air by a permitted player
 * who has toggled staring on looks up the player in their line of sight within StareRange and sets
 * that target's health to zero. Quitting removes the player from the enabled list, so staring must
 * be toggled on again after rejoining.
 */
package uk.co.valbefen.dev.plugins.DeathStare.Listeners;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import uk.co.valbefen.dev.plugins.DeathStare.DeathStare;

public class PlayerListener implements Listener {
	private DeathStare plugin;
	
	public PlayerListener(DeathStare plugin) { this.plugin = plugin; }
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		
		if (event.getAction() != Action.LEFT_CLICK_AIR) return;
		if (!plugin.getLog().checkPermission(player, "DeathStare.Stare")) return;
		if (!plugin.getEnabledPlayers().contains(player.getUniqueId())) return;
		// A StareMaterial value that names no Material constant makes valueOf throw
		// IllegalArgumentException.
		if (player.getItemInHand().getType() != Material.valueOf(plugin.getConfig().getString("StareMaterial"))) return;
		
		Player target = plugin.getPlayerTarget(player, plugin.getConfig().getInt("StareRange"));
		
		if (target == null) {
			plugin.getLog().sendFormattedMessage(player, plugin.getLog().colour(plugin.getConfig().getString("NoTarget")));
			return;
		}
		
		target.setHealth(0);
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		
		plugin.getEnabledPlayers().remove(player.getUniqueId());
	}
}

/*
 * Turns a left click in the air into a kill. The click passes checks for permission, toggled
 * state, held item and cooldown, then one of the plugin's ray searches picks a target and its
 * health is set to zero. On quit, config decides whether the player is dropped from the toggled
 * list.
 */
package uk.co.valbefen.dev.plugins.DeathStare.listeners;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import uk.co.valbefen.dev.plugins.DeathStare.DeathStare;

public class PlayerListener implements Listener
{
	/**
	 *  Class File Wide Variables
	 */
	private DeathStare plugin;
	
	public PlayerListener(DeathStare plugin) 
	{
		this.plugin = plugin;
	}
	
	@EventHandler(priority=EventPriority.HIGHEST) 
	public void onInteract(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		
		/* Left-Clicked In-Air */
		{
			if(event.getAction() != Action.LEFT_CLICK_AIR)
			{
				return;
			}
		}
		
		/* Has Permission To Stare */
		{
			if(!(this.plugin.getLog().hasPermission(player, "deathstare.stare")))
			{
				return;
			}
		}
		
		/* Is Toggled */
		{
			if(!(this.plugin.getToggledPlayers().contains(player.getUniqueId())))
			{
				return;
			}
		}
		
		/* Did The Player Have The Correct Material Selected? */
		{
			// Stare-Material must be the exact name of a Material constant, because
			// Material.valueOf throws IllegalArgumentException for any other name.
			if(!player.getItemInHand().getType().equals(Material.valueOf(this.plugin.getCustomConfig().getString("Stare-Material"))))
			{
				return;
			}
		}
		
		/* Is The Stare Ability Still On Cooldown? */
		{
			// The cooldown is checked only when Enable-Cooldown is true. It is started at the end
			// of this handler, only after a target was found and killed, so a miss costs nothing.
			if(this.plugin.getCustomConfig().getBoolean("Enable-Cooldown") && this.plugin.getStareCooldown().isOnCooldown(player))
			{
				// The &cooldown placeholder in Cooldown-Message is replaced with the formatted
				// remaining time.
				this.plugin.getLog().send(player, this.plugin.getCustomConfig().getString("Cooldown-Message").replaceAll("&cooldown", this.plugin.getStareCooldown().formatDuration(this.plugin.getStareCooldown().getRemainingSeconds(player))));
				return;
			}
		}
		
		/* Kill Targeted Entity / Player */
		if(this.plugin.getCustomConfig().getBoolean("Target-Players"))
		{
			// Target-Players chooses between the visible-player search and the search that accepts
			// any living entity. Both use Stare-Range as the distance.
			Player target = this.plugin.getPlayerTarget(player, this.plugin.getCustomConfig().getInt("Stare-Range"));
			
			if(target != null)
			{
				target.setHealth(0.0D);
			}
			else
			{
				this.plugin.getLog().send(player, this.plugin.getCustomConfig().getString("No-Target"));
				return;
			}
		}
		else
		{
			LivingEntity target = this.plugin.getLivingTarget(player, this.plugin.getCustomConfig().getInt("Stare-Range"));
			
			if(target != null)
			{
				target.setHealth(0.0D);
			}
			else
			{
				this.plugin.getLog().send(player, this.plugin.getCustomConfig().getString("No-Target"));
				return;
			}
		}
		
		/* Start The Cooldown Time */
		this.plugin.getStareCooldown().tryStartCooldown(player);
	}
	
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onQuit(PlayerQuitEvent event)
	{				
		Player player = event.getPlayer();
		
		/* Remove Toggled Status */
		if((this.plugin.getCustomConfig().getBoolean("Toggle-On-Leave")))
		{
			// When Toggle-On-Leave is false, the UUID stays listed, so staring is still on if the
			// player rejoins before the plugin is next enabled.
			this.plugin.getToggledPlayers().remove(player.getUniqueId());
		}
	}
}

/*
 * Toggles the caller's staring ability. Non-players and players without deathstare.stare are
 * refused. Otherwise the player's UUID is added to or removed from the plugin's shared toggled
 * list, with a configured message to the player and a console log line.
 */
package uk.co.valbefen.dev.plugins.DeathStare.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import uk.co.valbefen.dev.plugins.DeathStare.DeathStare;

public class StareCommand implements CommandExecutor 
{
	/**
	 * Class File Wide Variables
	 */
	private DeathStare plugin;

	public StareCommand(DeathStare plugin) 
	{
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) 
	{
		// Console and command-block senders are turned away first, because the toggle is keyed by
		// a player's UUID.
		if(!(sender instanceof Player))
		{
			this.plugin.getLog().send(sender, "&cThat command can only be executed by players.");
			return true;
		}

		Player player = (Player) sender;
		
		if(!(this.plugin.getLog().hasPermission(player, "deathstare.stare")))
		{
			this.plugin.getLog().send(player, this.plugin.getCustomConfig().getString("No-Permission"));
			return true;
		}

		// The contains test keeps each UUID in the list at most once, and a second /stare takes
		// the removal path below.
		if(!(this.plugin.getToggledPlayers().contains(player.getUniqueId())))
		{
			this.plugin.getToggledPlayers().add(player.getUniqueId());
			this.plugin.getLog().send(player, this.plugin.getCustomConfig().getString("Enable-Message"));
			this.plugin.getLog().info(player.getName() + " (" + player.getUniqueId().toString() + ") has gained the ability to stare other players.");
			return true;
		}

		this.plugin.getToggledPlayers().remove(player.getUniqueId());
		this.plugin.getLog().send(player, this.plugin.getCustomConfig().getString("Disable-Message"));
		this.plugin.getLog().info(player.getName() + " (" + player.getUniqueId().toString() + ") has lost the ability to stare other players.");
		return true;

	}

}

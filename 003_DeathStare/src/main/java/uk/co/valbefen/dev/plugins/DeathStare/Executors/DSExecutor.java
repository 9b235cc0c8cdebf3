/*
 * Handles the DeathStare command, whose first argument picks one of two actions. INFO prints the
 * plugin's details, and TOGGLE turns a player's staring ability on or off by adding or removing
 * their UUID in the plugin's shared list. Message texts and the DisplayActions and LogMessages
 * switches are read from the plugin config on each call.
 */
package uk.co.valbefen.dev.plugins.DeathStare.Executors;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import uk.co.valbefen.dev.plugins.DeathStare.DeathStare;

public class DSExecutor implements CommandExecutor {
	private DeathStare plugin;
	
	private List<String> actions;
	
	public DSExecutor(DeathStare plugin) {
		this.plugin = plugin;
		
		// Upper-case names that the first argument is matched against. They are also shown to the
		// sender when DisplayActions is true.
		actions = Arrays.asList(new String[] {"INFO", "TOGGLE"});
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 0) {
			plugin.getLog().sendFormattedMessage(sender, plugin.getConfig().getString("ProvideAction"));
			if (plugin.getConfig().getBoolean("DisplayActions")) plugin.getLog().sendFormattedMessage(sender, "&3Actions: &6" + plugin.getLog().formatList(true, actions));
			return true;
		}
		
		// Trimming and upper-casing lets " toggle " match TOGGLE.
		String action = args[0].trim().toUpperCase();
		
		if (!actions.contains(action)) {
			plugin.getLog().sendFormattedMessage(sender, plugin.getConfig().getString("InvalidAction"));
			if (plugin.getConfig().getBoolean("DisplayActions")) plugin.getLog().sendFormattedMessage(sender, "&3Actions: &6" + plugin.getLog().formatList(true, actions));
			return true;
		}
		
		if (action.equalsIgnoreCase("INFO")) {
			// INFO needs DeathStare.Info and works for console senders too.
			if (!plugin.getLog().checkPermission(sender, "DeathStare.Info")) {
				plugin.getLog().sendFormattedMessage(sender, plugin.getConfig().getString("NoPermission"));
				return true;
			}
			
			plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().fullLine());
			plugin.getLog().sendPlainMessage(sender, "&3-- &6" + plugin.getLog().getInfo("Name") + " Information");
			plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().fullLine());
			plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eVersion: &7" + plugin.getLog().getInfo("Version"));
			plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eAuthors: &7" + plugin.getLog().getInfo("Author"));
			plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eWebsite: &7" + plugin.getLog().getInfo("Website"));
			
			String desc = plugin.getLog().getInfo("Description");
			
			// Caps the description at 33 characters. The "..." is appended only when it was cut,
			// e.g. a 20-character description is shown whole.
			plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eDescription: &7" + desc.substring(0, (desc.length() > 33 ? 33 : desc.length())) + (desc.length() > 33 ? "..." : ""));
			plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().fullLine());
			
			if (plugin.getConfig().getBoolean("LogMessages")) {
				// Players are logged with their UUID, and other senders by name alone.
				if (sender instanceof Player) plugin.getLog().logInfo(sender.getName() + " (" + ((Player)sender).getUniqueId().toString() + ") just viewed the plugin information.");
				else plugin.getLog().logInfo(sender.getName() + " just viewed the plugin information.");
			}
			
			return true;
		}
		
		if (action.equalsIgnoreCase("TOGGLE")) {
			// TOGGLE changes per-player state, so console senders are refused before the
			// permission check.
			if (!(sender instanceof Player)) {
				plugin.getLog().sendFormattedMessage(sender, "&cThat command can only be executed in game.");
				return true;
			}
			
			Player player = (Player) sender;
			
			if (!plugin.getLog().checkPermission(player, "DeathStare.Stare")) {
				plugin.getLog().sendFormattedMessage(player, plugin.getConfig().getString("NoPermission"));
				return true;
			}
			
			// An absent UUID is added and a present one removed, so repeated commands alternate.
			// The contains check keeps the list free of duplicates.
			if (!plugin.getEnabledPlayers().contains(player.getUniqueId())) {
				plugin.getEnabledPlayers().add(player.getUniqueId());
				
				plugin.getLog().sendFormattedMessage(player, plugin.getConfig().getString("EnableMessage"));
				
				// Logging depends on LogMessages for enabling and disabling alike.
				if (plugin.getConfig().getBoolean("LogMessages")) plugin.getLog().logInfo(player.getName() + " (" + player.getUniqueId().toString() + ") has gained their ability to stare other players.");
				
				return true;
			}
			
			plugin.getEnabledPlayers().remove(player.getUniqueId());
			
			plugin.getLog().sendFormattedMessage(player, plugin.getConfig().getString("DisableMessage"));
			
			if (plugin.getConfig().getBoolean("LogMessages")) plugin.getLog().logInfo(player.getName() + " (" + player.getUniqueId().toString() + ") has lost their ability to stare other players.");
			
			return true;
		}
		
		// Only reached if actions gains a name that has no branch above.
		return true;
	}
}

/*
 * Handles /deathstare. The first argument is trimmed, upper-cased and checked against three known
 * sub-commands, then routed to help, info or reload, each guarded by its own permission node. All
 * messages go through the plugin's logger, and every path returns true, so the server never prints
 * the command's usage text.
 */
package uk.co.valbefen.dev.plugins.DeathStare.commands;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import uk.co.valbefen.dev.plugins.DeathStare.DeathStare;

public class DeathStareCommand implements CommandExecutor 
{
	/**
	 * Class File Wide Variables 
	 */
	private DeathStare plugin;
	/**
	 * Entries are upper-case because the typed argument is upper-cased before the contains test,
	 * so an entry in any other case could never match.
	 */
	private List<String> subCommands;
	
	public DeathStareCommand(DeathStare plugin) 
	{
		this.plugin = plugin;
		this.subCommands = Arrays.asList(new String[]
				{ "HELP", "INFO", "RELOAD" });
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) 
	{
		/* Label Parent Command And Check If Sub-Command Was Given */
		if (args.length == 0) 
		{
			// With no arguments, the sender gets the list of valid sub-commands before args[0] is
			// ever read.
			this.plugin.getLog().send(sender, "&cYou must provide the sub-command to execute.");
			this.plugin.getLog().send(sender, "&3Sub-Commands: &6" + this.plugin.getLog().formatList(true, subCommands));
			return true;
		}
		
		/* Label & Check All Sub Commands */
		String subCommand = args[0].trim().toUpperCase();
		
		// Because of the trim and upper-casing, " reload" and "Reload" both reach this test as
		// RELOAD and pass.
		if (!subCommands.contains(subCommand))
		{
			this.plugin.getLog().send(sender, "&cThe sub-command you provided was incorrect.");
			this.plugin.getLog().send(sender, "&3Sub-Commands: &6" + this.plugin.getLog().formatList(true, subCommands));
			return true;	
		} 
			
		if (subCommand.equalsIgnoreCase("Help"))
		{
			if(!(this.plugin.getLog().hasPermission(sender, "deathstare.help")))
			{
				// The denial text comes from the No-Permission config entry, so it can be changed
				// without touching code.
				this.plugin.getLog().send(sender, this.plugin.getCustomConfig().getString("No-Permission"));
				return true;
			}
			
			this.plugin.getLog().sendPlain(sender, "&3" + this.plugin.getLog().line());
			this.plugin.getLog().sendPlain(sender, "&3-- &6" + this.plugin.getLog().getPluginInfo("Name") + " Help");
			this.plugin.getLog().sendPlain(sender, "&3" + this.plugin.getLog().line());
			this.plugin.getLog().sendPlain(sender, "&3-- &b● &e/deathstare help - &7Displays the commands usage info.");
			this.plugin.getLog().sendPlain(sender, "&3-- &b● &e/deathstare info - &7View the plugins general info.");
			this.plugin.getLog().sendPlain(sender, "&3-- &b● &e/deathstare reload - &7Reload the config file.");
			this.plugin.getLog().sendPlain(sender, "&3-- &b● &e/stare - &7Toggle your deathly staring ability.");
			this.plugin.getLog().sendPlain(sender, "&3" + this.plugin.getLog().line());
			return true;
		} 
		else if (subCommand.equalsIgnoreCase("Info"))
		{
			if(!(this.plugin.getLog().hasPermission(sender, "deathstare.info")))
			{
				this.plugin.getLog().send(sender, this.plugin.getCustomConfig().getString("No-Permission"));
				return true;
			}
			
			this.plugin.getLog().sendPlain(sender, "&3" + this.plugin.getLog().line());
			this.plugin.getLog().sendPlain(sender, "&3-- &6" + this.plugin.getLog().getPluginInfo("Name") + " Information");
			this.plugin.getLog().sendPlain(sender, "&3" + this.plugin.getLog().line());
			this.plugin.getLog().sendPlain(sender, "&3-- &b● &eVersion: &7" + this.plugin.getLog().getPluginInfo("Version"));
			this.plugin.getLog().sendPlain(sender, "&3-- &b● &eAuthors: &7" + this.plugin.getLog().getPluginInfo("Author"));
			this.plugin.getLog().sendPlain(sender, "&3-- &b● &eWebsite: &7" + this.plugin.getLog().getPluginInfo("Website"));
			
			// Read into a local because its length decides both where the text is cut and whether
			// "..." is added below.
			String desc = this.plugin.getLog().getPluginInfo("Description");
			
			// The description is cut to at most 33 characters, and "..." is appended when it was cut. A
			// 40-character description shows its first 33 characters followed by "...".
			this.plugin.getLog().sendPlain(sender, "&3-- &b● &eDescription: &7" + desc.substring(0, desc.length() > 33 ? 33 : desc.length()) + (desc.length() > 33 ? "..." : ""));
			this.plugin.getLog().sendPlain(sender, "&3" + this.plugin.getLog().line());
			return true;
		}
		else if (subCommand.equalsIgnoreCase("Reload"))
		{
			if(!(this.plugin.getLog().hasPermission(sender, "deathstare.reload")))
			{
				this.plugin.getLog().send(sender, this.plugin.getCustomConfig().getString("No-Permission"));
				return true;
			}
			
			// The config is reread first, then metrics restart and the update check reruns, so a
			// changed Check-For-Updates value takes effect at once without re-enabling the plugin.
			this.plugin.getCustomConfig().reload();
			
			this.plugin.setupMetrics();
			this.plugin.checkUpdates();
			
			this.plugin.getLog().send(sender, "&aConfig files were reloaded.");
			return true;
		}
		return true;
	}
}

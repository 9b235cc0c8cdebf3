package uk.co.valbefen.dev.plugins.DeathStare.utils;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

import uk.co.valbefen.dev.plugins.DeathStare.DeathStare;

/**
 * Helper to make communication between the server/players easier. In-game messages carry the
 * Plugin-Prefix option; console lines carry the plugin name instead of Plugin-Prefix.
 */
public class MessageLogger
{
	private DeathStare plugin;
	private Logger logger;
	private PluginDescriptionFile description;
	
	public MessageLogger(DeathStare plugin)
	{
		this.plugin = plugin;
		this.logger = Logger.getLogger("Minecraft");
		this.description = this.plugin.getDescription();
	}
	
	private String colour(String message)
	{
		return ChatColor.translateAlternateColorCodes('&', message);
	}
	
	/**
	 * The prefix is read on every send, since the config is built after this logger and can be
	 * reloaded.
	 */
	public void send(CommandSender sender, String message)
	{
		sender.sendMessage(colour(this.plugin.getCustomConfig().getString("Plugin-Prefix") + message));
	}
	
	public void sendPlain(CommandSender sender, String message)
	{
		sender.sendMessage(colour(message));
	}
	
	public void info(String message)
	{
		this.logger.log(Level.INFO, "[" + this.description.getName() + "] " + ChatColor.stripColor(colour(message)));
	}
	
	public void warn(String message)
	{
		this.logger.log(Level.WARNING, "[" + this.description.getName() + "] " + ChatColor.stripColor(colour(message)));
	}
	
	/**
	 * Get an attribute from the plugin.yml: NAME, AUTHOR, DESCRIPTION, VERSION or WEBSITE. Any
	 * other attribute gives the plugin name.
	 */
	public String getPluginInfo(String attribute)
	{
		switch (attribute.toUpperCase())
		{
			case "AUTHOR":
				// Cuts the brackets from the list's text form, e.g. [A, B] becomes A, B.
				return this.description.getAuthors() != null ? this.description.getAuthors().toString().substring(1, this.description.getAuthors().toString().length() - 1) : "This has not been defined";
			case "DESCRIPTION":
				return this.description.getDescription() != null ? this.description.getDescription() : "This has not been defined";
			case "VERSION":
				return this.description.getVersion() != null ? this.description.getVersion() : "This has not been defined";
			case "WEBSITE":
				return this.description.getWebsite() != null ? this.description.getWebsite() : "This has not been defined";
			default:
				return this.description.getName() != null ? this.description.getName() : "This has not been defined";
		}
	}
	
	/**
	 * Each item becomes a capitalized bullet: ["HELP", "INFO"] gives "&b● &eHelp &b● &eInfo".
	 */
	public String formatList(Boolean colored, List<String> list)
	{
		StringBuilder formatedItems = new StringBuilder();
		for (String item : list)
		{
			formatedItems.append("&b\u25CF &e" + Character.toUpperCase(item.charAt(0)) + item.substring(1).toLowerCase() + " ");
		}
		String result = colour(formatedItems.toString().trim());
		return colored ? result : ChatColor.stripColor(result);
	}
	
	public Boolean hasPermission(CommandSender sender, String permission)
	{
		return sender.hasPermission(permission);
	}
	
	/**
	 * A line of 52 dashes.
	 */
	public String line()
	{
		String separator = "";
		for (int i = 0; i < 52; i++) separator += "-";
		return separator;
	}
}

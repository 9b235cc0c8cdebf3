package uk.co.valbefen.dev.plugins.DeathStare.Utilities;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

import uk.co.valbefen.dev.plugins.DeathStare.DeathStare;

/**
 * Helper to make communication between the server/players easier. No config holds a prefix, so
 * it is made from the plugin's name.
 */
public class CustomLogger {

	private DeathStare plugin;
	private Logger logger;
	private PluginDescriptionFile description;
	private String prefix;

	public CustomLogger(DeathStare plugin) {
		this.plugin = plugin;
		this.logger = Logger.getLogger("Minecraft");
		this.description = this.plugin.getDescription();
		this.prefix = "&7[&3" + this.description.getName() + "&7]";
	}

	/**
	 * translates the '&' colour codes of a message
	 */
	public String colour(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}

	private String formatMessage(Boolean colored, String message) {
		String formatted = ChatColor.WHITE + "" + ChatColor.GOLD + this.prefix + ChatColor.WHITE + ChatColor.GREEN + " " + message;
		String translated = colour(formatted);
		return colored ? translated : ChatColor.stripColor(translated);
	}

	/**
	 * Get an attribute from the plugin.yml
	 *
	 * @param attribute NAME, AUTHOR, DESCRIPTION, VERSION, WEBSITE
	 * @return the defined plugin attribute
	 */
	public String getInfo(String attribute) {
		String data;
		switch (attribute.toUpperCase()) {
			case "AUTHOR":
				// Cuts the brackets from the list's text form, e.g. [A, B] becomes A, B.
				data = this.description.getAuthors() != null ? this.description.getAuthors().toString().substring(1, this.description.getAuthors().toString().length() - 1) : "This has not been defined";
				break;
			case "DESCRIPTION":
				data = this.description.getDescription() != null ? this.description.getDescription() : "This has not been defined";
				break;
			case "VERSION":
				data = this.description.getVersion() != null ? this.description.getVersion() : "This has not been defined";
				break;
			case "WEBSITE":
				data = this.description.getWebsite() != null ? this.description.getWebsite() : "This has not been defined";
				break;
			// NAME, and any unknown attribute, gives the plugin name.
			default:
				data = this.description.getName() != null ? this.description.getName() : "This has not been defined";
				break;
		}
		return data;
	}

	/**
	 * Mimic the console logger, without colours.
	 *
	 * @param message the message to log
	 */
	public void logInfo(String message) {
		this.logger.log(Level.INFO, this.formatMessage(false, message));
	}

	/**
	 * Sends a player/commandsender a message with the prefix
	 */
	public void sendFormattedMessage(CommandSender sender, String message) {
		sender.sendMessage(this.formatMessage(true, message));
	}

	/**
	 * Sends a player/commandsender a message without the prefix
	 */
	public void sendPlainMessage(CommandSender sender, String message) {
		sender.sendMessage(colour(message));
	}

	/**
	 * Formats a list of items into a ChatColor string, e.g. ["INFO", "TOGGLE"] becomes
	 * "&b● &eInfo &b● &eToggle".
	 */
	public String formatList(Boolean colored, List<String> list) {
		StringBuilder formatedItems = new StringBuilder();
		for (String item : list) {
			formatedItems.append("&b\u25CF &e" + Character.toUpperCase(item.charAt(0)) + item.substring(1).toLowerCase() + " ");
		}
		String result = colour(formatedItems.toString().trim());
		return colored ? result : ChatColor.stripColor(result);
	}

	/**
	 * Shorthand method to check a permission for a commandsender
	 */
	public Boolean checkPermission(CommandSender sender, String permission) {
		return sender.hasPermission(permission);
	}

	/**
	 * Creates a line of 52 dashes.
	 */
	public String fullLine() {
		String separator = "";
		for (int i = 0; i < 52; i++) separator += "-";
		return separator;
	}
}

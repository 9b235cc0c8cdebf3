package uk.co.valbefen.dev.plugins.BiomeSelector.helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;

/**
 * Helper to make communication between the server/players easier
 */
public class Messenger {
    private PluginDescriptionFile description;
    private Logger logger;
    private BiomeSelector plugin;
    public Messenger(BiomeSelector plugin) {
        this.plugin = plugin;
        // Uses the shared logger named "Minecraft". The configured prefix is the only plugin
        // marker in its output.
        this.logger = Logger.getLogger("Minecraft");
        this.description = this.plugin.getDescription();
    }

    /**
     * translates an uncolored string into a colored string
     * Uses ChatColor.translateAlternateColorCodes
     *
     * @param uncolored the message to translate
     * @return the translated message
     */
    public String colorize(String uncolored) {
        return ChatColor.translateAlternateColorCodes('&', uncolored);
    }

    /**
     * Strips a message of color
     * Translates the color codes first, then uses ChatColor.stripColor
     *
     * @param string the message to strip
     * @return the message without color
     */
    public String stripColors(String string) {
        return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', string));
    }

    /**
     * Formats a message with the prefix and colors
     *
     * @param colored is the message colored?
     * @param message the message to format
     * @return the string
     */
    public String formatMessage(Boolean colored, String message) {
        StringBuilder formatedMessageBuilder = new StringBuilder();
        formatedMessageBuilder.append(ChatColor.WHITE);
        formatedMessageBuilder.append(ChatColor.GOLD);
        // The configured prefix may hold '&' codes. They are translated or stripped together with
        // the rest of the message below.
        formatedMessageBuilder.append(this.plugin.getCustomConfig().getString("Prefix"));
        formatedMessageBuilder.append(ChatColor.WHITE);
        formatedMessageBuilder.append(ChatColor.GREEN).append(" " + message);
        // With colored false, every color is removed, including the ChatColor codes appended
        // above.
        return colored ? colorize(formatedMessageBuilder.toString()) : stripColors(formatedMessageBuilder.toString());
    }


    /**
     * Get an attribute from the plugin.yml
     *
     * @param attribute NAME, AUTHOR, DESCRIPTION, FULLNAME, VERSION, WEBSITE
     * @return the defined plugin attribute
     */
    public String getPluginInfo(String attribute) {
        String data = "";
        switch (attribute.toUpperCase()) {
            case "NAME":
                data = this.description.getName() != null ? this.description.getName() : "This has not been defined";
                break;
            case "AUTHOR":
                // Cuts the brackets from the list's text form, e.g. [A, B] becomes A, B.
                data = this.description.getAuthors() != null ? this.description.getAuthors().toString().substring(1, this.description.getAuthors().toString().length() - 1) : "This has not been defined";
                break;
            case "DESCRIPTION":
                data = this.description.getDescription() != null ? this.description.getDescription() : "This has not been defined";
                break;
            case "FULLNAME":
                // Unlike the other cases, no fallback text is used here.
                data = this.description.getFullName();
                break;
            case "VERSION":
                data = this.description.getVersion() != null ? this.description.getVersion() : "This has not been defined";
                break;
            case "WEBSITE":
                data = this.description.getWebsite() != null ? this.description.getWebsite() : "This has not been defined";
                break;
            // Any unknown attribute falls back to the plugin name.
            default:
                data = this.description.getName() != null ? this.description.getName() : "This has not been defined";
                break;
        }
        return data;
    }

    /**
     * Mimic the console logger
     * Uses the strip/prefix data
     *
     * @param message the message to log
     */
    public void logInfo(String message) {
        // Colors are stripped both before and after the prefix is added, so the console gets plain
        // text.
        this.logger.log(Level.INFO, this.formatMessage(false, this.stripColors(message)));
    }
    /**
     * Mimic the console logger
     * Uses the strip/prefix data
     *
     * @param message the message to warn
     */
    public void logWarning(String message) {
        this.logger.log(Level.WARNING, this.formatMessage(false, this.stripColors(message)));
    }
    /**
     * Mimic the console logger
     * Uses the strip/prefix data
     *
     * @param message the message to log
     */
    public void logSevere(String message) {
        this.logger.log(Level.SEVERE, this.formatMessage(false, this.stripColors(message)));
    }

    /**
     * Sends a player/commandsender a message with the prefix
     *
     * @param sender the player/commandsender who will receive the message
     * @param message the message
     */
    public void sendMessage(CommandSender sender, String message) {
        // The message is colorized here and again in formatMessage, together with the prefix.
        sender.sendMessage(this.formatMessage(true, this.colorize(message)));
    }

    /**
     * Sends a player/commandsender a message without the prefix
     *
     * @param sender the player/commandsender who will receive the message
     * @param message the message
     */
    public void sendPlainMessage(CommandSender sender, String message) {
        sender.sendMessage(this.colorize(message));
    }

    /**
     * Formats a list of items into a ChatColor string
     *
     * @param colored should formatted string be colored?
     * @param list the list of messages to format
     * @return the formatted string
     */
    public String formatList(Boolean colored,  List<String> list) {
        StringBuilder formatedItems = new StringBuilder();
        for (String item : list) {
            // Each item is capitalized, so an empty item throws. For example, ["desert",
            // "SAVANNA"] becomes "&b● &eDesert &b● &eSavanna" once the trailing space is trimmed.
            formatedItems.append("&b● &e" + capitalize(item) + " ");
        }
        String result = formatedItems.toString().trim();
        return colored ? this.colorize(result) : this.stripColors(result);
    }

    /**
     * Translates a list with the method colorize
     *
     * @param list the list of messages to colorize
     * @return the colorized list
     */
    public List<String> colorizeAll(List<String> list) {
        List<String> coloredList = new ArrayList<>();
        for (String uncoloredString : list) coloredList.add(this.colorize(uncoloredString));
        return coloredList;
    }

    /**
     * Capitalizes a string
     *
     * @param source the string to capitalize
     * @return the capitalized string
     */
    public String capitalize(String source) {
        // Throws on an empty string. For example, "dESERT" becomes "Desert".
        return Character.toUpperCase(source.charAt(0)) + source.substring(1).toLowerCase();
    }

    /**
     * Broadcasts a message to all the players
     *
     * @param exempt players to exclude from the broadcast
     * @param message the message
     * @param perm the permission that the player has to match
     */
    public void broadcast(List<UUID> exempt, String message, String perm) {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            // A null exempt list excludes nobody. A null permission, or one made of a single
            // space, sends to every remaining player.
            if (exempt != null) {
                if (!exempt.contains(player.getUniqueId())) {
                    if (perm != null && !perm.equals(" ")) {
                        if (this.checkPermission(player, perm)) {
                            this.sendMessage(player, message);
                        }
                    } else {
                        this.sendMessage(player, message);
                    }
                }
            } else {
                if (perm != null && !perm.equals(" ")) {
                    if (this.checkPermission(player, perm)) {
                        this.sendMessage(player, message);
                    }
                } else {
                    this.sendMessage(player, message);
                }
            }
        }
    }

    /**
     * Shorthand method to check a permission for a commandsender
     *
     * @param sender commandsender to check
     * @param permission the permission to compare it to
     * @return if sender has the permission
     */
    public Boolean checkPermission(CommandSender sender, String permission) {
        if (sender.hasPermission(permission)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a long separator
     *
     * @return long separator string
     */
    public String longSeparator() {
        // Twice the medium length and four times the short one.
        int loops = 52;
        String separator = "";
        for (int i = 0; i < loops; i++) separator += "-";
        return separator;
    }

    /**
     * Creates a medium separator
     *
     * @return medium separator string
     */
    public String mediumSeparator() {
        int loops = 26;
        String separator = "";
        for (int i = 0; i < loops; i++) separator += "-";
        return separator;
    }

    /**
     * Creates a short separator
     *
     * @return short separator string
     */
    public String shortSeparator() {
        int loops = 13;
        String separator = "";
        for (int i = 0; i < loops; i++) separator += "-";
        return separator;
    }

    /**
     * Picks a random color
     *
     * @return randomColor ChatColor
     */
    public ChatColor randomColor() {
        // A new Random is created on every call.
        List<ChatColor> colors = new ArrayList();
        Random generator = new Random();
        // Only color codes are kept; formatting codes such as bold or reset are skipped.
        for (ChatColor c : ChatColor.values()) if (c.isColor()) colors.add(c);
        return colors.get(generator.nextInt(colors.size()));
    }

    /**
     * Takes a list of commands, lowercases them and returns them
     *
     * @param blacklistedCommands list of commands
     * @return lowercased commands
     */
    public List<String> lowercaseCommands(List<String> blacklistedCommands) {
        // Changes the given list in place and returns that same list, so it must support set. For
        // example, "/Spawn" becomes "spawn".
        for (int i = 0; i < blacklistedCommands.size(); i++) {
            if (blacklistedCommands.get(i).startsWith("/")) {
                blacklistedCommands.set(i, blacklistedCommands.get(i).substring(1).toLowerCase());
            } else {
                blacklistedCommands.set(i, blacklistedCommands.get(i).toLowerCase());
            }
        }
        return blacklistedCommands;
    }
}

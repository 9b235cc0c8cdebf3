/*
 * Gathers the plugin's text helpers: colour-code translation, prefixed chat and log messages,
 * plugin description lookups, list formatting, broadcasts and small string tools. Most output goes
 * through formatMessage, which reads the Prefix option from the plugin config on each call, so a
 * changed prefix takes effect without rebuilding this object. Text sent to players keeps its
 * colours; log text has them removed.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.util;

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

public class Messages {

    private BiomeSelector plugin;
    private Logger logger;
    private PluginDescriptionFile description;

    public Messages(BiomeSelector plugin) {
        this.plugin = plugin;
        // Log lines go to the shared "Minecraft" logger and carry the configured prefix to mark
        // them as this plugin's.
        this.logger = Logger.getLogger("Minecraft");
        this.description = this.plugin.getDescription();
    }

    public String colorize(String str) {
        return ChatColor.translateAlternateColorCodes('&', str);
    }

    /**
     * Translates '&' codes first, so both '&' codes and real colour codes are removed.
     */
    public String stripColors(String str) {
        return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', str));
    }

    /**
     * Builds the prefix, a space and the message, with fixed colours around them. With the default
     * prefix and colour off, "Done" becomes "[BiomeSelector] Done". With colour on, '&' codes in
     * the prefix and the message are translated too.
     */
    public String formatMessage(Boolean useColor, String msg) {

        final StringBuilder out = new StringBuilder();
        out.append(ChatColor.WHITE);
        out.append(ChatColor.GOLD).append(plugin.getCustomConfig().getString("Prefix"));
        out.append(ChatColor.WHITE);
        out.append(ChatColor.GREEN).append(" " + msg);
        return useColor ? colorize(out.toString()) : stripColors(out.toString());
    }

    public String getPluginInfo(String r) {

        switch (r.toUpperCase()) {

            case "NAME":
                return description.getName() != null ? description.getName() : "This has not been defined";

            case "AUTHOR":
                // The author list prints as "[a, b]"; cutting the first and last characters leaves
                // "a, b".
                return description.getAuthors() != null ? description.getAuthors().toString().substring(1, description.getAuthors().toString().length() - 1) : "This has not been defined";

            case "VERSION":
                return description.getVersion() != null ? description.getVersion() : "This has not been defined";

            case "DESCRIPTION":
                return description.getDescription() != null ? description.getDescription() : "This has not been defined";

            case "WEBSITE":
                return description.getWebsite() != null ? description.getWebsite() : "This has not been defined";

            case "FULLNAME":
                return description.getFullName();

            // Any other key, such as "foo", falls back to the plugin name.
            default:
                return description.getName() != null ? description.getName() : "This has not been defined";
        }
    }

    public void logInfo(String msg) {
        // The message is stripped here and the whole line again inside formatMessage, so no colour
        // codes reach the log.
        logger.log(Level.INFO, formatMessage(false, stripColors(msg)));
    }

    public void logSevere(String msg) {
        logger.log(Level.SEVERE, formatMessage(false, stripColors(msg)));
    }

    public void logWarning(String msg) {
        logger.log(Level.WARNING, formatMessage(false, stripColors(msg)));
    }

    public void sendMessage(CommandSender sender, String msg) {
        sender.sendMessage(formatMessage(true, colorize(msg)));
    }

    public void sendPlainMessage(CommandSender sender, String msg) {
        sender.sendMessage(colorize(msg));
    }

    /**
     * Each entry is capitalised, given a coloured marker in front and joined to the next by one
     * space; without colour, ["desert", "TAIGA"] gives a marker, "Desert", a marker, "Taiga".
     * Every entry must be non-empty, because capitalize reads its first character.
     */
    public String formatList(Boolean useColor, List<String> itemsList) {

        StringBuilder out = new StringBuilder();

        for (String string : itemsList) {
            out.append("&b\u25CF &e" + capitalize(string) + " ");
        }

        return useColor ? colorize(out.toString().trim()) : stripColors(out.toString().trim());
    }

    public List<String> colorizeList(List<String> lines) {

        List<String> out = new ArrayList<>();

        for (String string : lines) {
            out.add(colorize(string));
        }

        return out;
    }

    /**
     * Upper-cases the first character and lower-cases the rest: "tAIGA" gives "Taiga". An empty
     * string throws, since it has no first character.
     */
    public String capitalize(String str) {
        return Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase();
    }

    /**
     * A null exempt list leaves no one out. A null or single-space permission sends to every
     * remaining online player; any other permission limits the message to players who hold it.
     */
    public void broadcast(List<UUID> exempt, String msg, String reqPerm) {

        for (Player player : plugin.getServer().getOnlinePlayers()) {

            if (exempt != null) {
                if (!exempt.contains(player.getUniqueId())) {

                    if (reqPerm != null && !reqPerm.equals(" ")) {

                        if (senderHasPermission(player, reqPerm)) {
                            sendMessage(player, msg);
                        }
                    } else {
                        sendMessage(player, msg);
                    }
                }
            } else {

                if (reqPerm != null && !reqPerm.equals(" ")) {

                    if (senderHasPermission(player, reqPerm)) {
                        sendMessage(player, msg);
                    }
                } else {
                    sendMessage(player, msg);
                }
            }
        }
    }

    /**
     * Keeps only the characters a player name can hold, letters, digits and '_': "Al!ce " gives
     * "Alce".
     */
    public String sanitize(String name) {
        return name.replaceAll("[^A-Za-z0-9_]", "");
    }

    public Boolean senderHasPermission(CommandSender sender, String perm) {

        if (sender.hasPermission(perm)) {
            return true;
        } else {
            return false;
        }
    }

    public String longSeparator() {

        int size = 52; // Amount of -

        String separator = "";

        for (int i = 0; i < size; i++) {
            separator += "-";
        }

        return separator;
    }

    public String mediumSeparator() {

        int size = 26; // Amount of -

        String separator = "";

        for (int i = 0; i < size; i++) {
            separator += "-";
        }

        return separator;
    }

    public String shortSeparator() {

        int size = 13; // Amount of -

        String separator = "";

        for (int i = 0; i < size; i++) {
            separator += "-";
        }

        return separator;
    }

    /**
     * Only colour entries are kept, so formats such as bold, and reset, are never picked; a new
     * Random is made on each call.
     */
    public ChatColor randomColor() {

        List<ChatColor> colors = new ArrayList<>();
        Random random = new Random();

        for (ChatColor color : ChatColor.values()) {
            if (color.isColor()) {
                colors.add(color);
            }
        }

        int r = random.nextInt(colors.size());
        return colors.get(r);
    }

    /**
     * Edits the given list in place and returns that same list, so the list must support set. One
     * leading slash is removed, so ["/Spawn", "Home"] becomes ["spawn", "home"].
     */
    public List<String> lowercaseCommands(List<String> cmds) {

        for (int i = 0; i < cmds.size(); i++) {

            if (cmds.get(i).startsWith("/")) {
                cmds.set(i, cmds.get(i).substring(1).toLowerCase());
            } else {
                cmds.set(i, cmds.get(i).toLowerCase());
            }
        }

        return cmds;
    }
}

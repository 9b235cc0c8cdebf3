/*
 * Handles the admin command, which takes a single sub-command word: help, info or reload. The word
 * is trimmed, upper-cased and checked against a fixed list. A missing or unknown word gets an
 * error and the list of choices. Each sub-command checks its own permission before acting. Help
 * and info print formatted lines through the plugin's Messenger, and reload asks the plugin's
 * PluginConfig to load again.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.commands;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;
import uk.co.valbefen.dev.plugins.BiomeSelector.helpers.TitleSender;

@SuppressWarnings("unused")
public class BiomeSelectorCommand implements CommandExecutor {

    private BiomeSelector plugin;
    /**
     * The same list both validates the sub-command and is shown to the sender as usage, so a new
     * sub-command must be added here and given a branch below.
     */
    private List<String> subCommands;

    public BiomeSelectorCommand(BiomeSelector biomeSelector) {
        this.plugin = biomeSelector;
        this.subCommands = Arrays.asList("HELP", "INFO", "RELOAD");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if (args.length == 0) {
            plugin.getLog().sendMessage(sender, "&cYou must provide the sub-command to execute.");
            plugin.getLog().sendMessage(sender, "&3Sub-Commands: &6" + plugin.getLog().formatList(true, subCommands));
        } else {
            // Only the first argument is read, so "/bselector  reload  extra" becomes "RELOAD" and
            // the extra word is ignored.
            String subCommand = args[0].trim().toUpperCase();
            if (!subCommands.contains(subCommand)) {
                plugin.getLog().sendMessage(sender, "&cThe sub-command you provided was incorrect.");
                plugin.getLog().sendMessage(sender, "&3Sub-Commands: &6" + plugin.getLog().formatList(true, subCommands));
            } else {
                // The branches compare without regard to case against the already upper-cased
                // word. Each branch returns true, so at most one branch runs.
                if (subCommand.equalsIgnoreCase("Help")) {
                    if (!plugin.getLog().checkPermission(sender, "biomeselector.help")) {
                        plugin.getLog().sendMessage(sender, "&cYou have insufficient permissions to perform that.");
                    } else {
                        plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                        plugin.getLog().sendPlainMessage(sender, "&3-- &6" + plugin.getLog().getPluginInfo("Name") + " Help");
                        plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b● &e/bselector help - &7Displays the command usage.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b● &e/bselector info - &7Displays the plugins info.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b● &e/bselector reload - &7Reload the configuration.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b● &e/biomes - &7 Opens the biome selector menu.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b● &e/biome [biome-name] - &7Teleport you to provided biome.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b● &e/biome [biome-name] [player] - &7Teleport [player] to provided biome.");
                        plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                    }
                    return true;
                }

                if (subCommand.equalsIgnoreCase("Info")) {
                    if (!plugin.getLog().checkPermission(sender, "biomeselector.info")) {
                        plugin.getLog().sendMessage(sender, "&cYou have insufficient permissions to perform that.");
                    } else {
                        // A player gets the name, version and author as an on-screen title and
                        // returns here. Only a non-player sender, such as the console, gets the
                        // chat lines below.
                        if (sender instanceof Player) {
                            String title = plugin.getLog().colorize("&b" + plugin.getLog().getPluginInfo("NAME") + " v" + plugin.getLog().getPluginInfo("VERSION"));
                            String subtitle = plugin.getLog().colorize("&7by " + plugin.getLog().getPluginInfo("AUTHOR") + " | Help | /bselector help");
                            // The three numbers are passed to TitleSender as 15, 100 and 15,
                            // around the title and subtitle text.
                            TitleSender.sendTitle((Player) sender, 15, 100, 15, title, subtitle);
                            return true;
                        }
                        plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                        plugin.getLog().sendPlainMessage(sender, "&3-- &6" + plugin.getLog().getPluginInfo("Name") + " Information");
                        plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b● &eVersion: &7" + plugin.getLog().getPluginInfo("Version"));
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b● &eAuthors: &7" + plugin.getLog().getPluginInfo("Author"));
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b● &eWebsite: &7" + plugin.getLog().getPluginInfo("Website"));
                        String description = plugin.getLog().getPluginInfo("Description");
                        // Only the first 33 characters are shown, and "..." marks a cut. A
                        // 50-character description shows 33 characters plus "...", and a
                        // 10-character one shows all 10.
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b● &eDescription: &7" + description.substring(0, (description.length() > 33 ? 33 : description.length())) + (description.length() > 33 ? "..." : ""));
                        plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                    }
                    return true;
                }

                if (subCommand.equalsIgnoreCase("Reload")) {
                    if (!plugin.getLog().checkPermission(sender, "biomeselector.reload")) {
                        plugin.getLog().sendMessage(sender, "&cYou have insufficient permissions to perform that.");
                    } else {
                        // Only load() is called, so whatever PluginConfig keeps is what changes.
                        // Slot data is read from the config on each menu or warp call, so those
                        // see the reloaded values.
                        plugin.getCustomConfig().load();
                        plugin.getLog().sendMessage(sender, "&aConfiguration file was reloaded.");
                    }
                    return true;
                }
            }
        }
        return true;
    }
}

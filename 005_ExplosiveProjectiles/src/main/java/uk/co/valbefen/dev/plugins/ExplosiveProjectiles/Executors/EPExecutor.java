/*
 * Handles the general plugin command, which takes a HELP or INFO sub-command. The first argument
 * is trimmed and upper-cased, then checked against a fixed list. A missing or unknown sub-command
 * gets an error and the list of valid names. Each valid sub-command checks its own permission and
 * then prints a framed block of lines built from the plugin's getLog() helpers. Unlike the toggle
 * commands, this one also accepts non-player senders.
 */
package uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Executors;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.ExplosiveProjectiles;

public class EPExecutor implements CommandExecutor {

    private ExplosiveProjectiles plugin;
    /**
     * Upper-case names only, because the input is upper-cased before the contains check; the list
     * is fixed-size since it comes from Arrays.asList.
     */
    private List<String> subCommands;

    public EPExecutor(ExplosiveProjectiles plugin) {
        this.plugin = plugin;
        this.subCommands = Arrays.asList("HELP", "INFO");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no sub-command there is nothing to dispatch to, so the valid names are listed and
        // the command ends.
        if (args.length == 0) {
            plugin.getLog().sendFormattedMessage(sender, "&cYou must provide the sub-command to execute.");
            plugin.getLog().sendFormattedMessage(sender, "&3Sub-Commands: &6"+plugin.getLog().formatList(true, subCommands));
            return true;
        }
        // Normalising here makes "help", " Help " and "HELP" all match the list.
        String subCommand = args[0].trim().toUpperCase();
        // After this check subCommand is known to be HELP or INFO, so one of the two blocks below
        // always runs.
        if (!subCommands.contains(subCommand)) {
            plugin.getLog().sendFormattedMessage(sender, "&cThe sub-command you provided was incorrect.");
            plugin.getLog().sendFormattedMessage(sender, "&3Sub-Commands: &6"+plugin.getLog().formatList(true, subCommands));
            return true;
        }

        //Help Sub Command
        if (subCommand.equalsIgnoreCase("HELP")) {
            // The help permission is checked only after the sub-command has been validated, so an
            // unknown name gets the sub-command error rather than a permission error.
            if (!plugin.getLog().checkPermission(sender, "ExplosiveProjectiles.Help")) {
                plugin.getLog().sendFormattedMessage(sender, "&cYou do not have the correct permissions.");
                return true;
            }
            plugin.getLog().sendPlainMessage(sender, "&3"+plugin.getLog().fullLine());
            plugin.getLog().sendPlainMessage(sender, "&3-- &6"+plugin.getLog().getInfo("Name")+" Help");
            plugin.getLog().sendPlainMessage(sender, "&3"+plugin.getLog().fullLine());
            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/ExpProj Help - &7Displays the command usage.");
            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/ExpProj Info - &7Displays the plugins general info.");
            // These lines describe the four toggle commands, whose optional [player] argument maps
            // to the Others permission in each toggle executor.
            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/ExpEggs [player] - &7Toggles your Explosive Eggs.");
            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/ExpPowder [player] - &7Toggles your Explosive Powder.");
            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/ExpBalls [player] - &7Toggles your Explosive Balls.");
            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/ExpArrows [player] - &7Toggles your Explosive Arrows.");
            plugin.getLog().sendPlainMessage(sender, "&3"+plugin.getLog().fullLine());
            // Console senders also see the help, but only players are logged, because only a
            // Player has a UUID to record.
            if (sender instanceof Player) {
                plugin.getLog().logInfo(sender.getName()+" ("+((Player)sender).getUniqueId().toString()+") viewed the help usage.");
            }
            return true;
        }

        //Info Sub Command
        if (subCommand.equalsIgnoreCase("INFO")) {
            // Info has its own permission, separate from help.
            if (!plugin.getLog().checkPermission(sender, "ExplosiveProjectiles.Info")) {
                plugin.getLog().sendFormattedMessage(sender, "&cYou do not have the correct permissions.");
                return true;
            }
            plugin.getLog().sendPlainMessage(sender, "&3"+plugin.getLog().fullLine());
            plugin.getLog().sendPlainMessage(sender, "&3-- &6"+plugin.getLog().getInfo("Name")+" Information");
            plugin.getLog().sendPlainMessage(sender, "&3"+plugin.getLog().fullLine());
            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eVersion: &7"+plugin.getLog().getInfo("Version"));
            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eAuthors: &7"+plugin.getLog().getInfo("Author"));
            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eWebsite: &7"+plugin.getLog().getInfo("Website"));
            // The name, version, author, website and description all come from getInfo keys rather
            // than being hard-coded here.
            String desc = plugin.getLog().getInfo("Description");
            // The description is cut to at most 33 characters, and the length check keeps
            // substring within bounds. A 50-character description shows its first 33 plus "..."; a
            // 20-character one shows all 20.
            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eDescription: &7"+desc.substring(0, desc.length() > 33 ? 33 : desc.length())+(desc.length() > 33 ? "..." : ""));
            plugin.getLog().sendPlainMessage(sender, "&3"+plugin.getLog().fullLine());
            // As with help, only player views are logged.
            if (sender instanceof Player) {
                plugin.getLog().logInfo(sender.getName() + " (" + ((Player) sender).getUniqueId().toString() + ") viewed the plugin info.");
            }
            return true;
        }

        // Reached only if a name is added to subCommands without a matching block above.
        return true;
    }

}

package uk.co.valbefen.dev.plugins.ExplosiveProjectiles.Executors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import uk.co.valbefen.dev.plugins.ExplosiveProjectiles.ExplosiveProjectiles;

/**
 * Handles /ExplosivePowder. With no argument it toggles the sender's own powder power; with a name
 * it toggles that online player's.
 */
public class EPowderExecutor implements CommandExecutor {

    private ExplosiveProjectiles plugin;

    public EPowderExecutor(ExplosiveProjectiles plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are rejected even for the targeted form, because the cast below needs
        // a Player.
        if (!(sender instanceof Player)) {
            plugin.getLog().sendFormattedMessage(sender, "&cThat command can only be executed in game.");
            return true;
        }
        Player player = (Player) sender;
        // Self-toggling needs "ExplosiveProjectiles.Powder"; toggling others needs the separate
        // ".Others" node, so a sender may hold either one without the other.
        if (args.length == 0) {
            if (!plugin.getLog().checkPermission(player, "ExplosiveProjectiles.Powder")) {
                plugin.getLog().sendFormattedMessage(player, "&cYou do not have the correct permissions.");
                return true;
            }
            // The key is the UUID string plus ".POWDER". The other executors use different
            // suffixes, so each power toggles independently in the same map.
            if (plugin.getToggledPlayers().containsKey(player.getUniqueId().toString()+".POWDER")) {
                plugin.getToggledPlayers().remove(player.getUniqueId().toString()+".POWDER");
                plugin.getLog().sendFormattedMessage(player, "&cYour ExplosivePowder power was disabled.");
                plugin.getLog().logInfo(player.getName()+" ("+player.getUniqueId().toString()+") has disabled their ExplosivePowder power.");
            } else {
                plugin.getToggledPlayers().put(player.getUniqueId().toString()+".POWDER", player.getUniqueId());
                plugin.getLog().sendFormattedMessage(player, "&aYour ExplosivePowder power was enabled.");
                plugin.getLog().logInfo(player.getName()+" ("+player.getUniqueId().toString()+") has enabled their ExplosivePowder power.");
            }
        }
        // Only args[0] is read; any further arguments are ignored.
        if (args.length > 0) {
            if (!plugin.getLog().checkPermission(player, "ExplosiveProjectiles.Powder.Others")) {
                plugin.getLog().sendFormattedMessage(player, "&cYou do not have the correct permissions.");
                return true;
            }
            // Returns null when no online player matches the name, so offline players cannot be
            // toggled.
            Player p = plugin.getServer().getPlayer(args[0]);
            if (p == null) {
                plugin.getLog().sendFormattedMessage(player, "&cSorry, "+args[0]+" is not online.");
                return true;
            }
            // The target's current state decides the direction, so repeating the command flips it
            // back.
            if (plugin.getToggledPlayers().containsKey(p.getUniqueId().toString()+".POWDER")) {
                plugin.getToggledPlayers().remove(p.getUniqueId().toString()+".POWDER");
                plugin.getLog().sendFormattedMessage(p, "&cYour ExplosivePowder power was disabled by "+player.getName()+".");
                plugin.getLog().sendFormattedMessage(player, "&cYou have disabled ExplosivePowder for "+p.getName()+".");
                plugin.getLog().logInfo(player.getName()+" ("+player.getUniqueId().toString()+") has disabled ExplosivePowder for "+p.getName()+" ("+p.getUniqueId().toString()+").");
            } else {
                plugin.getToggledPlayers().put(p.getUniqueId().toString()+".POWDER", p.getUniqueId());
                plugin.getLog().sendFormattedMessage(p, "&aYour ExplosivePowder power was enabled by "+player.getName()+".");
                plugin.getLog().sendFormattedMessage(player, "&aYou have enabled ExplosivePowder for "+p.getName()+".");
                plugin.getLog().logInfo(player.getName()+" ("+player.getUniqueId().toString()+") has enabled ExplosivePowder for "+p.getName()+" ("+p.getUniqueId().toString()+").");
            }
        }
        // Always true, so Bukkit never echoes the usage text for this command.
        return true;
    }

}

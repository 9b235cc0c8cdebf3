/*
 * Turns signs written with a [Biomes] tag into biomes menu signs, opens the menu when such a sign
 * is right-clicked, and reports update-check results to privileged players on join. Sign creation
 * rewrites all four lines into a fixed format whose third line reads [Biomes Menu] once colours
 * are stripped. The interact handler looks for exactly that text on the third line, so the two
 * formats must stay in step.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.listeners;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.UpdateChecker;

public class SignListener implements Listener {
    private BiomeSelector plugin;


    public SignListener(BiomeSelector plugin) {
        this.plugin = plugin;
    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSign(SignChangeEvent e) {
        Player player = e.getPlayer();
        String[] lines = e.getLines();
        Location loc = e.getBlock().getLocation();

        // Without this permission the tag is left as written and the sign stays plain.
        if (!plugin.getLog().senderHasPermission(player, "biomeselector.biomes.sign.create"))
            return;

        // The tag may be on any of the first three lines, in any case; the fourth line is not
        // checked.
        if (lines[0].equalsIgnoreCase("[Biomes]") || lines[1].equalsIgnoreCase("[Biomes]") || lines[2].equalsIgnoreCase("[Biomes]")) {

            e.setLine(0, plugin.getLog().colorize("&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-"));
            e.setLine(1, plugin.getLog().colorize("&8Right click for: "));
            e.setLine(2, plugin.getLog().colorize("&8[&bBiomes Menu&8]"));
            e.setLine(3, plugin.getLog().colorize("&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-"));

            plugin.getLog().sendMessage(player, "&aSuccessfully created a biomes menu sign.");

            plugin.getLog().logInfo(player.getName() + " created a biomes menu sign at:");
            // Location coordinates are doubles, so block positions are logged with a decimal part,
            // such as X: 12.0.
            plugin.getLog().logInfo("W: " + loc.getWorld().getName() + "   X: " + loc.getX() + "   Y: " + loc.getY() + "   Z: " + loc.getZ() + ".");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSignInteract(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        Block b = e.getClickedBlock();


        // RIGHT_CLICK_BLOCK always has a clicked block, which is why the assert below is expected
        // to hold.
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        assert b != null;
        if (!(b.getState() instanceof Sign))
            return;

        String[] sign = ((Sign) b.getState()).getLines();

        // Checked after the sign is read, so players without permission get no menu and no
        // message.
        if (!plugin.getLog().senderHasPermission(player, "biomeselector.biomes.sign"))
            return;

        // Colours are stripped before comparing, so any sign whose third line reads [Biomes Menu]
        // in any colour opens the menu.
        if (plugin.getLog().stripColors(sign[2]).equalsIgnoreCase("[Biomes Menu]"))
            player.performCommand("biomeselector:biomes");
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Continues for players with the create permission or with one hard-coded player name;
        // that name also bypasses the UpdateChecker config switch below.
        if (!plugin.getLog().senderHasPermission(player, "biomeselector.biomes.create") && !player.getName().equalsIgnoreCase("ExampleDev"))
            return;

        if (plugin.getCustomConfig().getBoolean("UpdateChecker") || player.getName().equalsIgnoreCase("ExampleDev")) {
            // The check runs inside the join handler before the status is read. Each of the four
            // statuses below has its own message, and at most one matches the single status value.
            plugin.getUpdateChecker().checkForUpdates();

            if (plugin.getUpdateChecker().getStatus() == UpdateChecker.UpdateStatus.UPDATE_FOUND)
                plugin.getLog().sendMessage(player, "&2Update ready to be downloaded! &eCurrent version is &5" + plugin.getUpdateChecker().getCurrentVersion() + "&2, update is &a" + plugin.getUpdateChecker().getLatestVersion());

            if (plugin.getUpdateChecker().getStatus() == UpdateChecker.UpdateStatus.LATEST_VERSION)
                plugin.getLog().sendMessage(player, "&eNo updates found - latest is &a" + plugin.getUpdateChecker().getLatestVersion());

            if (plugin.getUpdateChecker().getStatus() == UpdateChecker.UpdateStatus.DEV_BUILD)
                plugin.getLog().sendMessage(player, "&4Using a DEV BUILD! This &lMAY &r&4contain bugs! &eUsing &3" + plugin.getUpdateChecker().getCurrentVersion() + "&e, latest &l&6STABLE &r&eversion is &a" + plugin.getUpdateChecker().getLatestVersion());

            if (plugin.getUpdateChecker().getStatus() == UpdateChecker.UpdateStatus.API_FAIL)
                plugin.getLog().sendMessage(player, "&cUnable to perform an update check due to API failure");
        }
    }
}

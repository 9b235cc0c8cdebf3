/*
 * Turns signs marked "[Biomes]" into biomes-menu signs and opens the menu when such a sign is
 * right-clicked. onSign writes "[Biomes Menu]" in colour on the third line, and onSignInteract
 * strips the colours from that line and compares it to the same text.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.listeners;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;

/**
 * Sign Listener
 */
public class SignListener implements Listener {

  private BiomeSelector plugin;

  public SignListener(BiomeSelector instance) {
    this.plugin = instance;
  }

  /**
   * A player with the create permission triggers it by writing "[Biomes]", in any case, on the
   * first, second or third line. The fourth line is not checked.
   */
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
  public void onSign(SignChangeEvent event) {
    Player p = event.getPlayer();
    String[] lines = event.getLines();
    Location loc = event.getBlock().getLocation();
    if (!plugin.getLog().checkPermission(p, "biomeselector.biomes.sign.create")) return;
    if (lines[0].equalsIgnoreCase("[Biomes]") || lines[1].equalsIgnoreCase("[Biomes]") || lines[2].equalsIgnoreCase("[Biomes]")) {

      // All four lines are replaced, so whatever else the player wrote on the sign is lost.
      event.setLine(0, plugin.getLog().colorize("&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-"));

      event.setLine(1, plugin.getLog().colorize("&8Right click to open"));

      event.setLine(2, plugin.getLog().colorize("&8[&bBiomes Menu&8]"));

      event.setLine(3, plugin.getLog().colorize("&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-&7&l-&8&l-"));

      plugin.getLog().sendMessage(p, "&aSuccessfully created a biomes menu sign.");
      plugin.getLog().logInfo(p.getName() + " created a biomes menu sign at:");
      // The block location is logged with its world name and coordinates.
      plugin.getLog().logInfo("W: " + loc.getWorld().getName() + "   X: " + loc.getX() + "   Y: " + loc.getY() + "   Z: " + loc.getZ() + ".");
    }
  }

  /**
   * For a right click on a block the clicked block is never null, so getType is only reached when
   * it exists.
   */
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
  public void onSignInteract(PlayerInteractEvent event) {
    Player p = event.getPlayer();
    Block b = event.getClickedBlock();
    if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
      if (b.getType() == Material.SIGN_POST || b.getType() == Material.WALL_SIGN) {
        Sign s = (Sign) b.getState();
        String[] lines = s.getLines();
        if (!plugin.getLog().checkPermission(p, "biomeselector.biomes.sign")) return;
        // The check uses colour-stripped text and ignores case, so a sign whose third line was
        // typed as plain "[Biomes Menu]" also opens the menu.
        if (plugin.getLog().stripColors(lines[2]).equalsIgnoreCase("[Biomes Menu]")) {
          p.performCommand("biomeselector:biomes");
        }
      }
    }
  }
}

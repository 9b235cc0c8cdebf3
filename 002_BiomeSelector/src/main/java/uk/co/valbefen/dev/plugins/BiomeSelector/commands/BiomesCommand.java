/*
 * Opens the biome menu or teleports players to a biome warp, depending on how many arguments are
 * given. With no arguments it builds a chest inventory from the config's slot entries, keeping
 * only the slots the player can use. With one argument it teleports the sender to the warp that
 * argument names. With two or more it resolves the second argument to a UUID and teleports that
 * online player. All slot and warp data come from BiomeSelector's config readers, so changes made
 * through a reload show up on the next use.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;
import uk.co.valbefen.dev.plugins.BiomeSelector.helpers.BiomeSlot;

public class BiomesCommand implements CommandExecutor {

    private BiomeSelector plugin;

    public BiomesCommand(BiomeSelector biomeSelector) {
        this.plugin = biomeSelector;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // The menu path is only for players; any other sender is refused before a permission
        // check.
        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                plugin.getLog().sendMessage(sender, "&cOnly players can open menus!");
                return true;
            }
            Player player = (Player) sender;
            if (!plugin.getLog().checkPermission(player, "biomeselector.biomes.menu")) {
                plugin.getLog().sendMessage(player, "&cYou have insufficient permissions to perform that.");
            } else {
                int size = plugin.getCustomConfig().getInt("Menu.Rows");
                // The row count is capped at 6, so 3 rows give 27 slots and 8 rows become 54.
                if (size > 6 || size * 9 > 54) {size = 6;}
                // A null holder gives an inventory that belongs to no block or entity. Its title
                // is the colourised "Menu.Title" value.
                Inventory inv = plugin.getServer().createInventory(null, (size * 9), plugin.getLog().colorize(plugin.getCustomConfig().getString("Menu.Title")));
                Set<String> keys = plugin.getCustomConfig().getSection("Menu.Slots").getKeys(false);
                if (keys == null) {
                    plugin.getLog().sendMessage(player, "&cDid not find any valid slots.");
                } else {
                    boolean added = false;
                    for (String key : keys) {
                        // Slot keys are 1-based, so key 10 lands in inventory index 9. Keys are
                        // visited in config order, and a key past the last slot is skipped.
                        if (Integer.parseInt(key)-1 >= size * 9) {continue; }
                        BiomeSlot item = plugin.getBiomeItem(Integer.parseInt(key));
                        if (item != null) {
                            ItemStack stack = item.toItemStack();
                            // Each lore line holding "\n" is split into several lines, so a line
                            // "A\nB" becomes two lines, "A" and "B". Other lines are kept as they
                            // are, and the new lore is written back to the stack.
                            if (stack.getItemMeta() != null) {
                                ItemMeta meta = stack.getItemMeta();
                                List<String> newLore = new ArrayList<>();
                                if (meta.getLore() != null) {
                                    for (String str : meta.getLore()) {
                                        if (str.contains("\n")) {
                                            newLore.addAll(Arrays.asList(str.split("\n")));
                                            continue;
                                        }
                                        newLore.add(str);
                                    }
                                    meta.setLore(newLore);
                                    stack.setItemMeta(meta);
                                }
                            }
                            // Slots the player cannot use are left empty rather than refused. The
                            // player still sees a menu as long as one slot passes.
                            if (item.canUse(player)) {
                                inv.setItem(Integer.parseInt(key)-1, stack);
                                added = true;
                            }
                        }
                    }
                    // With no usable slot the menu is not opened, and the player is not added to
                    // the users list.
                    if (!added) {
                        plugin.getLog().sendMessage(player, "&cYou do not have access to any valid slots.");
                    } else {
                        player.openInventory(inv);
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_PLING, 10, 1);
                        if (!plugin.getBiomeUsers().contains(player.getUniqueId())) {
                            plugin.getBiomeUsers().add(player.getUniqueId());
                        }
                        plugin.getLog().logInfo(player.getName() + " (" + player.getUniqueId() + ") issued server command: /biomes");
                    }
                }
            }
            return true;
        } else if (args.length == 1) {
            if (!(sender instanceof Player)) {
                plugin.getLog().sendMessage(sender, "&cYou must provide the player to teleport!");
            } else {
                Player p = (Player) sender;
                String given = args[0].toLowerCase();
                BiomeSlot biome = plugin.getBiomeItemFromWarpName(given);
                if (biome == null) {
                    plugin.getLog().sendMessage(p, "&cThat biome warp is invalid.");
                    return true;
                }
                if (!biome.canUse(p)) {
                    plugin.getLog().sendMessage(p, "&cYou have insufficient permissions to perform that.");
                    return true;
                }
                // The location comes from the slot's Location string; a string with fewer than
                // four fields leaves it null.
                p.teleport(biome.getLocation());
                plugin.getLog().sendMessage(p, "&aTeleported to the " + biome.getDisplayName() + " &r&abiome-warp.");
                plugin.getLog().logInfo(p.getName() + " (" + p.getUniqueId() + ") issued server command: /biome " + args[0]);
            }
        } else if (args.length > 1) {
            String warpName = args[0].toLowerCase();
            BiomeSlot biomeSlot = plugin.getBiomeItemFromWarpName(warpName);
            // The name goes through the UUID lookup, and the server then looks for an online
            // player with that UUID. Either failure gives a null target.
            Player target = plugin.getServer().getPlayer(plugin.getUUID(args[1]));
            if (target == null) {
                plugin.getLog().sendMessage(sender, "&cThat player is not online or valid.");
                return true;
            }
            if (biomeSlot == null) {
                plugin.getLog().sendMessage(sender, "&cThat biome warp is invalid.");
                return true;
            }
            if (!plugin.getLog().checkPermission(sender, "biomeselector.biomes.others")) {
                plugin.getLog().sendMessage(sender, "&cYou have insufficient permission to teleport other players.");
                return true;
            }
            if (!biomeSlot.canUse(target)) {
                plugin.getLog().sendMessage(sender, "&cThat player has insufficient permissions to perform that.");
                return true;
            }
            target.teleport(biomeSlot.getLocation());
            plugin.getLog().sendMessage(target, "&aYou were teleported to the " + biomeSlot.getDisplayName() + " &r&abiome-warp.");
            plugin.getLog().sendMessage(sender, "&aYou have teleported " + target.getName() + " to the " + biomeSlot.getDisplayName() + " &r&abiome-warp.");
            // The sender's UUID is logged only when the sender is a player; a console entry shows
            // just the sender's name.
            plugin.getLog().logInfo(sender.getName() + (sender instanceof Player ? " (" + ((Player) sender).getUniqueId() + ") " : " ") + "issued server command: /biome " + args[0] + " " + args[1]);
        }
        return true;
    }
}

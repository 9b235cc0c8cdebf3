/*
 * Runs the plugin's admin command: the first argument picks one of six sub-commands, each one
 * checks its own permission node, and only then does it act. Help and info print text, or show a
 * title to a player. Reload refreshes the custom config, the cooldown length and the biome store.
 * List, create and remove read and write the biome store, where each menu entry sits under
 * "Biomes.<slot>". Every branch returns true, so Bukkit never falls back to printing the command's
 * usage text.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.BiomeItem;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.TitleSender;

/**
 * Command to manage biome warps within the plugin.
 */
public class BiomeSelectorCommand implements TabExecutor {
    
    /**
     * Shared plugin instance, used for messaging, config, the cooldown manager and the biome
     * store.
     */
    private BiomeSelector plugin;
    private List<String> subCommands;
    
    /**
     * Initialisation method for class, assigns class the plugin instance.
     * @param plugin the plugin instance
     */
    public BiomeSelectorCommand(BiomeSelector plugin){
        this.plugin = plugin;
        this.subCommands = Arrays.asList("HELP","INFO","RELOAD","LIST", "CREATE", "REMOVE");
    }
    
    /**
     * Returning null leaves completion to Bukkit's default, which suggests the names of online
     * players.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return null;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments there is no sub-command to dispatch, so the sender gets the list of
        // valid names instead.
        if (args.length == 0) {
            plugin.getLog().sendMessage(sender, "&cYou must provide the sub-command to execute.");
            plugin.getLog().sendMessage(sender, "&3Sub-Commands: &6" + plugin.getLog().formatList(true, this.subCommands));
            return true;
        } else {
            // Trimming and upper-casing let " list", "List" and "LIST" all match the upper-case
            // entries in subCommands.
            String sub = args[0].trim().toUpperCase();
            if (!subCommands.contains(sub)) {
                plugin.getLog().sendMessage(sender, "&cThe sub-command you provided was incorrect.");
                plugin.getLog().sendMessage(sender, "&3Sub-Commands: &6" + plugin.getLog().formatList(true, this.subCommands));
                return true;
            } else {
                // Each branch below repeats the same pattern: deny with a message when the sender
                // lacks "biomeselector.<name>", otherwise run the action.
                if (sub.equalsIgnoreCase("Help")) {
                    if (!plugin.getLog().senderHasPermission(sender, "biomeselector.help")) {
                        plugin.getLog().sendMessage(sender, "&cYou have insufficient permissions to perform that.");
                        return true;
                    } else {
                        plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                        plugin.getLog().sendPlainMessage(sender, "&3-- &6" + plugin.getLog().getPluginInfo("Name") + " Help");
                        plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/bselector help - &7Displays the command usage.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/bselector info - &7Displays the plugins info.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/bselector reload - &7Reload the configuration.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/bselector list - &7Display all of the biomes.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/bselector remove <biome> - &7Remove said biome.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/bselector create <biome> <slot> <disp;name> <lore> - &7Display all of the biomes.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/biomes - &7 Opens the biome selector menu.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/biome [biome-name] - &7Teleport you to provided biome.");
                        plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &e/biome [biome-name] [player] - &7Teleport [player] to provided biome.");
                        plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                        return true;
                    }
                } else if (sub.equalsIgnoreCase("Info")) {
                    if (!plugin.getLog().senderHasPermission(sender, "biomeselector.info")) {
                        plugin.getLog().sendMessage(sender, "&cYou have insufficient permissions to perform that.");
                        return true;
                    } else {
                        // Players get the name, version and author as an on-screen title; other
                        // senders, such as the console, get the same details as chat lines, plus
                        // the website and a shortened description.
                        if (sender instanceof Player) {
                            String title = plugin.getLog().colorize("&b" + plugin.getLog().getPluginInfo("NAME") + " v" + plugin.getLog().getPluginInfo("VERSION"));
                            String subtitle = plugin.getLog().colorize("&7by " + plugin.getLog().getPluginInfo("AUTHOR") + " | Help | /bselector help");
                            TitleSender.sendTitle((Player) sender, 15, 100, 15, title, subtitle);
                            return true;
                        } else {
                            plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                            plugin.getLog().sendPlainMessage(sender, "&3-- &6" + plugin.getLog().getPluginInfo("Name") + " Information");
                            plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eVersion: &7" + plugin.getLog().getPluginInfo("Version"));
                            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eAuthors: &7" + plugin.getLog().getPluginInfo("Author"));
                            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eWebsite: &7" + plugin.getLog().getPluginInfo("Website"));
                            String description = plugin.getLog().getPluginInfo("Description");
                            // The description is cut to at most 33 characters, and "..." is
                            // appended only when it was cut. A 40-character description shows
                            // its first 33 characters plus "...".
                            plugin.getLog().sendPlainMessage(sender, "&3-- &b\u25CF &eDescription: &7" + description.substring(0, description.length() > 33 ? 33 : description.length()) + (description.length() > 33 ? "..." : ""));
                            plugin.getLog().sendPlainMessage(sender, "&3" + plugin.getLog().longSeparator());
                            return true;
                        }
                    }
                } else if (sub.equalsIgnoreCase("Reload")) {
                    if (!plugin.getLog().senderHasPermission(sender, "biomeselector.reload")) {
                        plugin.getLog().sendMessage(sender, "&cYou have insufficient permissions to perform that.");
                        return true;
                    } else {
                        // The config is reloaded first so the cooldown picks up the new
                        // CooldownSeconds before the biome store is reloaded.
                        plugin.getCustomConfig().reload();
                        plugin.getCooldownManager().setCooldownSeconds(plugin.getCustomConfig().getInt("CooldownSeconds"));
                        plugin.getBiomesStore().reload();
                        plugin.getLog().sendMessage(sender, "&aReloaded configuration and biomes from files.");
                        return true;
                    }
                } else if (sub.equalsIgnoreCase("List")) {
                    if (!plugin.getLog().senderHasPermission(sender, "biomeselector.list")) {
                        plugin.getLog().sendMessage(sender, "&cYou have insufficient permissions to perform that.");
                        return true;
                    } else {
                        // getKeys(false) returns only the direct children of "Biomes", which are
                        // the slot numbers written by create, for example "3" and "7", and not
                        // their nested fields.
                        Set<String> set = plugin.getBiomesStore().getSection("Biomes").getKeys(false);
                        if (set != null && set.size() != 0) {
                            StringBuilder builder = new StringBuilder();
                            for (String key : set) {
                                // Each key is parsed as a slot number, and a slot with no
                                // BiomeItem is skipped. If every slot is skipped, the reply is
                                // "Biomes: " followed by an empty list.
                                BiomeItem item = plugin.getBiomeItem(Integer.parseInt(key));
                                
                                if (item != null) {
                                    builder.append(item.getWarpName()).append(", ");
                                }
                            }
                            // strip the trailing separator, if any item was appended
                            if (builder.length() >= 2) {
                                builder.replace(builder.length() - 2, builder.length(), "");
                            }
                            plugin.getLog().sendPlainMessage(sender, "&3Biomes: &e" + builder.toString());
                            return true;
                        } else {
                            plugin.getLog().sendMessage(sender, "&cDid not find any valid slots.");
                            return true;
                        }
                    }
                } else if (sub.equalsIgnoreCase("Create")) {
                    if (!plugin.getLog().senderHasPermission(sender, "biomeselector.create")) {
                        plugin.getLog().sendMessage(sender, "&cYou have insufficient permissions to perform that.");
                        return true;
                    } else {
                        // Five arguments is the minimum: "create", the name, the slot, the display
                        // name and at least one lore line. For example, "create forest 3
                        // Dark;Forest A;shady;wood" has exactly five.
                        if (args.length < 5) {
                            plugin.getLog().sendMessage(sender, "&cThis comamnd requires additional arguments - see usage.");
                            plugin.getLog().sendPlainMessage(sender, "&dCorrect usage: /" + label + " create <biome_name> <slot_number> <display;name> <lore;line;1> [lore;line;2]");
                            return true;
                        } else {
                            // Warp names are stored in lower case, so the duplicate check here and
                            // the lookup in remove both compare lower-case names.
                            String warpName = args[1].trim().toLowerCase();
                            // Arguments arrive split on spaces, so ';' stands in for a space
                            // inside a value. "Dark;Forest" becomes "Dark Forest".
                            String displayName = args[3].trim().replaceAll(";", " ");
                            // Each argument from index 4 onward becomes one lore line, so five
                            // arguments give one line and seven give three.
                            ArrayList<String> lore = new ArrayList<>(args.length - 4);
                            for (int i = 4; i < args.length; i++) lore.add(args[i].trim().replaceAll(";", " "));
                            int slot;
                            try {
                                slot = Integer.parseInt(args[2].trim());
                            } catch (NumberFormatException e) {
                                plugin.getLog().sendMessage(sender, "&cYou must provide a slot number in integer form please.");
                                return true;
                            }
                            // The menu size limits which slots are valid. A value of -1 or 0 falls
                            // back to 2 rows, and anything above 6 is capped at 6. Other values
                            // pass through unchanged, so a negative count such as -3 gives a
                            // maxSlot of -27, and every slot is then rejected.
                            int rows = plugin.getCustomConfig().getInt("Menu.Rows");
                            
                            if (rows == -1 || rows == 0)
                                rows = 2;
                            
                            if (rows > 6 || rows * 9 > 54)
                                rows = 6;
                            
                            // Slots are 1-based and run up to rows*9. With 3 rows, maxSlot is 27
                            // and slots 1 to 27 are accepted.
                            int maxSlot = 9 * rows;
                            
                            if (slot > maxSlot || slot < 1) {
                                plugin.getLog().sendMessage(sender, "&cThat slot is outside the configured range - between 1 and " + maxSlot + " please.");
                                return true;
                            } else if (!(sender instanceof Player)) {
                                plugin.getLog().sendMessage(sender, "&cThis command can only be run by players, which is due to the need of inventories.");
                                return true;
                            } else {
                                Player player = (Player) sender;
                                // The player's current position becomes the warp destination, and
                                // the item held in the main hand supplies the menu icon's
                                // material.
                                Location location = player.getLocation();
                                ItemStack stack = player.getInventory().getItemInMainHand();
                                if (stack.getType() == Material.AIR) {
                                    plugin.getLog().sendMessage(player, "&cYou cannot use AIR material or (empty) item!");
                                    return true;
                                } else if (plugin.getBiomesStore().contains("Biomes." + slot)) {
                                    plugin.getLog().sendMessage(player, "&cThat slot is already filled. &dPlease remove it first.");
                                    return true;
                                } else if (plugin.getBiomeItemFromWarpName(warpName.toLowerCase()) != null) {
                                    plugin.getLog().sendMessage(player, "&cIt seems that &e" + warpName + " &cis already the name of a biome!");
                                    return true;
                                } else {
                                    plugin.getBiomesStore().set("Biomes." + slot + ".Display_Name", displayName);
                                    plugin.getBiomesStore().set("Biomes." + slot + ".Material", stack.getType().name().toUpperCase());
                                    plugin.getBiomesStore().set("Biomes." + slot + ".Warp_Name", warpName.toLowerCase());
                                    // Location is stored as world;x;y;z;yaw;pitch using block
                                    // coordinates, so the fractional part of the position is
                                    // dropped while yaw and pitch keep their decimals, for example
                                    // "world;10;64;-5;90.0;0.0".
                                    plugin.getBiomesStore().set("Biomes." + slot + ".Location", location.getWorld().getName() + ";" + location.getBlockX() + ";" + location.getBlockY() + ";" + location.getBlockZ() + ";" + location.getYaw() + ";" + location.getPitch());
                                    plugin.getBiomesStore().set("Biomes." + slot + ".Lore", lore);
                                    plugin.getBiomesStore().save();
                                    plugin.getLog().sendMessage(player, "&2Created biome &e" + warpName + " &2at slot &e" + slot);
                                    plugin.getLog().logInfo(player.getName() + " just created biome warp " + warpName + " aka " + displayName + " at " + location.toString());
                                    return true;
                                }
                            }
                        }
                    }
                } else if (sub.equalsIgnoreCase("Remove")) {
                    if (!plugin.getLog().senderHasPermission(sender, "biomeselector.remove")) {
                        plugin.getLog().sendMessage(sender, "&cYou have insufficient permissions to perform that.");
                        return true;
                    } else {
                        if (args.length < 2) {
                            plugin.getLog().sendMessage(sender, "&cThis comamnd requires a biome name.");
                            return true;
                        } else {
                            // The name is lower-cased to match how create stores warp names, so
                            // "Forest" finds "forest".
                            String warpName = args[1].trim().toLowerCase();
                            BiomeItem biomeItem = plugin.getBiomeItemFromWarpName(warpName);
                            if (biomeItem == null) {
                                plugin.getLog().sendMessage(sender, "&cThat biome does not exist.");
                                return true;
                            } else {
                                String name = biomeItem.getName();
                                // The entry is keyed by slot rather than by name, so the slot is
                                // taken from the looked-up item to locate its section.
                                int slot = biomeItem.getSlot();
                                // Setting the section to null removes the whole "Biomes.<slot>"
                                // entry with all its fields, which frees the slot for a later
                                // create.
                                plugin.getBiomesStore().set("Biomes." + slot, null);
                                plugin.getBiomesStore().save();
                                plugin.getLog().sendMessage(sender, "&aYou have removed the &6" + name + " &r&abiome.");
                                // Players are logged with their UUID in brackets, while other
                                // senders are logged by name only.
                                plugin.getLog().logInfo(sender.getName() + (sender instanceof Player ? " (" + ( (Player) sender).getUniqueId() + ") " : " ") + " removed the biome " + name);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

}

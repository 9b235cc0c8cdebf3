/*
 * Keeps a configured menu item in the hot-bar of permitted players while they are in the worlds
 * listed under Item.Worlds, and stops the item from leaving their inventory. The join,
 * world-change and respawn handlers read the Item section of the plugin config. They put the item
 * in the configured slot, or in the first empty hot-bar slot, or strip it when the feature is off
 * or the world is not listed. Quit strips it whenever the feature is on. The drop, click, move and
 * death handlers block or remove the item, and a right click with it runs the biomes command. The
 * handlers recognise the item through isToggleItem, which re-reads the config on every call.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.listeners;

import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;

public class ItemListener implements Listener {

    private BiomeSelector plugin;


    public ItemListener(BiomeSelector plugin) {
        this.plugin = plugin;
    }


    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Players without this permission are left alone entirely: the item is neither given to
        // them nor removed from them here.
        if (!plugin.getLog().senderHasPermission(player, "biomeselector.biomes.item"))
            return;

        // World names are upper-cased before the lookup and List.contains is case-sensitive, so
        // Item.Worlds entries must be written in upper case; a world named "lobby" is looked up as
        // "LOBBY".
        if (plugin.getCustomConfig().getBoolean("Item.Enabled") && plugin.getCustomConfig().getStringList("Item.Worlds").contains(player.getWorld().getName().toUpperCase())) {
            // The configured name is trimmed and upper-cased, so " diamond " resolves to DIAMOND.
            // An unknown name yields null and the handler gives nothing.
            Material toggleItem = Material.getMaterial(plugin.getCustomConfig().getString("Item.Material").toUpperCase().trim());
            if (toggleItem == null)
                return;

            // Item.Slot is 1-based: a configured 1 maps to inventory index 0, the leftmost hot-bar
            // slot.
            ItemStack i = player.getInventory().getItem(plugin.getCustomConfig().getInt("Item.Slot") - 1);
            if (i == null || i.getType() == Material.AIR) {
                player.getInventory().setItem(plugin.getCustomConfig().getInt("Item.Slot") - 1, plugin.createItem(toggleItem, 1, plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")), plugin.getLog().colorizeList(plugin.getCustomConfig().getStringList("Item.Lore"))));
            } else {
                // Configured slot is taken, so use the first free hot-bar slot instead
                boolean given = false;
                // Indices 0 to 8 are the nine hot-bar slots; main-inventory slots are never used
                // as a fallback.
                for (int t = 0; t <= 8; t++) {
                    if (player.getInventory().getItem(t) == null || player.getInventory().getItem(t).getType() == Material.AIR) {
                        player.getInventory().setItem(t, plugin.createItem(toggleItem, 1, plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")), plugin.getLog().colorizeList(plugin.getCustomConfig().getStringList("Item.Lore"))));
                        given = true;
                        break;
                    }
                }

                // Reached only when all nine hot-bar slots are occupied; the player simply goes
                // without the item.
                if (!given)
                    plugin.getLog().logWarning("Was unable to give toggle item to " + player.getName() + " (" + player.getUniqueId() + ") because hot-bar was already filled.");
            }
        } else {
            // getContents can hold null entries, which isToggleItem rejects.
            // Inventory.remove(ItemStack) removes every stack equal to the match, so one pass
            // clears all copies.
            for (ItemStack x : player.getInventory().getContents()) {
                if (isToggleItem(x))
                    player.getInventory().remove(x);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Runs whenever the feature is enabled, regardless of permission or world, so the player
        // leaves without the item and the join handler hands out a fresh one.
        if (plugin.getCustomConfig().getBoolean("Item.Enabled")) {
            for (ItemStack x : player.getInventory().getContents()) {
                if (isToggleItem(x))
                    player.getInventory().remove(x);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();

        if (!plugin.getLog().senderHasPermission(player, "biomeselector.biomes.item"))
            return;

        if (plugin.getCustomConfig().getBoolean("Item.Enabled") && plugin.getCustomConfig().getStringList("Item.Worlds").contains(player.getWorld().getName().toUpperCase())) {
            ItemStack i = player.getInventory().getItem(plugin.getCustomConfig().getInt("Item.Slot") - 1);
            Material toggleItem = Material.getMaterial(plugin.getCustomConfig().getString("Item.Material").toUpperCase().trim());
            if (toggleItem == null)
                return;

            // Coming from another listed world, the player still holds the item.
            for (ItemStack x : player.getInventory().getContents()) {
                // A match anywhere in the inventory, not only in the hot-bar, is enough to skip
                // giving a second copy.
                if (isToggleItem(x))
                    return;
            }

            if (i == null || i.getType() == Material.AIR) {
                player.getInventory().setItem(plugin.getCustomConfig().getInt("Item.Slot") - 1, plugin.createItem(toggleItem, 1, plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")), plugin.getLog().colorizeList(plugin.getCustomConfig().getStringList("Item.Lore"))));
            } else {
                boolean given = false;
                for (int t = 0; t <= 8; t++) {
                    if (player.getInventory().getItem(t) == null || player.getInventory().getItem(t).getType() == Material.AIR) {
                        player.getInventory().setItem(t, plugin.createItem(toggleItem, 1, plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")), plugin.getLog().colorizeList(plugin.getCustomConfig().getStringList("Item.Lore"))));
                        given = true;
                        break;
                    }
                }

                if (!given)
                    plugin.getLog().logWarning("Was unable to give toggle item to " + player.getName() + " (" + player.getUniqueId() + ") because hot-bar was already filled.");
            }
        } else {
            for (ItemStack x : player.getInventory().getContents()) {
                if (isToggleItem(x))
                    player.getInventory().remove(x);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();

        if (!plugin.getLog().senderHasPermission(player, "biomeselector.biomes.item"))
            return;

        // Same give-or-strip logic as on join, applied in the world the player respawns into.
        if (plugin.getCustomConfig().getBoolean("Item.Enabled") && plugin.getCustomConfig().getStringList("Item.Worlds").contains(player.getWorld().getName().toUpperCase())) {
            ItemStack i = player.getInventory().getItem(plugin.getCustomConfig().getInt("Item.Slot") - 1);
            Material toggleItem = Material.getMaterial(plugin.getCustomConfig().getString("Item.Material").toUpperCase().trim());
            if (toggleItem == null)
                return;

            // A died player's inventory is normally empty here, because the death handler strips
            // the item from the drops, so the configured slot is usually free.
            if (i == null || i.getType() == Material.AIR) {
                player.getInventory().setItem(plugin.getCustomConfig().getInt("Item.Slot") - 1, plugin.createItem(toggleItem, 1, plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")), plugin.getLog().colorizeList(plugin.getCustomConfig().getStringList("Item.Lore"))));
            } else {
                boolean given = false;
                for (int t = 0; t <= 8; t++) {
                    if (player.getInventory().getItem(t) == null || player.getInventory().getItem(t).getType() == Material.AIR) {
                        player.getInventory().setItem(t, plugin.createItem(toggleItem, 1, plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")), plugin.getLog().colorizeList(plugin.getCustomConfig().getStringList("Item.Lore"))));
                        given = true;
                        break;
                    }
                }

                if (!given)
                    plugin.getLog().logWarning("Was unable to give toggle item to " + player.getName() + " (" + player.getUniqueId() + ") because hot-bar was already filled.");
            }
        } else {
            for (ItemStack x : player.getInventory().getContents()) {
                if (isToggleItem(x))
                    player.getInventory().remove(x);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(EntityDeathEvent event) {
        Entity entity = event.getEntity();

        // EntityDeathEvent fires for every entity, so mobs are filtered out first.
        if (!(entity instanceof Player))
            return;

        Player player = (Player) event.getEntity();
        if (!plugin.getLog().senderHasPermission(player, "biomeselector.biomes.item"))
            return;

        if (plugin.getCustomConfig().getBoolean("Item.Enabled") && plugin.getCustomConfig().getStringList("Item.Worlds").contains(entity.getWorld().getName().toUpperCase())) {
            // An explicit Iterator allows removal during the loop without a
            // ConcurrentModificationException. Removing the stack from the drops keeps it from
            // landing on the ground.
            for (Iterator<ItemStack> drops = event.getDrops().iterator(); drops.hasNext(); ) {
                if (isToggleItem(drops.next()))
                    drops.remove();
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();

        if (!plugin.getLog().senderHasPermission(player, "biomeselector.biomes.item"))
            return;

        if (!plugin.getCustomConfig().getBoolean("Item.Enabled"))
            return;

        if (!plugin.getCustomConfig().getStringList("Item.Worlds").contains(player.getWorld().getName().toUpperCase()))
            return;

        // Cancelling returns the dropped stack to the player, so the item cannot be thrown away in
        // a listed world.
        if (isToggleItem(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
            plugin.getLog().sendMessage(player, "&cYou cannot do that with this item!");
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onItemClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player))
            return;

        Player player = (Player) event.getWhoClicked();

        if (!plugin.getCustomConfig().getBoolean("Item.Enabled"))
            return;

        if (!plugin.getCustomConfig().getStringList("Item.Worlds").contains(player.getWorld().getName().toUpperCase()))
            return;

        // HOTBAR_SWAP happens when a number key is pressed over a slot and swaps that slot with
        // the hot-bar slot given by getHotbarButton. Both sides are checked because the item may
        // sit on either side.
        if (event.getAction() == InventoryAction.HOTBAR_SWAP) {
            ItemStack i = event.getCurrentItem();
            ItemStack hotbarItem = player.getInventory().getItem(event.getHotbarButton());

            if (isToggleItem(i) || isToggleItem(hotbarItem)) {
                event.setResult(Event.Result.DENY);
                event.setCancelled(true);
            }
        }

        // Covers every other click action, but only for the item in the clicked slot.
        if (isToggleItem(event.getCurrentItem())) {
            event.setCancelled(true);
            plugin.getLog().sendMessage(player, "&cYou cannot do that with this item!");
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onMoveItem(InventoryMoveItemEvent event) {
        // Hoppers and other non-player holders, and holders with no owner, are ignored, so only
        // player-started moves are checked.
        InventoryHolder holder = event.getInitiator().getHolder();
        if (holder == null)
            return;

        if (!(holder instanceof Player))
            return;

        Player player = (Player) holder;

        if (!plugin.getCustomConfig().getBoolean("Item.Enabled"))
            return;

        if (!plugin.getCustomConfig().getStringList("Item.Worlds").contains(player.getWorld().getName().toUpperCase()))
            return;

        if (isToggleItem(event.getItem())) {
            event.setCancelled(true);
            plugin.getLog().sendMessage(player, "&cYou cannot do that with this item!");
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack i = event.getItem();

        // Left clicks return early so the item can still be used to hit or break blocks. Only
        // right clicks and physical actions reach the check below.
        if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK)
            return;

        // event.getItem is null when the hand is empty; isToggleItem returns false for null, so
        // this also ends those events.
        if (!isToggleItem(i))
            return;

        if (!plugin.getCustomConfig().getBoolean("Item.Enabled"))
            return;

        if (!plugin.getCustomConfig().getStringList("Item.Worlds").contains(player.getWorld().getName().toUpperCase()))
            return;

        // Cancelling stops the right click from also using the item normally, for example placing
        // it as a block. The namespaced command is then run as the player, so that command's own
        // permission checks apply.
        event.setCancelled(true);
        player.performCommand("biomeselector:biomes");
    }

    /**
     * True only for a non-air stack that has a display name and lore, whose type equals the
     * currently configured material, and whose display name equals the colourised Item.Name
     * ignoring case. The lore's content is not compared. Because the config is read on each call,
     * changing Item.Material or Item.Name makes previously handed-out items unrecognised.
     */
    public boolean isToggleItem(ItemStack i) {
        if (i == null || i.getType() == Material.AIR)
            return false;

        if (!i.hasItemMeta() || !i.getItemMeta().hasDisplayName() || !i.getItemMeta().hasLore())
            return false;

        Material material = Material.getMaterial(plugin.getCustomConfig().getString("Item.Material").toUpperCase().trim());
        if (material != null) {
            if (i.getType() == material) {
                return i.getItemMeta().getDisplayName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")));
            }
        }

        return false;
    }
}

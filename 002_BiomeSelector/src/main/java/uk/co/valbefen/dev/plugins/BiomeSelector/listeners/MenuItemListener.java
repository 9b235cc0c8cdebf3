/*
 * Gives, guards and removes a configured selector item, and runs the click handling for the biomes
 * menu it opens. The join, world-change and respawn handlers place the item built from the Item.*
 * settings when it is enabled for the player's world, and otherwise clear a matching copy from the
 * configured slot. The quit, death, drop and inventory-click handlers stop the item from leaving
 * the player or being moved. A right click with the item runs the biomes command. The plugin's
 * getBiomeUsers set links onClick and onClose: clicks in a window titled Menu.Title only count for
 * players whose UUID is in it, and both handlers take the UUID out when the menu ends.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.listeners;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;
import uk.co.valbefen.dev.plugins.BiomeSelector.helpers.BiomeSlot;

public class MenuItemListener implements Listener {

  private BiomeSelector plugin;

  public MenuItemListener(BiomeSelector instance) {
    this.plugin = instance;
  }

  /**
   * The permission check comes first, so a player without it keeps whatever is in the slot:
   * nothing is given and nothing is removed.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
  public void onJoin(PlayerJoinEvent event) {
    Player p = event.getPlayer();
    if (!plugin.getLog().checkPermission(p, "biomeselector.biomes.item")) return;
    // The world name is upper-cased before the lookup, so entries in Item.Worlds only match if
    // they are written in upper case.
    if (plugin.getCustomConfig().getBoolean("Item.Enabled") && plugin.getCustomConfig().getStringList("Item.Worlds").contains(p.getWorld().getName().toUpperCase())) {
      // setItem overwrites whatever already sits in Item.Slot. Material.valueOf throws
      // IllegalArgumentException if Item.Material is not an exact enum name. The lore is colorized
      // twice, once only to size the target array.
      p.getInventory().setItem(
        plugin.getCustomConfig().getInt("Item.Slot"),
        BiomeSelector.createItem(
          Material.valueOf(plugin.getCustomConfig().getString("Item.Material")),
          1,
          plugin.getCustomConfig().getInt("Item.Meta"),
          plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")),
          plugin.getLog().colorizeAll(plugin.getCustomConfig().getStringList("Item.Lore")).toArray(new String[plugin.getLog().colorizeAll(plugin.getCustomConfig().getStringList("Item.Lore")).size()])
        )
      );
    } else {
      // Removal touches only the configured slot, and only a stack that has a display name and
      // lore and matches both the material and the colorized name, compared ignoring case.
      if (p.getInventory().getContents()[plugin.getCustomConfig().getInt("Item.Slot")] == null) return;
      ItemStack item = p.getInventory().getContents()[plugin.getCustomConfig().getInt("Item.Slot")];
      if (!item.hasItemMeta()) return;
      if (!item.getItemMeta().hasDisplayName()) return;
      if (!item.getItemMeta().hasLore()) return;
      if (item.getType() == Material.valueOf(plugin.getCustomConfig().getString("Item.Material")) && item.getItemMeta().getDisplayName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")))) {
        // Bukkit's remove(ItemStack) clears every matching stack in the whole inventory, not just
        // the slot that was checked.
        p.getInventory().remove(item);
      }
    }
  }

  /**
   * Has no permission check. It removes the item only when the feature is enabled and the player
   * leaves from a world outside Item.Worlds; when the feature is disabled the inventory is left
   * alone.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
  public void onQuit(PlayerQuitEvent event) {
    Player p = event.getPlayer();
    if (plugin.getCustomConfig().getBoolean("Item.Enabled") && !plugin.getCustomConfig().getStringList("Item.Worlds").contains(p.getWorld().getName().toUpperCase())) {
      if (p.getInventory().getContents()[plugin.getCustomConfig().getInt("Item.Slot")] == null) return;
      ItemStack item = p.getInventory().getContents()[plugin.getCustomConfig().getInt("Item.Slot")];
      if (!item.hasItemMeta()) return;
      if (!item.getItemMeta().hasDisplayName()) return;
      if (!item.getItemMeta().hasLore()) return;
      if (item.getType() == Material.valueOf(plugin.getCustomConfig().getString("Item.Material")) && item.getItemMeta().getDisplayName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")))) {
        p.getInventory().remove(item);
      }
    }
  }

  /**
   * Repeats onJoin's give-or-remove logic on every world change, so the item appears or disappears
   * as the player moves between listed and unlisted worlds.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
  public void onWorldChange(PlayerChangedWorldEvent event) {
    Player p = event.getPlayer();
    if (!plugin.getLog().checkPermission(p, "biomeselector.biomes.item")) return;
    if (plugin.getCustomConfig().getBoolean("Item.Enabled") && plugin.getCustomConfig().getStringList("Item.Worlds").contains(p.getWorld().getName().toUpperCase())) {
      p.getInventory().setItem(
        plugin.getCustomConfig().getInt("Item.Slot"),
        BiomeSelector.createItem(
          Material.valueOf(plugin.getCustomConfig().getString("Item.Material")),
          1,
          plugin.getCustomConfig().getInt("Item.Meta"),
          plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")),
          plugin.getLog().colorizeAll(plugin.getCustomConfig().getStringList("Item.Lore")).toArray(new String[plugin.getLog().colorizeAll(plugin.getCustomConfig().getStringList("Item.Lore")).size()])
        )
      );
    } else {
      if (p.getInventory().getContents()[plugin.getCustomConfig().getInt("Item.Slot")] == null) return;
      ItemStack item = p.getInventory().getContents()[plugin.getCustomConfig().getInt("Item.Slot")];
      if (!item.hasItemMeta()) return;
      if (!item.getItemMeta().hasDisplayName()) return;
      if (!item.getItemMeta().hasLore()) return;
      if (item.getType() == Material.valueOf(plugin.getCustomConfig().getString("Item.Material")) && item.getItemMeta().getDisplayName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")))) {
        p.getInventory().remove(item);
      }
    }
  }

  /**
   * Repeats onJoin's logic after respawn, which replaces the copy that onPlayerDeath kept out of
   * the drops.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
  public void onRespawn(PlayerRespawnEvent event) {
    Player p = event.getPlayer();
    if (!plugin.getLog().checkPermission(p, "biomeselector.biomes.item")) return;
    if (plugin.getCustomConfig().getBoolean("Item.Enabled") && plugin.getCustomConfig().getStringList("Item.Worlds").contains(p.getWorld().getName().toUpperCase())) {
      p.getInventory().setItem(
        plugin.getCustomConfig().getInt("Item.Slot"),
        BiomeSelector.createItem(
          Material.valueOf(plugin.getCustomConfig().getString("Item.Material")),
          1,
          plugin.getCustomConfig().getInt("Item.Meta"),
          plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")),
          plugin.getLog().colorizeAll(plugin.getCustomConfig().getStringList("Item.Lore")).toArray(new String[plugin.getLog().colorizeAll(plugin.getCustomConfig().getStringList("Item.Lore")).size()])
        )
      );
    } else {
      if (p.getInventory().getContents()[plugin.getCustomConfig().getInt("Item.Slot")] == null) return;
      ItemStack item = p.getInventory().getContents()[plugin.getCustomConfig().getInt("Item.Slot")];
      if (!item.hasItemMeta()) return;
      if (!item.getItemMeta().hasDisplayName()) return;
      if (!item.getItemMeta().hasLore()) return;
      if (item.getType() == Material.valueOf(plugin.getCustomConfig().getString("Item.Material")) && item.getItemMeta().getDisplayName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")))) {
        p.getInventory().remove(item);
      }
    }
  }

  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
  public void onPlayerDeath(EntityDeathEvent event) {
    if (!(event.getEntity() instanceof Player)) return;
    Player p = (Player) event.getEntity();
    if (!plugin.getLog().checkPermission(p, "biomeselector.biomes.item")) return;
    if (plugin.getCustomConfig().getBoolean("Item.Enabled") && plugin.getCustomConfig().getStringList("Item.Worlds").contains(p.getWorld().getName().toUpperCase())) {
      // Returns right after removing from the drops list. Continuing the for-each after changing
      // the list would throw ConcurrentModificationException, and only the first matching stack is
      // removed.
      for (ItemStack item : event.getDrops()) {
        if (!item.hasItemMeta()) continue;
        if (!item.getItemMeta().hasDisplayName()) continue;
        if (!item.getItemMeta().hasLore()) continue;
        if (item.getType() == Material.valueOf(plugin.getCustomConfig().getString("Item.Material")) && item.getItemMeta().getDisplayName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")))) {
          event.getDrops().remove(item);
          return;
        }
      }
    }
  }

  /**
   * Lore is not needed here, unlike the removal paths. A name-and-material match is enough to
   * block the drop.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
  public void onDrop(PlayerDropItemEvent event) {
    Player p = event.getPlayer();
    if (!plugin.getLog().checkPermission(p, "biomeselector.biomes.item")) return;
    // When the feature is enabled, drops in unlisted worlds are allowed. When it is disabled, the
    // check goes on, so the item cannot be dropped in any world.
    if (plugin.getCustomConfig().getBoolean("Item.Enabled") && !plugin.getCustomConfig().getStringList("Item.Worlds").contains(p.getWorld().getName().toUpperCase())) return;
    ItemStack item = event.getItemDrop().getItemStack();
    if (!item.hasItemMeta()) return;
    if (!item.getItemMeta().hasDisplayName()) return;
    // Both the material and the name must match to block the drop, so other named stacks of the
    // configured material can be dropped.
    if (item.getType() == Material.valueOf(plugin.getCustomConfig().getString("Item.Material")) && item.getItemMeta().getDisplayName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")))) {
      event.setCancelled(true);
      return;
    }
  }

  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
  public void onInteract(PlayerInteractEvent event) {
    Player p = event.getPlayer();
    ItemStack i = event.getItem();
    // Only left clicks are ignored, so right clicks on air or blocks can open the menu.
    if (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK) return;
    if (i == null) return;
    if (!i.hasItemMeta()) return;
    if (!i.getItemMeta().hasDisplayName()) return;
    // Both the material and the name mark the selector here, as in onDrop.
    if (i.getType() != Material.valueOf(plugin.getCustomConfig().getString("Item.Material")) || !i.getItemMeta().getDisplayName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")))) return;
    // Outside the listed worlds the player only gets a message and the event is not cancelled.
    // Within them the default use of the item is cancelled before the command runs.
    if (plugin.getCustomConfig().getBoolean("Item.Enabled") && !plugin.getCustomConfig().getStringList("Item.Worlds").contains(p.getWorld().getName().toUpperCase())) {
      plugin.getLog().sendMessage(p, "&cYou can only use the biomes selector in the lobbies.");
      return;
    }
    event.setCancelled(true);
    p.performCommand("biomeselector:biomes");
  }

  /**
   * Cancels any click on the selector stack in a listed world, or in any world when the feature is
   * disabled, so it cannot be moved within or out of the inventory.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
  public void onItemClick(InventoryClickEvent event) {
    if (!(event.getWhoClicked() instanceof Player)) return;
    Player p = (Player) event.getWhoClicked();
    if (plugin.getCustomConfig().getBoolean("Item.Enabled") && !plugin.getCustomConfig().getStringList("Item.Worlds").contains(p.getWorld().getName().toUpperCase())) return;
    final ItemStack i = event.getCurrentItem();
    if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;
    if (!i.hasItemMeta()) return;
    if (!i.getItemMeta().hasDisplayName()) return;
    if (i.getType() != Material.valueOf(plugin.getCustomConfig().getString("Item.Material")) || !i.getItemMeta().getDisplayName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Item.Name")))) return;
    event.setCancelled(true);
  }

  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
  public void onClick(InventoryClickEvent event) {
    if (!(event.getWhoClicked() instanceof Player)) return;
    Player p = (Player) event.getWhoClicked();
    final ItemStack i = event.getCurrentItem();
    // Only players in getBiomeUsers count, together with a case-insensitive match on the window
    // title, so other inventories with the same title are not captured.
    if (!plugin.getBiomeUsers().contains(p.getUniqueId())) return;
    if (!event.getInventory().getName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Menu.Title")))) return;
    // A click outside the window counts as leaving the menu. The UUID is removed before
    // closeInventory, so onClose finds it already gone.
    if (event.getSlotType() == InventoryType.SlotType.OUTSIDE) {
      p.playSound(p.getLocation(), Sound.BLOCK_NOTE_PLING, 10, 1);
      plugin.getBiomeUsers().remove(p.getUniqueId());
      p.closeInventory();
      return;
    }
    if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;
    if (!i.hasItemMeta()) return;
    if (!i.getItemMeta().hasDisplayName()) return;
    // Clicks with a negative slot index, or one above the menu's size, return before the cancel.
    // Any other click on a named item is cancelled, including one in the player's own inventory.
    if (event.getInventory().getSize() < event.getSlot() || event.getSlot() < 0) return;
    event.setCancelled(true);
    // In the top inventory the slot equals the raw slot. Raw slots in the player's inventory below
    // are numbered on past the menu, so those clicks stop here after being cancelled.
    if (event.getSlot() != event.getRawSlot()) return;
    if (event.getInventory().getItem(event.getSlot()) == null) return;
    // configured slot keys are 1-based
    for (String s : plugin.getCustomConfig().getSection("Menu.Slots").getKeys(false)) {
      if (event.getSlot() == Integer.parseInt(s) - 1) {
        BiomeSlot biome = plugin.getBiomeItem(Integer.parseInt(s));
        p.performCommand("biome " + biome.getWarpName());
        p.playSound(p.getLocation(), Sound.BLOCK_NOTE_PLING, 10, 1);
        plugin.getBiomeUsers().remove(p.getUniqueId());
        p.closeInventory();
      }
    }
  }

  /**
   * Removes the UUID whenever a window with the menu title closes, which also covers closing by
   * the escape key, and plays the same pling as a selection.
   */
  @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
  public void onClose(InventoryCloseEvent event) {
    if (!(event.getPlayer() instanceof Player)) return;
    if (!event.getInventory().getName().equalsIgnoreCase(plugin.getLog().colorize(plugin.getCustomConfig().getString("Menu.Title")))) return;
    plugin.getBiomeUsers().remove(event.getPlayer().getUniqueId());
    ((Player) event.getPlayer()).playSound(event.getPlayer().getLocation(), Sound.BLOCK_NOTE_PLING, 10, 1);
  }

}

/*
 * Handles clicks in, and closing of, the biome menu for players listed in the plugin's viewer map,
 * which is keyed by player UUID and compared against the inventory in use. A click in that menu is
 * always cancelled. A click outside the window closes the menu, and a click on a configured slot
 * runs "/biome <warp>" as the player. Both of these remove the player from the map, as does
 * closing the menu any other way.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.listeners;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.BiomeItem;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.NoteSound;

/**
 * Listener class to manage and participate in menu management.
 */
public class InventoryListener implements Listener {
	
	private BiomeSelector plugin;
	
	/**
	 * Initialisation method for the class which assigns the plugin instance to this class.
	 * @param plugin the plugin instance
	 */
	public InventoryListener(BiomeSelector plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Method to stop and handle the players click events within the menu.
	 * @param event InventoryClickEvent
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onClick(InventoryClickEvent event) {
		if (!(event.getWhoClicked() instanceof Player)) {
			return;
		}
		
		Player whoClicked = (Player) event.getWhoClicked();
		ItemStack stack = event.getCurrentItem();
		
		// Only players registered as viewers, and only while the event's inventory equals their
		// registered menu, are handled; all other inventories pass through untouched.
		if (!plugin.getBiomeViewers().containsKey(whoClicked.getUniqueId())) {
			return;
		} else if (!event.getInventory().equals(plugin.getBiomeViewers().get(whoClicked.getUniqueId()))) {
			return;
		} else {
			// Cancelling stops the player from taking or moving the menu icons.
			event.setCancelled(true);
			event.setResult(Event.Result.DENY);
			if (event.getSlotType() == InventoryType.SlotType.OUTSIDE) {
				NoteSound.NOTE_PLING.play(whoClicked, 10.0F, 1.0F);
				plugin.getBiomeViewers().remove(whoClicked.getUniqueId());
				whoClicked.closeInventory();
				return;
			} else if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) {
				return;
			} else if (!stack.hasItemMeta() || !stack.getItemMeta().hasDisplayName()) {
				return;
			} else if (event.getInventory().getSize() <= event.getSlot() || event.getSlot() < 0) {
				return;
			} else if (event.getSlot() != event.getRawSlot()) {
			    return;
			} else if (event.getInventory().getItem(event.getSlot()) == null) {
			    return;
            } else {
                Set<String> set = plugin.getBiomesStore().getSection("Biomes").getKeys(false);
                for (String key : set) {
                    // Stored slots are 1-based and inventory slots are 0-based, so key "5" matches
                    // a click on inventory slot 4.
                    if (event.getSlot() == Integer.parseInt(key) - 1) {
                        BiomeItem biomeItem = plugin.getBiomeItem(Integer.parseInt(key));
                        // The teleport goes through the /biome command, just as if the player had
                        // typed it.
                        whoClicked.performCommand("biome " + biomeItem.getWarpName());
                        // The entry is removed before the inventory closes, so the close event
                        // that follows finds no registered menu and returns early.
                        plugin.getBiomeViewers().remove(whoClicked.getUniqueId());
                        whoClicked.closeInventory();
                    }
                }
				return;
			}
		}
	}
	
	/**
	 * Method to handle and process the closing of the menu inside the plugin.
	 * @param event InventoryCloseEvent
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onClose(InventoryCloseEvent event) {
		if (!(event.getPlayer() instanceof Player)) {
			return;
		} else if (!event.getInventory().equals(plugin.getBiomeViewers().get(event.getPlayer().getUniqueId()))) {
			return;
		}
		plugin.getBiomeViewers().remove(event.getPlayer().getUniqueId());
	}
}

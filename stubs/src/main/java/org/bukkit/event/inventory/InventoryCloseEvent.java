// Stand-in for the game server's InventoryCloseEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends Event {
    private final Player player;
    private final Inventory inventory;

    public InventoryCloseEvent(Player player, Inventory inventory) { this.player = player; this.inventory = inventory; }

    public HumanEntity getPlayer() { return player; }
    public Inventory getInventory() { return inventory; }
}

// Stand-in for the game server's InventoryMoveItemEvent.
package org.bukkit.event.inventory;

import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryMoveItemEvent extends CancellableEvent {
    private final Inventory source, destination;
    private final ItemStack item;
    private final boolean sourceInitiated;

    public InventoryMoveItemEvent(Inventory source, ItemStack item, Inventory destination, boolean sourceInitiated) {
        this.source = source; this.item = item; this.destination = destination; this.sourceInitiated = sourceInitiated;
    }

    /**
     * Gives the stack itself, where the server gives a copy.
     */
    public ItemStack getItem() { return item; }
    public Inventory getInitiator() { return sourceInitiated ? source : destination; }
}

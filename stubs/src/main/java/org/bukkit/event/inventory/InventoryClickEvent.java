// Stand-in for the game server's InventoryClickEvent: getInventory is the view's top inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final Player who;
    private final Inventory top, clicked;
    private final InventoryType.SlotType slotType;
    private final int slot, rawSlot, hotbarButton;
    private final InventoryAction action;
    private Result result = Result.DEFAULT;

    public InventoryClickEvent(Player who, Inventory top, Inventory clicked, InventoryType.SlotType slotType, int slot, int rawSlot, InventoryAction action, int hotbarButton) {
        this.who = who; this.top = top; this.clicked = clicked; this.slotType = slotType;
        this.slot = slot; this.rawSlot = rawSlot; this.action = action; this.hotbarButton = hotbarButton;
    }

    public HumanEntity getWhoClicked() { return who; }
    public Inventory getInventory() { return top; }
    public ItemStack getCurrentItem() { return clicked == null ? null : clicked.getItem(slot); }
    public InventoryType.SlotType getSlotType() { return slotType; }
    public int getSlot() { return slot; }
    public int getRawSlot() { return rawSlot; }
    public InventoryAction getAction() { return action; }
    public int getHotbarButton() { return hotbarButton; }
    public void setResult(Result result) { this.result = result; }

    @Override
    public boolean isCancelled() { return result == Result.DENY; }

    /**
     * Uncancelling here sets DEFAULT, whereas the server's event sets ALLOW; both read as not
     * cancelled, since only DENY counts as cancelled.
     */
    @Override
    public void setCancelled(boolean cancel) { result = cancel ? Result.DENY : Result.DEFAULT; }
}

// Stand-in for the game server's inventory click actions.
package org.bukkit.event.inventory;

public enum InventoryAction { NOTHING, PICKUP_ALL, PLACE_ALL, MOVE_TO_OTHER_INVENTORY, HOTBAR_SWAP, DROP_ALL_SLOT }

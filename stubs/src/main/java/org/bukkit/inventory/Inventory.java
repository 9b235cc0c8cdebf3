// Stand-in for the game server's Inventory: numbered slots of stacks; a used-up stack leaves its slot.
package org.bukkit.inventory;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String name;

    public Inventory(InventoryHolder holder, int size, String name) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.name = name;
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return items.length; }
    public String getName() { return name; }

    public ItemStack getItem(int index) {
        if (items[index] != null && items[index].getAmount() <= 0) items[index] = null;
        return items[index];
    }

    public void setItem(int index, ItemStack item) { items[index] = item; }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) contents[i] = getItem(i);
        return contents;
    }

    /** Removes every stack equal to the given one. */
    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) if (item != null && item.equals(items[i])) items[i] = null;
    }

    /** Puts the stack into the first empty slot; false when there is none. */
    public boolean addItem(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (getItem(i) == null) {
                items[i] = item;
                return true;
            }
        }
        return false;
    }

    public void clear() { java.util.Arrays.fill(items, null); }
}

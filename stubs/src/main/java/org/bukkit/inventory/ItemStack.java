// Stand-in for the game server's ItemStack: a material, an amount, a damage value and a meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private final short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type; this.amount = amount; this.durability = durability;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    /** A copy of the meta; null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        // With no meta set, this gives a plain ItemMeta for every material, so a cast to
        // FireworkMeta fails; the server gives the material's own meta type.
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemStack)) return false;
        ItemStack other = (ItemStack) o;
        return type == other.type && amount == other.amount && durability == other.durability && hasItemMeta() == other.hasItemMeta() && (!hasItemMeta() || meta.equals(other.meta));
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, durability); }
}

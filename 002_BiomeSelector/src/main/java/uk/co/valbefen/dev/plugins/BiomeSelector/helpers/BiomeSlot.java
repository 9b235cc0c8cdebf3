/*
 * Holds one entry of the biome menu: how its icon item looks, its warp name and the location it
 * stands for. toItemStack builds the icon from the stored material, meta byte, amount, name and
 * lore, turning '&' into '§'. canUse decides from the warp name whether a player may pick the
 * entry. The getters return the raw, untranslated values.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.helpers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * @package uk.co.valbefen.dev.plugins.BiomeSelector.helpers
 */
public class BiomeSlot {

    private Material material;
    /**
     * Meta (damage) value of the icon, widened to short when the item is built.
     */
    private byte data;
    private int amount;
    private String displayName;
    private String warpName;

    private Location location;
    private List<String> lore;

    public BiomeSlot(Material material, byte data, int amount, String displayName, String warpName, Location location, List<String> lore) {
        this.material = material;
        this.data = data;
        this.amount = amount;
        this.displayName = displayName;
        this.warpName = warpName;
        this.location = location;
        this.lore = lore;
    }

    public ItemStack toItemStack() {
        // A data byte of 2 becomes a damage value of 2 on the stack, and amount sets the stack
        // size.
        ItemStack itemStack = new ItemStack(this.material, this.amount, (short) this.data);
        ItemMeta itemMeta = itemStack.getItemMeta();

        // Every '&' is replaced, not only those before a color code, so "&bDesert" becomes
        // "§bDesert"; displayName must not be null.
        itemMeta.setDisplayName(this.displayName.replace("&", "§"));

        List<String> coloredLore = new ArrayList<>();
        // Translated lines go into a new list, so the stored lore keeps its '&' form; each entry
        // must be non-null.
        for (String aLore : this.lore) coloredLore.add(aLore.replace("&", "§"));

        itemMeta.setLore(coloredLore);
        itemStack.setItemMeta(itemMeta);

        return itemStack;
    }

    public boolean canUse(Player player) {
        // For warpName "Desert" the node checked is biomeselector.biomes.biome.desert; the
        // wildcard node or operator status also grants access.
        return player.hasPermission("biomeselector.biomes.biome." + this.warpName.toLowerCase()) || player.hasPermission("biomeselector.biomes.biome.*") || player.isOp();
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public byte getData() {
        return data;
    }

    public void setData(byte data) {
        this.data = data;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getWarpName() {
        return warpName;
    }

    public void setWarpName(String warpName) {
        this.warpName = warpName;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }
}

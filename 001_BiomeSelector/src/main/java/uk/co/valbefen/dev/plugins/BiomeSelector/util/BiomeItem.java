/*
 * Holds the settings of one selectable biome entry: how its item looks (material, amount, name,
 * lore), its menu slot, its warp name, its destination and its price. The constructor sets every
 * field and plain getters and setters expose them. The object works out only two things itself:
 * the menu item, built by the plugin's shared item factory, and whether a given player may use the
 * entry.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.util;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;

public class BiomeItem {

    private Material material;
    private int amount;
    private String name;
    private String warpName;
    private Location location;
    private List<String> lore;
    private int slot;
    private double price;

    public BiomeItem(Material material, int amount, int slot, String name, String warpName, Location location, double price, List<String> lore) {
        this.material = material;
        this.amount = amount;
        this.name = name;
        this.warpName = warpName;
        this.location = location;
        this.lore = lore;
        this.price = price;
        this.slot = slot;
    }

    /**
     * Built from the field values at call time, so changes made through the setters show in later
     * calls.
     */
    public ItemStack toItemStack() {
        return BiomeSelector.getInstance().createItem(material, amount, name, lore);
    }

    /**
     * Allowed by the permission for this warp name in lower case, by the biome wildcard
     * permission, or by operator status; warp name "Desert" checks
     * "biomeselector.biomes.biome.desert". The warp name must be set, because it is lower-cased
     * here.
     */
    public boolean canUse(Player player) {
        return player.hasPermission("biomeselector.biomes.biome." + warpName.toLowerCase()) || player.hasPermission("biomeselector.biomes.biome.*") || player.isOp();
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

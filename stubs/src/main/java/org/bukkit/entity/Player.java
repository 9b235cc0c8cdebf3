// Stand-in for the game server's Player: an online player that the console moves and speaks for.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer, InventoryHolder {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private boolean op;
    private Inventory openInventory;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        setUniqueId(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { getServer().print("[" + name + "] " + ChatColor.stripColor(message)); }

    @Override
    public boolean hasPermission(String node) { return op || permissions.contains(node.toLowerCase()); }

    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public void addPermission(String node) { permissions.add(node.toLowerCase()); }

    /** Ops, granted nodes and the inventory outlast a session, as on a real server. */
    public void keepFrom(Player previous) {
        op = previous.op;
        permissions.addAll(previous.permissions);
        for (int slot = 0; slot < inventory.getSize(); slot++) inventory.setItem(slot, previous.inventory.getItem(slot));
        inventory.setHeldItemSlot(previous.inventory.getHeldItemSlot());
    }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    /** The held stack, or a stack of AIR for an empty hand. */
    @Deprecated
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }

    /** The inventory this player has open over their own, or null. */
    public Inventory getOpenInventory() { return openInventory; }

    public void openInventory(Inventory inventory) {
        if (openInventory != null) closeInventory();
        openInventory = inventory;
        getServer().print("[" + name + "] opened '" + ChatColor.stripColor(inventory.getName()) + "' (" + inventory.getSize() + " slots)");
    }

    public void closeInventory() {
        if (openInventory == null) return;
        Inventory closing = openInventory;
        getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, closing));
        openInventory = null;
        getServer().print("[" + name + "] closed '" + ChatColor.stripColor(closing.getName()) + "'");
    }

    /**
     * Fires no PlayerTeleportEvent and always returns true; the server fires that event first and
     * returns false when a listener cancels it.
     */
    public boolean teleport(Location to) {
        World from = getWorld();
        setLocation(to);
        getServer().print("[" + name + "] teleported to " + getServer().describe(to));
        if (from != to.getWorld()) getServer().getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
        return true;
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        getServer().print("[" + name + "] title '" + ChatColor.stripColor(title) + "' subtitle '" + ChatColor.stripColor(subtitle) + "' (" + fadeIn + "/" + stay + "/" + fadeOut + " ticks)");
    }

    /**
     * The location argument is ignored here; only the sound, volume and pitch are printed.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        getServer().print("[" + name + "] sound " + sound + " volume " + volume + " pitch " + pitch);
    }

    public boolean performCommand(String line) { return getServer().dispatch(this, line); }

    /** Nothing hides one player from another here. */
    public boolean canSee(Player player) { return true; }

    @Override
    protected List<ItemStack> dropList() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack stack : inventory.getContents()) if (stack != null && stack.getType() != Material.AIR) drops.add(stack);
        return drops;
    }

    /** A dead player stays online with an empty inventory until they respawn. */
    @Override
    protected void afterDeath() { inventory.clear(); }
}

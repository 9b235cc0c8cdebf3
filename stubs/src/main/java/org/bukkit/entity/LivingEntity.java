// Stand-in for the game server's LivingEntity: health, eyes and potion effects; health 0 kills it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {
    public LivingEntity(EntityType type, Location location) { super(type, location); }

    /**
     * Only zero or less does anything here, killing the entity; other values are dropped, unlike
     * the server, which stores health and rejects values above the maximum.
     */
    public void setHealth(double health) {
        if (health <= 0) die();
    }

    public Location getEyeLocation() {
        Location eye = getLocation();
        return new Location(eye.getWorld(), eye.getX(), eye.getY() + 1.62, eye.getZ(), eye.getYaw(), eye.getPitch());
    }

    public boolean addPotionEffect(PotionEffect effect) {
        getServer().print("[" + getName() + "] potion " + effect.getType().getName() + " for " + effect.getDuration() + " ticks, amplifier " + effect.getAmplifier());
        return true;
    }

    /** The items this entity drops on death. */
    protected List<ItemStack> dropList() { return new ArrayList<>(); }

    protected void die() {
        EntityDeathEvent event = new EntityDeathEvent(this, dropList());
        getServer().getPluginManager().callEvent(event);
        List<String> drops = new ArrayList<>();
        for (ItemStack drop : event.getDrops()) drops.add(drop.getType() + " x" + drop.getAmount());
        getServer().print(getName() + " died, dropping " + drops);
        afterDeath();
    }

    protected void afterDeath() { remove(); }
}

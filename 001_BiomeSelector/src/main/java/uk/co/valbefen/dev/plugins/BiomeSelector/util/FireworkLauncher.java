/*
 * Spawns a firework at the location and adds the effect to its meta, all inside the constructor:
 * building an instance is the launch, and the object keeps no state.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.util;

import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * Launches a firework carrying the effect at the location.
 */
public class FireworkLauncher {

    public FireworkLauncher(FireworkEffect effect, Location location) {
        Firework firework = (Firework) location.getWorld().spawnEntity(location, EntityType.FIREWORK);
        FireworkMeta meta = firework.getFireworkMeta();
        meta.addEffect(effect);
        firework.setFireworkMeta(meta);
    }
}

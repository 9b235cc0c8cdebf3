// Stand-in for the game server's Firework entity: setting its meta launches it.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
    private FireworkMeta meta = new FireworkMeta();

    public Firework(Location location) { super(EntityType.FIREWORK, location); }

    public FireworkMeta getFireworkMeta() { return meta.clone(); }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta.clone();
        getServer().print("firework at " + getServer().describe(location) + ": " + meta.getEffects());
    }
}

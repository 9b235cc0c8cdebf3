// Stand-in for the game server's Egg projectile.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Egg extends Projectile {
    public Egg(Location location, ProjectileSource shooter) { super(EntityType.EGG, location, shooter); }
}

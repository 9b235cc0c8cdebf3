// Stand-in for the game server's Arrow projectile.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Arrow extends Projectile {
    public Arrow(Location location, ProjectileSource shooter) { super(EntityType.ARROW, location, shooter); }
}

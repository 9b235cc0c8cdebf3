// Stand-in for the game server's Projectile.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private final ProjectileSource shooter;

    public Projectile(EntityType type, Location location, ProjectileSource shooter) {
        super(type, location);
        this.shooter = shooter;
    }

    public ProjectileSource getShooter() { return shooter; }
    /** Nothing bounces here: a projectile lands where the console says. */
    public void setBounce(boolean bounce) {}
}

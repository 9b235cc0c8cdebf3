// Stand-in for the game server's ProjectileHitEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;

public class ProjectileHitEvent extends Event {
    private final Projectile projectile;

    public ProjectileHitEvent(Projectile projectile) { this.projectile = projectile; }

    public Projectile getEntity() { return projectile; }
}

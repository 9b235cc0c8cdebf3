// Stand-in for the game server's ProjectileSource: whatever shot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}

// Stand-in for the game server's HumanEntity.
package org.bukkit.entity;

import org.bukkit.Location;

public class HumanEntity extends LivingEntity {
    public HumanEntity(EntityType type, Location location) { super(type, location); }
}

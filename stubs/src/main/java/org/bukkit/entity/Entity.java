// Stand-in for the game server's Entity: a thing with a place in a world.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private UUID uniqueId = UUID.randomUUID();
    protected Location location;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    protected void setUniqueId(UUID uniqueId) { this.uniqueId = uniqueId; }

    public UUID getUniqueId() { return uniqueId; }
    public String getName() { return type.name(); }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public Server getServer() { return getWorld().getServer(); }

    /** Moves the entity; the host uses it for spawns and teleports. */
    public void setLocation(Location location) { this.location = location.clone(); }

    public void remove() { getWorld().removeEntity(this); }

    /** The other entities of this world within x, y and z of this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity other : getWorld().getEntities()) {
            if (other == this) continue;
            Location at = other.getLocation();
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) near.add(other);
        }
        return near;
    }
}

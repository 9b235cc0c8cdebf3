// Stand-in for the game server's World: blocks that were set, the entities in it and what happens there.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class World {
    private final Server server;
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(Server server, String name) { this.server = server; this.name = name; }

    public String getName() { return name; }
    public Server getServer() { return server; }

    /**
     * Always gives x 0, y 64, z 0, unlike a Bukkit world, which returns its stored spawn point.
     */
    public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }

    public Block getBlockAt(int x, int y, int z) {
        Block block = blocks.get(x + "," + y + "," + z);
        return block != null ? block : new Block(this, x, y, z);
    }

    /** Keeps a block whose type was set, so that it is found again. */
    public void putBlock(Block block) { blocks.put(block.getX() + "," + block.getY() + "," + block.getZ(), block); }

    /** Players in this world first, then the other entities. */
    public List<Entity> getEntities() {
        List<Entity> all = new ArrayList<>();
        for (Player player : server.getOnlinePlayers()) if (player.getWorld() == this) all.add(player);
        all.addAll(entities);
        return all;
    }

    public void addEntity(Entity entity) { entities.add(entity); }
    public void removeEntity(Entity entity) { entities.remove(entity); }

    /**
     * Only prints a line and returns true, while a Bukkit explosion breaks blocks and hurts
     * entities.
     */
    public boolean createExplosion(Location location, float power, boolean setFire) {
        server.print("explosion at " + server.describe(location) + " power " + power + (setFire ? " with fire" : " without fire"));
        return true;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type == EntityType.FIREWORK ? new Firework(location) : type.isAlive() ? new LivingEntity(type, location) : new Entity(type, location);
        addEntity(entity);
        if (type != EntityType.FIREWORK) server.print(type + " spawned at " + server.describe(location));
        return entity;
    }
}

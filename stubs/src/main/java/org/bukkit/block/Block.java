// Stand-in for the game server's Block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private final String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return type; }

    public void setType(Material type) {
        this.type = type;
        world.putBlock(this);
    }

    /** A sign's state for the sign materials, a plain state for the rest. */
    public BlockState getState() {
        switch (type) {
            case SIGN: case SIGN_POST: case WALL_SIGN: case OAK_SIGN: case OAK_WALL_SIGN:
                // Shares this block's lines, so setLine takes effect at once, while a Bukkit state
                // changes the block only after update().
                return new Sign(this, lines);
            default:
                return new BlockState(this);
        }
    }
}

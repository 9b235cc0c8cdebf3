// Stand-in for the game server's Material: the names the plugins and their configs use, old and new.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, SAND, SANDSTONE, SMOOTH_SANDSTONE, SAPLING, OAK_SAPLING, LOG, LOG_2, SPRUCE_LOG,
    STRIPPED_SPRUCE_LOG, DIAMOND_BLOCK, BARRIER, SIGN, SIGN_POST, WALL_SIGN, OAK_SIGN, OAK_WALL_SIGN, SULPHUR,
    GUNPOWDER, ARROW, BOW, EGG, SNOWBALL, COMPASS, NETHER_STAR, FIREWORK_ROCKET;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public NamespacedKey getKey() { return new NamespacedKey("minecraft", name().toLowerCase()); }

    public BlockData createBlockData() { return new BlockData(this); }
}

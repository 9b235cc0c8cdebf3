// Stand-in for the game server's block data.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData {
    private final Material material;

    public BlockData(Material material) { this.material = material; }

    public String getAsString() { return material.getKey().toString(); }
}

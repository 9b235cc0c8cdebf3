// Stand-in for the game server's BlockState.
package org.bukkit.block;

public class BlockState {
    public BlockState(Block block) {}
}

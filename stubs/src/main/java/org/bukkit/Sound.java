// Stand-in for the game server's sounds.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_PLING, BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP
}

// Stand-in for the game server's SignChangeEvent.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public class SignChangeEvent extends CancellableEvent {
    private final Player player;
    private final String[] lines;

    public SignChangeEvent(Player player, String[] lines) {
        this.player = player; this.lines = lines;
    }

    public Player getPlayer() { return player; }
    public String[] getLines() { return lines; }
    public void setLine(int index, String line) { lines[index] = line; }
}

// Stand-in for the game server's sign state: its four lines.
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines;

    public Sign(Block block, String[] lines) {
        super(block);
        this.lines = lines;
    }

    public String[] getLines() { return lines.clone(); }

    public void setLine(int index, String line) { lines[index] = line; }
}

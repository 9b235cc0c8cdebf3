// Stand-in for the game server's firework colours.
package org.bukkit;

public class Color {
    public static final Color RED = new Color("RED"), ORANGE = new Color("ORANGE"), YELLOW = new Color("YELLOW"), PURPLE = new Color("PURPLE");
    private final String name;

    private Color(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}

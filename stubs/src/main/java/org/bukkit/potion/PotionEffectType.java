// Stand-in for the game server's potion effect types.
package org.bukkit.potion;

public class PotionEffectType {
    public static final PotionEffectType HEAL = new PotionEffectType("HEAL"), SATURATION = new PotionEffectType("SATURATION");
    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    public String getName() { return name; }
}

// Stand-in for the game server's PlayerEggThrowEvent, fired when a thrown egg lands.
package org.bukkit.event.player;

import org.bukkit.entity.Egg;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public class PlayerEggThrowEvent extends PlayerEvent {
    private final Egg egg;
    private boolean hatching;
    private byte numHatches;
    private EntityType hatchingType;

    public PlayerEggThrowEvent(Player player, Egg egg, boolean hatching, byte numHatches, EntityType hatchingType) {
        super(player);
        this.egg = egg; this.hatching = hatching; this.numHatches = numHatches; this.hatchingType = hatchingType;
    }

    public Egg getEgg() { return egg; }
    public boolean isHatching() { return hatching; }
    public void setHatching(boolean hatching) { this.hatching = hatching; }
    /**
     * There is no setter here; the server's event also lets the hatch count and hatching type be
     * changed.
     */
    public byte getNumHatches() { return numHatches; }
    public EntityType getHatchingType() { return hatchingType; }
}

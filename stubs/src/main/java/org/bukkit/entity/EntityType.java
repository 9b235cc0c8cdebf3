// Stand-in for the game server's entity types.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true), ZOMBIE(true), SKELETON(true), CREEPER(true), COW(true), PIG(true), CHICKEN(true),
    ARROW(false), SNOWBALL(false), EGG(false), DROPPED_ITEM(false), FIREWORK(false);

    private final boolean alive;

    EntityType(boolean alive) { this.alive = alive; }

    public boolean isAlive() { return alive; }
}

// Stand-in for the game server's namespaced keys.
package org.bukkit;

public class NamespacedKey {
    private final String namespace, key;

    public NamespacedKey(String namespace, String key) { this.namespace = namespace; this.key = key; }

    @Override
    public String toString() { return namespace + ":" + key; }
}

// Stand-in for the game server's ServicesManager: one provider per service.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, Object> providers = new HashMap<>();

    /**
     * Replaces any earlier provider for the service; Bukkit keeps several, ranked by priority.
     */
    public <T> void register(Class<T> service, T provider) { providers.put(service, provider); }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = providers.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }
}

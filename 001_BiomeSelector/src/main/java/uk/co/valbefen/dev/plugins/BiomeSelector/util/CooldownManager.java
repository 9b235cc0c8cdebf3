/*
 * Tracks, for each player UUID, when a cooldown started and answers whether it is still running
 * and how long is left. startCooldown records a start only when isOnCooldown reports none.
 * isOnCooldown also deletes entries whose time has passed, so the map keeps only starts not yet
 * checked after they expired. formatDuration turns a count of seconds into short text for
 * messages.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.util;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;

public class CooldownManager {

    private BiomeSelector plugin;
    /**
     * Start times in epoch milliseconds, taken from System.currentTimeMillis.
     */
    private HashMap<UUID, Long> lastUse;
    private Integer cooldownSeconds;

    public CooldownManager(BiomeSelector plugin, int cooldownSeconds) {
        this.plugin = plugin;

        lastUse = new HashMap<>();
        this.cooldownSeconds = cooldownSeconds;
    }

    public HashMap<UUID, Long> getLastUse() {
        return lastUse;
    }

    public void setCooldownSeconds(int cooldownSeconds) {
        lastUse.clear(); // Clears all existing cooldowns
        this.cooldownSeconds = cooldownSeconds;
    }

    /**
     * A running cooldown is not restarted: the method returns false and leaves the start time
     * unchanged.
     */
    public boolean startCooldown(Player player) {
        if(!isOnCooldown(player)) {
            lastUse.put(player.getUniqueId(), System.currentTimeMillis());
            return true;
        }

        return false;
    }

    public boolean isOnCooldown(Player player) {
        if(getLastUse().containsKey(player.getUniqueId())) {

            // Expiry is inclusive: with 90 s, a check exactly 90,000 ms after the start counts as
            // expired and removes the entry.
            if ((System.currentTimeMillis() - getLastUse().get(player.getUniqueId())) >= (1000 * this.cooldownSeconds)) {
                getLastUse().remove(player.getUniqueId());
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Rounds the remaining milliseconds up to whole seconds. Started at 10,500 ms with 90 s, and
     * now at 50,200 ms, leaves 50,300 ms and gives 51. Returns 0 with no entry, but an expired
     * entry not yet cleared can give zero or less.
     */
    public long getRemainingSeconds(Player player) {

        if (getLastUse().containsKey(player.getUniqueId())) {
            return (getLastUse().get(player.getUniqueId()) + 1000L * cooldownSeconds - System.currentTimeMillis() + 999L) / 1000;
        }

        return 0L;
    }

    /**
     * Takes seconds and removes whole days, hours and minutes in turn. 90061 gives "1d 1h 1m 1s".
     * Zero parts are left out, so 3605 gives "1h 5s" and 0 gives an empty string.
     */
    public String formatDuration(Long duration) {
        String formatted = "";
        int x, d, h, m, s;
        x = (int) (duration / 86400);
        if (x > 0) {
            d = x;
            duration = duration - (86400 * x);
        } else {
            d = 0;
        }
        x = (int) (duration / 3600);
        if (x > 0) {
            h = x;
            duration = duration - (3600 * x);
        } else {
            h = 0;
        }
        x = (int) (duration / 60);
        if (x > 0) {
            m = x;
            duration = duration - (60 * x);
        } else {
            m = 0;
        }
        s = duration.intValue();

        if (d > 0) {
            formatted = d + "d" + " ";
        }
        if (h > 0) {
            formatted = formatted + h + "h" + " ";
        }
        if (m > 0) {
            formatted = formatted + m + "m" + " ";
        }
        if (s > 0) {
            formatted = formatted + s + "s" + " ";
        }

        return formatted.trim();
    }
}

package uk.co.valbefen.dev.plugins.DeathStare.support;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

import uk.co.valbefen.dev.plugins.DeathStare.DeathStare;

/**
 * Tracks per-player stare cooldowns.
 */
public class StareCooldown
{
	private DeathStare plugin;
	private HashMap<UUID, Long> cooldowns;
	private Integer cooldownSeconds;

	public StareCooldown(DeathStare instance, int wait)
	{
		plugin = instance;
		cooldowns = new HashMap<>();
		cooldownSeconds = wait;
	}

	public HashMap<UUID, Long> getCooldowns() {
		return cooldowns;
	}
	
	/**
	 * Attempts to start a cooldown for a player.
	 * @param   p The player to start for.
	 * @return  true If the player was added to cooldown.
	 */
	public boolean tryStartCooldown(Player p)
	{
		// isOnCooldown also clears an expired entry, so an expired player gets a fresh timestamp
		// here.
		if (!(isOnCooldown(p)))
		{
			cooldowns.put(p.getUniqueId(), System.currentTimeMillis());
			return true;
		}
		return false;
	}
	
	/**
	 * Boolean to determine whether a player is in cooldown.
	 * Expired cooldowns are removed.
	 * @param   p The player object.
	 * @return  true If the player is cooling down.
	 */
	public boolean isOnCooldown(Player p)
	{
		if (getCooldowns().containsKey(p.getUniqueId()))
		{
			// The cooldown ends once the elapsed time reaches cooldownSeconds * 1000 ms. With 5
			// seconds, 4999 ms still counts as cooling down and 5000 ms does not. An expired entry
			// is removed here, so the map only holds live cooldowns.
			if (System.currentTimeMillis() - getCooldowns().get(p.getUniqueId()) >= 1000 * cooldownSeconds) 
			{		
			    getCooldowns().remove(p.getUniqueId());
			    return false;
			} 
			else 
			{
				return true;
			}
		}
		return false;		
	}

	/**
	 * Gets remaining time for a player.
	 * @param   p The player object.
	 * @return  The remaining seconds.
	 */
	public long getRemainingSeconds(Player p)
	{
		if (getCooldowns().containsKey(p.getUniqueId()))
		{
			// The remaining milliseconds, rounded up to whole seconds. A start at 10.7 s with a 5 s
			// cooldown, checked at 12.2 s, leaves 3.5 s and gives 4.
			return ((getCooldowns()
				.get(p.getUniqueId())) + 1000L * cooldownSeconds - System.currentTimeMillis() + 999) / 1000;
		}
		return 0;
	}
	
	/**
	 * Formats a duration in seconds to a readable format.
	 * @param   seconds The seconds to format.
	 * @return          The formatted string.
	 */
	public String formatDuration(Long seconds)
	{
		String retString = "";
		
		// Zero parts are left out. 90061 gives "1d 1h 1m 1s", and 0 gives an empty string.
		int days = (int) (seconds / 86400);
			if (days > 0) seconds = seconds - (days * 86400);
		int hours = (int) (seconds / 3600);
			if (hours > 0) seconds = seconds - (hours * 3600);
		int minutes = (int) (seconds / 60);
			if (minutes > 0) seconds = seconds - (minutes * 60);
		
		if (days > 0) retString = days + "d ";
		if (hours > 0) retString += hours + "h ";
		if (minutes > 0) retString += minutes + "m ";
		if (seconds > 0) retString += seconds + "s ";
				
		return retString.trim();
	}
}

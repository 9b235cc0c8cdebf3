/*
 * Bootstraps the plugin and finds which visible player another player is looking at. onEnable
 * saves the config defaults, creates the shared logger and the empty enabledPlayers list, then
 * registers the command executor and the player listener. Both of those read and change that list
 * through getEnabledPlayers. The listener calls getPlayerTarget with the configured range.
 */
package uk.co.valbefen.dev.plugins.DeathStare;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.BlockIterator;

import uk.co.valbefen.dev.plugins.DeathStare.Executors.DSExecutor;
import uk.co.valbefen.dev.plugins.DeathStare.Listeners.PlayerListener;
import uk.co.valbefen.dev.plugins.DeathStare.Utilities.CustomLogger;

public class DeathStare extends JavaPlugin {
	private Server server;
	private PluginManager manager;
	private CustomLogger log;
	
	/**
	 * UUIDs of players who have toggled staring on. The executor adds and removes entries, and the
	 * listener checks them and drops a player when they quit.
	 */
	private ArrayList<UUID> enabledPlayers;
	
	@Override
	public void onEnable() {
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		server = getServer();
		manager = getServer().getPluginManager();
		log = new CustomLogger(this);
		
		enabledPlayers = new ArrayList<UUID>();
		
		getCommand("DeathStare").setExecutor(new DSExecutor(this));
		
		getManager().registerEvents(new PlayerListener(this), this);
	}
	
	@Override
	public void onDisable() {
		getEnabledPlayers().clear();
	}
	
	public Server getPluginServer() { return server; }
	public PluginManager getManager() { return manager; }
	public CustomLogger getLog() { return log; }
	
	public ArrayList<UUID> getEnabledPlayers() { return enabledPlayers; }
	
	@SuppressWarnings("deprecation")
	public Player getPlayerTarget(Player player, Integer range) {
		List<Entity> nearbyEntities = player.getNearbyEntities(range, range, range);
		
		ArrayList<LivingEntity> livingEntities = new ArrayList<LivingEntity>();
		
		for (Entity entity : nearbyEntities) if (entity instanceof LivingEntity) livingEntities.add((LivingEntity)entity);
		
		BlockIterator bItr = new BlockIterator(player, range);
		
		Block currentBlock;
		LivingEntity currentEntity;
		
		int bx, by, bz;
		double ex, ey, ez;
		
		while (bItr.hasNext()) {
			currentBlock = bItr.next();
			
			bx = currentBlock.getX();
			by = currentBlock.getY();
			bz = currentBlock.getZ();
			
			for (int i = 0; i < livingEntities.size(); i++){
				currentEntity = livingEntities.get(i);
				
				Location currentEntityLocation = currentEntity.getLocation();
				
				ex = currentEntityLocation.getX();
				ey = currentEntityLocation.getY(); 
				ez = currentEntityLocation.getZ();
				
				// First visible player whose position lies within a loose box around a block on the line of sight
				if (currentEntity instanceof Player && player.canSee((Player) currentEntity)) {
					// For a block at x=10, an entity counts when 9.25 <= x <= 11.75. For a block
					// at y=64, it counts when 63 <= y <= 66.5.
					if ((bx-.75 <= ex && ex <= bx+1.75) && 
						  (bz-.75 <= ez && ez <= bz+1.75) && 
						  (by-1 <= ey && ey <= by+2.5)) return (Player) currentEntity;
				}
			}
		}
		
		return null;
	}
}

/*
 * The main plugin class. On enable it creates the data folder, the config wrapper, the logger and
 * the cooldown tracker, registers the /deathstare and /stare executors and the player listener,
 * then starts metrics and an update check. The command and listener classes receive this instance
 * and reach shared state through its getters, most of all the in-memory list of player UUIDs with
 * staring switched on. Two ray searches walk the blocks in a player's line of sight and return the
 * first entity standing near one of them, and the listener uses them to choose what to kill.
 */
package uk.co.valbefen.dev.plugins.DeathStare;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.BlockIterator;

import uk.co.valbefen.dev.plugins.DeathStare.commands.DeathStareCommand;
import uk.co.valbefen.dev.plugins.DeathStare.commands.StareCommand;
import uk.co.valbefen.dev.plugins.DeathStare.listeners.PlayerListener;
import uk.co.valbefen.dev.plugins.DeathStare.utils.MessageLogger;
import uk.co.valbefen.dev.plugins.DeathStare.utils.Metrics;
import uk.co.valbefen.dev.plugins.DeathStare.support.PluginConfig;
import uk.co.valbefen.dev.plugins.DeathStare.support.StareCooldown;
import uk.co.valbefen.dev.plugins.DeathStare.utils.UpdateChecker;

public class DeathStare extends JavaPlugin
{
	/**
	 * Class File Wide Variables
	 */
	private PluginManager manager;
	private MessageLogger log;
	private PluginConfig config;
	private StareCooldown stareCooldown;
	private File configFile;
	/**
	 * Holds the UUIDs of players with staring switched on. StareCommand adds and removes entries,
	 * PlayerListener reads them and may drop one on quit. The list lives only in memory, so it
	 * starts empty on each enable.
	 */
	private List<UUID> toggled;
	
	@Override
	public void onEnable()
	{
		File configFolder = new File(getDataFolder().getAbsolutePath());
		
		// Makes sure the data folder exists before PluginConfig is handed a file inside it.
		configFolder.mkdirs();
		
		this.configFile = new File(configFolder, "config.yml");
		this.manager = getServer().getPluginManager();
		this.log = new MessageLogger(this);
		this.config = new PluginConfig(this, this.getConfigFile());
		// This must come after the PluginConfig is built, because Cooldown-Time is read from it
		// here, once.
		this.stareCooldown = new StareCooldown(this, this.getCustomConfig().getInt("Cooldown-Time"));
		
		this.toggled = new ArrayList<UUID>();
		
	    getCommand("deathstare").setExecutor(new DeathStareCommand(this));
	    getCommand("stare").setExecutor(new StareCommand(this));
	    
		getManager().registerEvents(new PlayerListener(this), this);	    
	    
	    this.setupMetrics();
	    this.checkUpdates();
	}
	
	
	/**
	 * Public Getter Methods
	 */
	public PluginManager getManager() { return this.manager; }
	public MessageLogger getLog() { return this.log; }
	public StareCooldown getStareCooldown() { return this.stareCooldown; }
	public PluginConfig getCustomConfig() { return this.config; }
	public File getConfigFile() { return this.configFile; }
	
	public List<UUID> getToggledPlayers() { return this.toggled; }
	
	/**
	 * Nearby living entities are collected first, in a cube reaching range blocks each way. Then
	 * each block along the line of sight is tested in order from the player outwards, so the
	 * nearest block with a visible player beside it decides the result. Returns null when nothing
	 * matches.
	 */
	public Player getPlayerTarget(Player player, Integer range)
	{
		List<Entity>   nearbyE = player.getNearbyEntities(range, range, range);
		ArrayList<LivingEntity> livingE = new ArrayList<LivingEntity>();

		for (Entity e : nearbyE) 
		{
			if (e instanceof LivingEntity) 
			{
				livingE.add((LivingEntity) e);
			}
		}

		BlockIterator bitr = new BlockIterator(player, range);
	 
		while (bitr.hasNext()) 
		{
			Block block = bitr.next();
			int blockX = block.getX();
			int blockY = block.getY();
			int blockZ = block.getZ();
			for (LivingEntity e : livingE) 
			{
				Location loc = e.getLocation();
				double entityX = loc.getX();
				double entityY = loc.getY();
				double entityZ = loc.getZ();
	           	
				// Only players this player can see count. Other living entities are collected but
				// passed over here.
				if(e instanceof Player)
				{
					if(player.canSee((Player) e))
					{
						// The match box is wider than the block. For a block at (10, 64, 20), an
						// entity matches at x 9.25 to 11.75, z 19.25 to 21.75 and y 63 to 66.5, so
						// a player standing at (10.5, 64, 20.5) is hit.
						if (     (blockX - 0.75 <= entityX && entityX <= blockX + 1.75)
							&&   (blockZ - 0.75 <= entityZ && entityZ <= blockZ + 1.75)
							&&   (blockY - 1 <= entityY && entityY <= blockY + 2.5))
						{
							return (Player) e;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Uses the same ray search as getPlayerTarget, but any living entity matches and there is no
	 * visibility test. At the nearest matching block, the entity that comes first in the nearby
	 * list wins.
	 */
	public LivingEntity getLivingTarget(Player player, Integer range)
	{
		List<Entity>   nearbyE = player.getNearbyEntities(range, range, range);
		ArrayList<LivingEntity> livingE = new ArrayList<LivingEntity>();

		for (Entity e : nearbyE) 
		{
			if (e instanceof LivingEntity) 
			{
				livingE.add((LivingEntity) e);
			}
		}

		BlockIterator bitr = new BlockIterator(player, range);
	 
		while (bitr.hasNext()) 
		{
			Block block = bitr.next();
			int blockX = block.getX();
			int blockY = block.getY();
			int blockZ = block.getZ();
			for (LivingEntity e : livingE) 
			{
				Location loc = e.getLocation();
				double entityX = loc.getX();
				double entityY = loc.getY();
				double entityZ = loc.getZ();
	           	
				if (     (blockX - 0.75 <= entityX && entityX <= blockX + 1.75)
					&&   (blockZ - 0.75 <= entityZ && entityZ <= blockZ + 1.75)
					&&   (blockY - 1 <= entityY && entityY <= blockY + 2.5))
				{
					return e;
				}
			}
		}
		
		return null;
	}
	
	public void setupMetrics()
	{
		try 
		{
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		    getLog().info("The metrics system has been started!");
		} catch (IOException e) 
		{
			getLog().warn("The metrics system failed to submit the stats!");
		}
	}
	
	public void checkUpdates()
	{
		// The check always runs. Check-For-Updates only decides whether its result is logged, and
		// each of the four handled results logs its own message.
		UpdateChecker check = new UpdateChecker(this, 2835);
		check.check();
	      
		if (getCustomConfig().getBoolean("Check-For-Updates"))
		{
			if(check.getResult() == UpdateChecker.Result.UPDATE_FOUND)
			{
				getLog().warn("There is a update ready to be downloaded! You are using " + check.getCurrentVersion() + ", the new version is " + check.getLatestVersion() + "!");
		    }
			if(check.getResult() == UpdateChecker.Result.UPDATE_NOT_FOUND)
			{
				getLog().info("No update was found, latest is " + check.getLatestVersion() + "!");
		    }
			if(check.getResult() == UpdateChecker.Result.DEV_BUILD)
			{
		    	getLog().info("Looks like you are using a dev build. You are using " + check.getCurrentVersion() + ", latest is " + check.getLatestVersion() + "!");
		    }
			if(check.getResult() == UpdateChecker.Result.API_FAIL)
			{
		    	getLog().warn("Failed to check for update.");
		    }
		}
	}
}

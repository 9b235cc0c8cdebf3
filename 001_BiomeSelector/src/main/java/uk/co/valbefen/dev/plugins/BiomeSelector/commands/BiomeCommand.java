package uk.co.valbefen.dev.plugins.BiomeSelector.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.BiomeItem;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.FireworkLauncher;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.TitleSender;
import uk.co.valbefen.dev.plugins.BiomeSelector.util.NoteSound;

/**
 * Handles the biome command: no arguments opens the menu, one argument teleports the sender, and
 * two arguments teleport the named player. Tab completion covers the biome and player arguments.
 */
public class BiomeCommand implements TabExecutor
{

	private BiomeSelector plugin;

	public BiomeCommand(BiomeSelector plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String commandLabel, String[] args)
	{
		// If length == 0, return an empty list
		if (args.length == 0)
		{
			return new ArrayList<>();
		}

		// Biome argument
		else if (args.length == 1)
		{
			// Biome suggestions depend on the player's warp permissions, so senders that are not
			// players get none.
			if (!(sender instanceof Player))
			{
				return new ArrayList<>();
			}

			// A list of biomes the player can visit (based on their permission)
			List<String> biomes = new ArrayList<>();
			
			// Fetch player instance
			Player player = (Player) sender;

			// Make sure there are biomes
			Set<String> s = this.plugin.getBiomesStore().getSection("Biomes").getKeys(false);
			if (s != null && s.size() >= 1)
			{
				for (String string : s)
				{
					if (plugin.getBiomesStore().contains("Biomes." + string))
					{
						// Keys under "Biomes" are parsed as slot numbers, so a non-numeric key
						// throws NumberFormatException here.
						BiomeItem wItem = this.plugin.getBiomeItem(Integer.parseInt(string));
						if (wItem == null)
							continue;
						if (!wItem.canUse(player))
							continue;
						// Lower-cased to match the command, which lower-cases its argument before
						// looking up the warp name.
						biomes.add(wItem.getWarpName().toLowerCase());
					}
				}

				if (biomes.size() == 0)
				{
					return new ArrayList<>();
				}

				return biomes;
			}
			return new ArrayList<>();
		}

		// Player argument
		else if (args.length == 2)
		{
			// Player names are only suggested to senders who may teleport others.
			if (!this.plugin.getLog().senderHasPermission(sender, "biomeselector.biomes.others"))
			{
				return new ArrayList<>();
			}

			ArrayList<String> players = new ArrayList<>();
			for (Player p : this.plugin.getServer().getOnlinePlayers())
			{
				players.add(p.getName());
			}

			return players;
		}

		// Else return an empty list
		else
			return new ArrayList<>();
	}

	@Override
	// Check if correct number of arguments
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args)
	{
		// If player requests the biome menu
		if (args.length == 0)
		{
			// Is player?
			if (!(sender instanceof Player))
			{
				this.plugin.getLog().sendMessage(sender, "&cOnly players can open menus!");
				return true;
			}

			// Cast sender
			Player player = (Player) sender;

			// check permissions
			if (!this.plugin.getLog().senderHasPermission(player, "biomeselector.biomes.menu"))
			{
				this.plugin.getLog().sendMessage(player, "&cYou have insufficient permissions to perform that.");
				return true;
			}

			// Check for cooldown
			if (this.plugin.getCustomConfig().getBoolean("UseCooldown") && this.plugin.getCustomConfig().getBoolean("UseCooldownOnGUI"))
			{
				if (this.plugin.getCooldownManager().isOnCooldown(player) && !this.plugin.getLog().senderHasPermission(player, "biomeselector.biomes.bypass"))
				{
					String time = this.plugin.getCooldownManager().formatDuration(this.plugin.getCooldownManager().getRemainingSeconds(player));
					this.plugin.getLog().sendMessage(player, "&4Sorry! &cYou must wait another &e" + time + " &cbefore you can switch biome again!");
					return true;
				}
				// This runs once the check passes, so holders of the bypass permission are also
				// put on cooldown. Opening the menu alone starts the cooldown.
				this.plugin.getCooldownManager().startCooldown(player);
			}

			// Get rows as integer
			int rows = this.plugin.getCustomConfig().getInt("Menu.Rows");
			// With -1 or 0 the menu falls back to 2 rows (18 slots). Values above 6 are capped at
			// 6 rows (54 slots), the largest chest menu.
			if (rows != -1 && rows != 0)
			{
				if (rows > 6 || rows * 9 > 54)
				{
					rows = 6;
				}
			}
			else
			{
				rows = 2;
			}

			// Create the inventory
			Inventory inventory = this.plugin.getServer().createInventory(null, rows * 9, this.plugin.getLog().colorize(this.plugin.getCustomConfig().getString("Menu.Title")));

			// Get biomes and add as we go
			Set<String> s = this.plugin.getBiomesStore().getSection("Biomes").getKeys(false);
			if (s != null && s.size() >= 1)
			{
				boolean added = false;
				for (String str : s)
				{
					// Skip slots outside the menu
					if (Integer.parseInt(str) - 1 >= rows * 9)
					{
						// Keys are 1-based slots, so with 2 rows key 19 maps to index 18, which is
						// outside the menu. Only that key is skipped, so the keys may be in any
						// order.
						continue;
					}

					// Make sure biome slot exists
					if (this.plugin.getBiomesStore().contains("Biomes." + str))
					{
						// Get Warp item
						BiomeItem wItem = this.plugin.getBiomeItem(Integer.parseInt(str));
						if (wItem == null)
							continue;

						// Split multi-line lore and add the cost line
						ItemStack mat = wItem.toItemStack();
						if (mat.getItemMeta() != null)
						{
							ItemMeta meta = mat.getItemMeta();

							List<String> lore = new ArrayList<>();
							if (meta.getLore() != null)
							{
								for (String string : meta.getLore())
								{
									// Each lore entry shows as one line, so entries with embedded
									// newlines are split into separate lines.
									if (string.contains("\n"))
									{
										lore.addAll(Arrays.asList(string.split("\n")));
									}
									else
										lore.add(string);
								}
							}

							if (this.plugin.getCustomConfig().getBoolean("AddCostOnLore") && this.plugin.getCustomConfig().getBoolean("UseEconomy"))
							{
								if (this.plugin.getEconomy() != null)
								{
									String format = this.plugin.getCustomConfig().getString("LoreCostFormat");
									// quoteReplacement stops a '$' or '\' in the formatted
									// price from being read as a group reference by
									// replaceAll. For example, "$5.00" would otherwise throw.
									format = format.replaceAll("&price", Matcher.quoteReplacement(this.plugin.getEconomy().format(wItem.getPrice()).trim()));
									lore.add(this.plugin.getLog().colorize(format));
								}
							}
							meta.setLore(lore);
							// getItemMeta hands back a copy, so the edited meta must be set
							// again for the lore to show.
							mat.setItemMeta(meta);
						}

						// The item is prepared either way, but it is only placed when the player
						// has permission, so other slots stay empty.
						if (wItem.canUse(player))
						{
							inventory.setItem(Integer.parseInt(str) - 1, mat);
							added = true;
						}
					}
				}

				// Reached when no permitted item fits inside the menu.
				if (!added)
				{
					this.plugin.getLog().sendMessage(player, "&cYou do not have access to any valid slots.");
					return true;
				}

				// Show inventory to player
				player.openInventory(inventory);

				NoteSound.NOTE_PLING.play(player, 10F, 1.0F);

				// Track the player as a viewer of this menu
				if (!this.plugin.getBiomeViewers().containsKey(player.getUniqueId()))
					this.plugin.getBiomeViewers().put(player.getUniqueId(), inventory);

				// Console logging
				this.plugin.getLog().logInfo(player.getName() + " (" + player.getUniqueId() + ") issued server command: /biomes");

			}
			else
			{
				this.plugin.getLog().sendMessage(player, "&cDid not find any valid slots.");
				return true;
			}
			return true;
		}

		// Teleport Player to biome
		else if (args.length == 1)
		{
			// Is player?
			if (!(sender instanceof Player))
			{
				this.plugin.getLog().sendMessage(sender, "&cYou must provide the player to teleport from console!");
				return true;
			}

			// Cast sender
			Player player = (Player) sender;

			// Apply lowerCase transform
			String biome = args[0].toLowerCase();

			// Get Warp item
			BiomeItem wItem = this.plugin.getBiomeItemFromWarpName(biome);

			// Make sure item is valid
			if (wItem == null)
			{
				this.plugin.getLog().sendMessage(player, "&cThat biome warp is invalid.");
				return true;
			}

			// Check if player has permission for warp
			if (!wItem.canUse(player))
			{
				this.plugin.getLog().sendMessage(player, "&cYou have insufficient permissions to perform that.");
				return true;
			}

			// Check if location is valid
			if (wItem.getLocation() == null)
			{
				this.plugin.getLog().sendMessage(player, "&cThe location for that biome has not properly been configured or there is an issue with its location.");
				return true;
			}

			// Check for cooldown
			if (this.plugin.getCustomConfig().getBoolean("UseCooldown"))
			{
				if (this.plugin.getCooldownManager().isOnCooldown(player) && !this.plugin.getLog().senderHasPermission(player, "biomeselector.biomes.bypass"))
				{
					String time = this.plugin.getCooldownManager().formatDuration(this.plugin.getCooldownManager().getRemainingSeconds(player));
					this.plugin.getLog().sendMessage(player, "&4Sorry! &cYou must wait another &e" + time + " &cbefore you can switch biome again!");
					return true;
				}
			}

			// Declare & initialize
			String title, sub;
			Double cost = wItem.getPrice();

			String main = this.plugin.getCustomConfig().getString("TeleportTitles.Main").replaceAll("&biome", wItem.getName().trim());
			String s = this.plugin.getCustomConfig().getString("TeleportTitles.Sub").replaceAll("&biome", wItem.getName().trim());

			if (this.plugin.getCustomConfig().getBoolean("UseEconomy") && this.plugin.getEconomy() != null)
			{
				// Attempt to deduct money from account
				if (!this.plugin.getEconomy().withdrawPlayer(player, cost).transactionSuccess())
				{
					this.plugin.getLog().sendMessage(player, "&4The transaction failed - &cYou do not have enough money.");
					double bal = this.plugin.getEconomy().getBalance(player);

					// Colours based on balance
					String c = "&c";
					// Balance colour: 50 or less is red, up to 1000 is green, and anything higher
					// is gold.
					if (bal <= 50)
						c = "&c";
					else if (bal <= 1000)
						c = "&a";
					else
						c = "&6";

					this.plugin.getLog().sendMessage(player, "&bCosts: &a" + this.plugin.getEconomy().format(cost) + "&b. &eBalance: " + c + this.plugin.getEconomy().format(this.plugin.getEconomy().getBalance(player)));
					return true;
				}

				// Replace the &price placeholder with the formatted cost
				title = main.replaceAll("&price", Matcher.quoteReplacement(this.plugin.getEconomy().format(cost).trim()));
				sub = s.replaceAll("&price", Matcher.quoteReplacement(this.plugin.getEconomy().format(cost).trim()));
				// The level-up sound only plays when a payment was taken.
				player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.5F, 3.0F);
			}
			else
			{
				// Remove the &price placeholder
				title = main.replaceAll("&price", "");
				sub = s.replaceAll("&price", "");
			}

			// The cooldown starts once any payment has gone through, so a failed payment leaves the
			// player free to try again.
			if (this.plugin.getCustomConfig().getBoolean("UseCooldown"))
				this.plugin.getCooldownManager().startCooldown(player);

			// Teleport player (Single line :D)
			player.teleport(wItem.getLocation());

			// Titles on teleport?
			if (this.plugin.getCustomConfig().getBoolean("TitlesOnTeleport"))
				TitleSender.sendTitle(player, 15, 100, 15, this.plugin.getLog().colorize(title), this.plugin.getLog().colorize(sub));

			// If firework on teleport is enabled
			if (this.plugin.getCustomConfig().getBoolean("TeleportFirework"))
			{
				// Create the firework instance
				FireworkEffect effect = FireworkEffect.builder().flicker(true).trail(false).withColor(Color.YELLOW).withColor(Color.ORANGE).with(FireworkEffect.Type.BALL_LARGE).withFade(Color.RED).withColor(Color.YELLOW).withColor(Color.ORANGE)
						.withFade(Color.RED).trail(true).withColor(new Color[] { Color.RED, Color.PURPLE }).withFade(Color.PURPLE).with(FireworkEffect.Type.STAR).trail(true).build();
				// Launch the firework
				new FireworkLauncher(effect, player.getEyeLocation());
				// Potion durations are in ticks, so 20 lasts one second. Amplifier 3 gives level
				// IV.
				player.addPotionEffect(new PotionEffect(PotionEffectType.HEAL, 20, 3));
				player.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, 20, 3));
			}

			this.plugin.getLog().sendMessage(player, "&aTeleported to the " + wItem.getName() + " &r&abiome.");
			this.plugin.getLog().logInfo(player.getName() + " (" + player.getUniqueId() + ") issued server command: /biome " + args[0]);
			return true;
		}

		// Teleport targetPlayer to biome
		else if (args.length == 2)
		{
			// Apply lowerCase transform
			String biome = args[0].toLowerCase();

			// Get Warp item
			BiomeItem wItem = this.plugin.getBiomeItemFromWarpName(biome);

			// Get player
			UUID uuid = BiomeSelector.getUUID(this.plugin.getLog().sanitize(args[1]));
			// Reached when the name cannot be resolved to a UUID. An offline but known player is
			// caught by the check below.
			if (uuid == null)
			{
				this.plugin.getLog().sendMessage(sender, "&cThat player is not valid.");
				return true;
			}
			Player player = this.plugin.getServer().getPlayer(uuid);
			if (player == null)
			{
				this.plugin.getLog().sendMessage(sender, "&cThat player is not online or valid.");
				return true;
			}

			// More validation
			if (wItem == null)
			{
				this.plugin.getLog().sendMessage(sender, "&cThat biome warp is invalid.");
				return true;
			}

			// This path can be used from the console. It charges nothing and applies no cooldown.
			// The target's permission for the warp is checked, not the sender's.
			if (!this.plugin.getLog().senderHasPermission(sender, "biomeselector.biomes.others"))
			{
				this.plugin.getLog().sendMessage(sender, "&cYou have insufficient permission to teleport other players.");
				return true;
			}

			// Check if player has permission for warp
			if (!wItem.canUse(player))
			{
				this.plugin.getLog().sendMessage(sender, "&cThat player has insufficient permissions to perform that.");
				return true;
			}

			// Check if location is valid
			if (wItem.getLocation() == null)
			{
				this.plugin.getLog().sendMessage(sender, "&cThe location for that biome has not properly been configured or there is an issue with its location.");
				return true;
			}

			// Teleport player (Single line :D)
			player.teleport(wItem.getLocation());

			// Titles on teleport?
			if (this.plugin.getCustomConfig().getBoolean("TitlesOnTeleport"))
			{
				// Nothing is charged here, so the &price placeholder is removed.
				String t = this.plugin.getCustomConfig().getString("TeleportTitles.Main").replaceAll("&biome", wItem.getName()).replaceAll("&price", "");
				String s = this.plugin.getCustomConfig().getString("TeleportTitles.Sub").replaceAll("&biome", wItem.getName()).replaceAll("&price", "");
				TitleSender.sendTitle(player, 15, 100, 15, this.plugin.getLog().colorize(t), this.plugin.getLog().colorize(s));
			}

			// If firework on teleport is enabled
			if (this.plugin.getCustomConfig().getBoolean("TeleportFirework"))
			{
				// Create the firework instance
				FireworkEffect effect = FireworkEffect.builder().flicker(true).trail(false).withColor(Color.YELLOW).withColor(Color.ORANGE).with(FireworkEffect.Type.BALL_LARGE).withFade(Color.RED).withColor(Color.YELLOW).withColor(Color.ORANGE)
						.withFade(Color.RED).trail(true).withColor(new Color[] { Color.RED, Color.PURPLE }).withFade(Color.PURPLE).with(FireworkEffect.Type.STAR).trail(true).build();
				// Launch the firework
				new FireworkLauncher(effect, player.getEyeLocation());
				player.addPotionEffect(new PotionEffect(PotionEffectType.HEAL, 20, 3));
				player.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, 20, 3));
			}

			this.plugin.getLog().sendMessage(player, "&aYou were teleported to the " + wItem.getName() + " &r&abiome-warp.");
			this.plugin.getLog().sendMessage(sender, "&aYou have teleported " + player.getName() + " to the " + wItem.getName() + " &r&abiome-warp.");
			// The UUID is only added for player senders, because the console has none.
			this.plugin.getLog().logInfo(sender.getName() + (sender instanceof Player ? " (" + ((Player) sender).getUniqueId() + ") " : " ") + "issued server command: /biome " + args[0] + " " + args[1]);
			return true;
		}
		
		// Returning true for any other argument count stops Bukkit from printing the command's
		// usage message.
		return true;
	}

}

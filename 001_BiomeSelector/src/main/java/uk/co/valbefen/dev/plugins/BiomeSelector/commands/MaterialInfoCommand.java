/*
 * Replies to its command with the Bukkit material name, namespaced key and block-data string of
 * the spruce log, ignoring any arguments given.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector.commands;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import uk.co.valbefen.dev.plugins.BiomeSelector.BiomeSelector;

public class MaterialInfoCommand implements CommandExecutor{
    
    private BiomeSelector plugin;
    
    public MaterialInfoCommand(BiomeSelector plugin){
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Material material = Material.getMaterial("SPRUCE_LOG");
        sender.sendMessage (material.name() + " - " + material.getKey() + " - " + material.createBlockData().getAsString());
        return true;
    }
}

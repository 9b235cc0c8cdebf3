// Stand-in for the game server's TabExecutor.
package org.bukkit.command;

public interface TabExecutor extends CommandExecutor, TabCompleter {
}

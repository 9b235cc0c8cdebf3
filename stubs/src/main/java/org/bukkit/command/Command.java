// Stand-in for the game server's Command.
package org.bukkit.command;

public class Command {
}

// Stand-in for the game server's PluginCommand: a plugin.yml command with its executor and completer.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin plugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(Plugin plugin) { this.plugin = plugin; }

    public Plugin getPlugin() { return plugin; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** The completer, else the executor when it also completes. */
    public TabCompleter getTabCompleter() {
        return completer != null ? completer : executor instanceof TabCompleter ? (TabCompleter) executor : null;
    }
}

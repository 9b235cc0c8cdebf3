// Stand-in for the game server: loads plugin jars, keeps worlds and players, dispatches commands and prints what happens.
package org.bukkit;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

import standin.Console;
import standin.MemoryEconomy;
import standin.Web;

/**
 * A class here, where Bukkit's Server is an interface; start, load, join, quit, run and stop have
 * no Bukkit counterpart.
 */
public class Server {
    private static volatile Server current;
    private static final Handler LOG = new Handler() {
        @Override
        public void publish(LogRecord record) {
            String line = "[" + record.getLevel().getName() + "] " + record.getMessage();
            if (current != null) current.print(line);
            else System.out.println(line);
            if (record.getThrown() != null) record.getThrown().printStackTrace();
        }

        @Override
        public void flush() {}

        @Override
        public void close() {}
    };

    private final File root;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Player> left = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());

    private Server(File root) {
        this.root = root;
        world("world");
    }

    /** Starts a server whose plugins/ folder lies under root, with the web stand-in and console logging. */
    public static Server start(File root) {
        Server server = new Server(root);
        current = server;
        Logger rootLogger = Logger.getLogger("");
        for (Handler handler : rootLogger.getHandlers()) rootLogger.removeHandler(handler);
        rootLogger.addHandler(LOG);
        Web.start(server);
        return server;
    }

    // ---- what the host prints, and what tests read back

    public synchronized void print(String line) {
        System.out.println(line);
        output.add(line);
    }


    public String describe(Location at) {
        return String.format(Locale.ROOT, "%s %.1f %.1f %.1f", at.getWorld() == null ? "(no world)" : at.getWorld().getName(), at.getX(), at.getY(), at.getZ());
    }

    // ---- the API the plugins call

    public Player getPlayer(String name) {
        Player found = players.get(name.toLowerCase());
        if (found != null) return found;
        int delta = Integer.MAX_VALUE;
        for (Player player : players.values()) {
            if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && player.getName().length() - name.length() < delta) {
                found = player;
                delta = player.getName().length() - name.length();
            }
        }
        return found;
    }

    public Player getPlayer(java.util.UUID id) {
        for (Player player : players.values()) if (player.getUniqueId().equals(id)) return player;
        return null;
    }

    public Collection<Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(players.values())); }

    public World getWorld(String name) { return worlds.get(name.toLowerCase()); }

    public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chest inventory size must be a multiple of 9 from 9 to 54, not " + size);
        return new Inventory(owner, size, title);
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public ServicesManager getServicesManager() { return servicesManager; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    /** The command registered under this name, if the plugin owns it. */
    public PluginCommand getPluginCommand(Plugin plugin, String name) {
        PluginCommand command = commands.get(name.toLowerCase());
        return command != null && command.getPlugin() == plugin ? command : null;
    }

    // ---- the host's own work

    /** The named world, made when it does not exist yet. */
    public World world(String name) { return worlds.computeIfAbsent(name.toLowerCase(), key -> new World(this, name)); }

    public JavaPlugin load(File jar) throws IOException {
        return load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
    }

    public JavaPlugin load(ClassLoader loader) throws IOException { return load(loader, UnaryOperator.identity()); }

    /** Reads plugin.yml through the loader, as edited (an admin's edit of the jar), makes the main class, registers its commands and enables it. */
    public JavaPlugin load(ClassLoader loader, UnaryOperator<String> edit) throws IOException {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("no plugin.yml");
            description = new PluginDescriptionFile(new ByteArrayInputStream(edit.apply(new String(in.readAllBytes(), UTF_8)).getBytes(UTF_8)));
        }
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("cannot create " + description.getMain(), e);
        }
        plugin.init(this, description, new File(new File(root, "plugins"), description.getName()), loader);
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Object aliasValue = entry.getValue().get("aliases");
            List<String> aliases = new ArrayList<>();
            if (aliasValue instanceof List) for (Object alias : (List<?>) aliasValue) aliases.add(String.valueOf(alias));
            else if (aliasValue != null) aliases.add(String.valueOf(aliasValue));
            PluginCommand command = new PluginCommand(plugin);
            List<String> labels = new ArrayList<>(aliases);
            labels.add(0, entry.getKey());
            for (String label : labels) {
                commands.putIfAbsent(label.toLowerCase(), command);
                commands.put((description.getName() + ":" + label).toLowerCase(), command);
            }
        }
        pluginManager.addPlugin(plugin);
        plugins.add(plugin);
        Logger.getLogger("Minecraft").info("Enabling " + description.getFullName());
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Error occurred while enabling " + description.getFullName() + ": " + t, t);
        }
        return plugin;
    }

    /** Lists a plugin named Vault and registers the in-memory economy, as --vault does. */
    public void enableVault() {
        JavaPlugin vault = new JavaPlugin() {};
        vault.init(this, new PluginDescriptionFile("Vault", "1.7"), new File(new File(root, "plugins"), "Vault"), Server.class.getClassLoader());
        pluginManager.addPlugin(vault);
        servicesManager.register(Economy.class, new MemoryEconomy(this));
    }

    public Player join(String name, String worldName) {
        if (players.containsKey(name.toLowerCase())) throw new IllegalArgumentException(name + " is already online");
        World world = world(worldName);
        Player player = new Player(name, world.getSpawnLocation());
        if (left.containsKey(name.toLowerCase())) player.keepFrom(left.remove(name.toLowerCase()));
        players.put(name.toLowerCase(), player);
        print(name + " joined " + world.getName());
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = player(name);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        left.put(name.toLowerCase(), players.remove(name.toLowerCase()));
        print(name + " left");
    }

    /** The online player of exactly this name. */
    public Player player(String name) {
        Player player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** Runs a command line for the sender, as typed after the slash. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().split(" ");
        String label = parts[0].startsWith("/") ? parts[0].substring(1) : parts[0];
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        try {
            // Calls the executor straight away. Bukkit's PluginCommand first tests the command's
            // plugin.yml permission and sends its permission message, and when the executor
            // returns false it sends the usage text; neither happens here.
            return command.getExecutor() != null && command.getExecutor().onCommand(sender, command, label, args);
        } catch (Throwable t) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin " + command.getPlugin().getName() + ": " + t, t);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /** The completions for the last argument of a command line; online names when the plugin offers none. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) return new ArrayList<>();
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        TabCompleter completer = command.getTabCompleter();
        List<String> result = completer == null ? null : completer.onTabComplete(sender, command, parts[0], args);
        if (result != null) return result;
        List<String> names = new ArrayList<>();
        // Bukkit's default completion gives nothing when there are no arguments, skips players a
        // player sender cannot see and sorts names ignoring case; this one lists every matching
        // online name in join order.
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        for (Player player : players.values()) if (player.getName().toLowerCase().startsWith(last)) names.add(player.getName());
        return names;
    }

    /** Runs console lines (see standin.Console for the verbs); gives every line printed since the last run. */
    public List<String> run(String... lines) {
        for (String line : lines) Console.run(this, line);
        synchronized (output) {
            List<String> printed = new ArrayList<>(output);
            output.clear();
            return printed;
        }
    }

    /** Disables every plugin, newest first. */
    public void stop() {
        List<JavaPlugin> enabled = new ArrayList<>(plugins);
        Collections.reverse(enabled);
        for (JavaPlugin plugin : enabled) {
            Logger.getLogger("Minecraft").info("Disabling " + plugin.getDescription().getFullName());
            try {
                plugin.onDisable();
            } catch (Throwable t) {
                Logger.getLogger("Minecraft").log(Level.SEVERE, "Error occurred while disabling " + plugin.getName() + ": " + t, t);
            }
        }
        plugins.clear();
    }
}

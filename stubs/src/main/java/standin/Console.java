// Stand-in for the game server's console and its players: one action a line, as STANDIN.md section 5 lists.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class Console {
    static final String USAGE = "verbs: join NAME [WORLD] | quit NAME | op NAME | perm NAME NODE | cmd NAME|console LINE | tab NAME|console LINE"
        + " | give NAME MATERIAL [AMOUNT] [SLOT] | hold NAME SLOT | inv NAME | click NAME RAWSLOT|outside [hotbar N] | close NAME"
        + " | drop NAME SLOT | move NAME SLOT | tp NAME WORLD X Y Z [YAW PITCH] | spawn TYPE WORLD X Y Z | leftclick NAME [X Y Z]"
        + " | rightclick NAME [X Y Z] | sign NAME X Y Z L1|L2|L3|L4 | hit NAME arrow|snowball|egg X Y Z | die NAME | respawn NAME"
        + " | money NAME AMOUNT | resource ID VERSION | stop";

    private Console() {}

    /** java -jar server.jar [--vault] PLUGIN.jar... : reads console lines from standard input. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = Server.start(new File("."));
        for (String arg : args) if (arg.equals("--vault")) server.enableVault();
        for (String arg : args) if (!arg.equals("--vault")) server.load(new File(arg));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            server.print("> " + line.trim());
            run(server, line.stripLeading());
        }
        server.stop();
        System.exit(0);
    }

    /** Carries out one console line on the server; a trailing space stays, as it ends tab's line. */
    public static void run(Server server, String line) {
        String[] a = line.trim().split("\\s+");
        try {
            if (!verb(server, a, line.stripLeading())) server.print("usage: " + USAGE);
        } catch (RuntimeException e) {
            server.print("error: " + e.getMessage());
        }
    }

    private static boolean verb(Server server, String[] a, String line) {
        switch (a[0] + "/" + Math.min(a.length, 7)) {
            case "join/2": case "join/3":
                server.join(a[1], a.length > 2 ? a[2] : "world");
                return true;
            case "quit/2":
                server.quit(a[1]);
                return true;
            case "op/2":
                server.player(a[1]).setOp(true);
                server.print(a[1] + " is now an op");
                return true;
            case "perm/3":
                server.player(a[1]).addPermission(a[2]);
                server.print(a[1] + " was granted " + a[2]);
                return true;
            case "cmd/3": case "cmd/4": case "cmd/5": case "cmd/6": case "cmd/7":
                server.dispatch(sender(server, a[1]), rest(line, 2));
                return true;
            case "tab/3": case "tab/4": case "tab/5": case "tab/6": case "tab/7":
                server.print("completions: " + server.tabComplete(sender(server, a[1]), line.split(" ", 3)[2]));
                return true;
            case "give/3": case "give/4": case "give/5": {
                Player player = server.player(a[1]);
                int slot = a.length > 4 ? Integer.parseInt(a[4]) : player.getInventory().getHeldItemSlot();
                player.getInventory().setItem(slot, new ItemStack(Material.valueOf(a[2].toUpperCase()), a.length > 3 ? Integer.parseInt(a[3]) : 1));
                server.print(a[1] + " got " + a[2].toUpperCase() + " x" + (a.length > 3 ? a[3] : "1") + " in slot " + slot);
                return true;
            }
            case "hold/3":
                server.player(a[1]).getInventory().setHeldItemSlot(Integer.parseInt(a[2]));
                server.print(a[1] + " holds slot " + a[2]);
                return true;
            case "inv/2": {
                Player player = server.player(a[1]);
                server.print(a[1] + "'s inventory (holding slot " + player.getInventory().getHeldItemSlot() + "):");
                printSlots(server, player.getInventory());
                if (player.getOpenInventory() != null) {
                    server.print(a[1] + " has '" + ChatColor.stripColor(player.getOpenInventory().getName()) + "' open:");
                    printSlots(server, player.getOpenInventory());
                }
                return true;
            }
            case "click/3": case "click/5":
                click(server, server.player(a[1]), a[2], a.length > 4 ? Integer.parseInt(a[4]) : -1);
                return true;
            case "close/2":
                server.player(a[1]).closeInventory();
                return true;
            case "drop/3": {
                Player player = server.player(a[1]);
                int slot = Integer.parseInt(a[2]);
                ItemStack stack = player.getInventory().getItem(slot);
                if (stack == null) {
                    server.print("slot " + slot + " of " + a[1] + " is empty");
                    return true;
                }
                if (!fire(server, new PlayerDropItemEvent(player, new Item(player.getLocation(), stack)))) {
                    player.getInventory().setItem(slot, null);
                    server.print(a[1] + " dropped " + stack.getType() + " x" + stack.getAmount());
                }
                return true;
            }
            case "move/3": {
                Player player = server.player(a[1]);
                int slot = Integer.parseInt(a[2]);
                ItemStack stack = player.getInventory().getItem(slot);
                if (stack == null) {
                    server.print("slot " + slot + " of " + a[1] + " is empty");
                    return true;
                }
                Inventory hopper = new Inventory(null, 5, "Hopper");
                if (!fire(server, new InventoryMoveItemEvent(player.getInventory(), stack, hopper, true))) {
                    player.getInventory().setItem(slot, null);
                    hopper.addItem(stack);
                    server.print(stack.getType() + " x" + stack.getAmount() + " moved out of " + a[1] + "'s inventory");
                }
                return true;
            }
            case "tp/6": case "tp/7": {
                World world = server.world(a[2]);
                float yaw = a.length > 6 ? Float.parseFloat(a[6]) : 0, pitch = a.length > 7 ? Float.parseFloat(a[7]) : 0;
                server.player(a[1]).teleport(new Location(world, d(a[3]), d(a[4]), d(a[5]), yaw, pitch));
                return true;
            }
            case "spawn/6":
                server.world(a[2]).spawnEntity(new Location(server.world(a[2]), d(a[3]), d(a[4]), d(a[5])), EntityType.valueOf(a[1].toUpperCase()));
                return true;
            case "leftclick/2": case "leftclick/5": case "rightclick/2": case "rightclick/5": {
                Player player = server.player(a[1]);
                boolean left = a[0].equals("leftclick");
                Block block = a.length > 2 ? player.getWorld().getBlockAt(i(a[2]), i(a[3]), i(a[4])) : null;
                Action action = block == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR) : (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
                fire(server, new PlayerInteractEvent(player, action, player.getInventory().getItem(player.getInventory().getHeldItemSlot()), block));
                return true;
            }
            case "sign/6": case "sign/7": {
                Player player = server.player(a[1]);
                Block block = player.getWorld().getBlockAt(i(a[2]), i(a[3]), i(a[4]));
                String[] lines = Arrays.copyOf(rest(line, 5).split("\\|", -1), 4);
                for (int n = 0; n < 4; n++) if (lines[n] == null) lines[n] = "";
                if (!fire(server, new SignChangeEvent(block, player, lines))) {
                    block.setType(Material.SIGN_POST);
                    Sign sign = (Sign) block.getState();
                    for (int n = 0; n < 4; n++) sign.setLine(n, lines[n]);
                    server.print("sign at " + server.describe(block.getLocation()) + ": " + ChatColor.stripColor(String.join(" | ", lines)));
                }
                return true;
            }
            case "hit/6":
                hit(server, server.player(a[1]), a[2].toLowerCase(), new Location(server.player(a[1]).getWorld(), d(a[3]), d(a[4]), d(a[5])));
                return true;
            case "die/2":
                server.player(a[1]).setHealth(0);
                return true;
            case "respawn/2": {
                Player player = server.player(a[1]);
                // Always respawns at the world spawn here; the real server uses the player's bed
                // spawn when one is set.
                PlayerRespawnEvent event = new PlayerRespawnEvent(player, player.getWorld().getSpawnLocation());
                server.getPluginManager().callEvent(event);
                player.setLocation(event.getRespawnLocation());
                player.setHealth(20);
                server.print(a[1] + " respawned at " + server.describe(event.getRespawnLocation()));
                return true;
            }
            case "money/3": {
                if (server.getServicesManager().getRegistration(Economy.class) == null) throw new IllegalStateException("no economy: start with --vault");
                ((MemoryEconomy) server.getServicesManager().getRegistration(Economy.class).getProvider()).setBalance(server.player(a[1]), d(a[2]));
                return true;
            }
            case "resource/3":
                Web.setVersion(a[1], a[2]);
                server.print("the update API now answers " + a[2] + " for resource " + a[1]);
                return true;
            case "stop/1":
                server.stop();
                return true;
            default:
                return false;
        }
    }

    private static CommandSender sender(Server server, String name) {
        return name.equalsIgnoreCase("console") ? server.getConsoleSender() : server.player(name);
    }

    /** The line after its first n words. */
    private static String rest(String line, int n) { return line.split(" ", n + 1)[n]; }

    private static double d(String s) { return Double.parseDouble(s); }

    private static int i(String s) { return Integer.parseInt(s); }

    /** Fires the event; true, and says so, when it was cancelled. */
    private static boolean fire(Server server, Event event) {
        server.getPluginManager().callEvent(event);
        boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
        server.print(event.getEventName() + (cancelled ? " was cancelled" : " went through"));
        return cancelled;
    }

    private static void printSlots(Server server, Inventory inventory) {
        ItemStack[] contents = inventory.getContents();
        for (int n = 0; n < contents.length; n++) {
            if (contents[n] == null) continue;
            ItemMeta meta = contents[n].getItemMeta();
            String name = meta != null && meta.hasDisplayName() ? " '" + ChatColor.stripColor(meta.getDisplayName()) + "'" : "";
            List<String> lore = new ArrayList<>();
            if (meta != null && meta.hasLore()) for (String l : meta.getLore()) lore.add(ChatColor.stripColor(l));
            server.print("  slot " + n + ": " + contents[n].getType() + " x" + contents[n].getAmount() + name + (lore.isEmpty() ? "" : " lore " + lore));
        }
    }

    /** A raw slot of the open view: the menu's below its size, then the player's main slots 9-35 and hotbar 0-8. */
    private static void click(Server server, Player player, String where, int hotbar) {
        Inventory top = player.getOpenInventory() != null ? player.getOpenInventory() : player.getInventory();
        Inventory clicked = null;
        int slot = -999, raw = -999;
        InventoryType.SlotType type = InventoryType.SlotType.OUTSIDE;
        if (!where.equals("outside")) {
            raw = Integer.parseInt(where);
            if (top == player.getInventory() || raw < top.getSize()) {
                clicked = top;
                slot = raw;
            } else {
                clicked = player.getInventory();
                slot = raw - top.getSize() < 27 ? raw - top.getSize() + 9 : raw - top.getSize() - 27;
            }
            type = clicked == player.getInventory() && slot < 9 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
        }
        fire(server, new InventoryClickEvent(player, top, clicked, type, slot, raw, hotbar >= 0 ? InventoryAction.HOTBAR_SWAP : InventoryAction.PICKUP_ALL, hotbar));
    }

    /** The player's projectile lands: the hit event, then for an egg the throw event and its hatching. */
    private static void hit(Server server, Player player, String kind, Location at) {
        Projectile projectile = kind.equals("arrow") ? new Arrow(at, player) : kind.equals("snowball") ? new Snowball(at, player) : kind.equals("egg") ? new Egg(at, player) : null;
        if (projectile == null) throw new IllegalArgumentException("no projectile " + kind);
        at.getWorld().addEntity(projectile);
        server.print(player.getName() + "'s " + kind + " landed at " + server.describe(at));
        server.getPluginManager().callEvent(new ProjectileHitEvent(projectile));
        if (projectile instanceof Egg) {
            // Always hatches exactly one chicken here; the real server hatches only by chance, now
            // and then four.
            PlayerEggThrowEvent event = new PlayerEggThrowEvent(player, (Egg) projectile, true, (byte) 1, EntityType.CHICKEN);
            server.getPluginManager().callEvent(event);
            if (event.isHatching()) for (int n = 0; n < event.getNumHatches(); n++) at.getWorld().spawnEntity(at, event.getHatchingType());
        }
        if (!(projectile instanceof Arrow)) projectile.remove();
    }
}

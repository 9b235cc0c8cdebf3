/*
 * Drives the BiomeSelector plugin through a Server started in a temporary directory: run() takes
 * text commands such as join, perm, cmd, click or tp and returns output lines, which has()
 * searches by substring. restart() gives every test a fresh server with the plugin loaded and
 * keeps the directory, so config.yml survives between restarts. edit() only rewrites that file; a
 * change applies after restart() or a bselector reload.
 */
package uk.co.valbefen.dev.plugins.BiomeSelector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin as the stand-in server loads it: its plugin.yml, its config, its commands and events fired at it. */
class BiomeSelectorTest {
    /**
     * The title keeps the default Title's leading spaces once its colour code is gone, and 27
     * slots is the default Rows: 3 times 9.
     */
    private static final String MENU = "[Alice] opened '             Biome Selector' (27 slots)";
    @TempDir
    File dir;
    private Server server;
    /**
     * Output of the first run after loading, which also holds what the plugin printed while
     * enabling.
     */
    private List<String> enabling;

    @BeforeEach
    void start() throws IOException { restart(); }

    @AfterEach
    void stop() { server.stop(); }

    /** Starts the server, runs the lines before the plugin loads, then loads it. */
    private void restart(String... before) throws IOException {
        if (server != null) server.stop();
        server = Server.start(dir);
        // These lines run before loading, so a queued answer such as resource 8821 1.0.1 is in
        // place when the update check runs during enabling.
        server.run(before);
        server.load(getClass().getClassLoader());
        // Alice joins in hub; Bob names no world and lands in world, as the sign test's output
        // shows.
        enabling = server.run("join Alice hub", "join Bob");
    }

    private static boolean has(List<String> out, String text) { return out.stream().anyMatch(line -> line.contains(text)); }

    private File config() { return new File(dir, "plugins/BiomeSelector/config.yml"); }

    private void edit(String from, String to) throws IOException {
        Files.writeString(config().toPath(), Files.readString(config().toPath()).replace(from, to));
    }

    @Test
    void enablingWritesTheCommentedDefaultsAndReportsMetrics() throws IOException {
        String config = Files.readString(config().toPath());
        assertTrue(config.startsWith("#=====================================================\n#=                Biome-Selector v 1.0.0"));
        assertTrue(config.contains("  # \n  # The title which is displayed on menu.\n  Title: '&7             Biome Selector'\n"));
        assertTrue(config.contains("Warp_Name: desert") && config.contains("Location: hub;-1.4484190026782906;4.0;0.46054521927351966;0.44998497;0.2999707"));
        // players=0 shows the report is built while enabling, before Alice and Bob join.
        assertTrue(has(enabling, "metrics: report for BiomeSelector: plugin=BiomeSelector&version=1.0.0&players=0"));
        // Rows: 1 must survive the restart unedited and give a 9-slot menu, one row of 9.
        edit("Rows: 3", "Rows: 1");
        restart();
        assertTrue(Files.readString(config().toPath()).contains("Rows: 1"));
        assertTrue(has(server.run("op Alice", "cmd Alice biomes"), "(9 slots)"));
        // The order matters because '10': does not contain '1': Desert moves from key 1 to 12
        // first, then Savanna from 10 to 1 and so slot 0; the other order would move both to 12.
        edit("'1':", "'12':");
        edit("'10':", "'1':");
        restart();
        assertTrue(has(server.run("op Alice", "cmd Alice biomes", "inv Alice"), "slot 0: LOG_2 x1 'Savanna'"));
        // The # sits inside quotes, so YAML reads it as part of the value; the prefix must be used
        // in messages and kept in the file.
        edit("Prefix: '&f[&6BiomeSelector&f]'", "Prefix: '&f[#BiomeSelector]'");
        edit("UpdateChecker: true\n", "");
        restart();
        assertTrue(has(server.run("cmd console biomes"), "[console] [#BiomeSelector] Only players can open menus!"));
        assertTrue(Files.readString(config().toPath()).contains("Prefix: '&f[#BiomeSelector]'\n"));
        // An unclosed [ makes the YAML unparseable; the restart must leave that file byte for byte
        // as it was.
        edit("Rows: 1", "Rows: [");
        String broken = Files.readString(config().toPath());
        restart();
        assertEquals(broken, Files.readString(config().toPath()));
    }

    @Test
    void theUpdateResultIsLoggedForEachAnswer() throws IOException {
        assertTrue(has(enabling, "[BiomeSelector] Failed to check for update."));
        restart("resource 8821 1.0.1");
        assertTrue(has(enabling, "[BiomeSelector] There is a update ready to be downloaded! You are using 1.0.0, the new version is 1.0.1!"));
        // 1.0 against 1.0.0 must count as no update, and 0.9.9 below it as a dev build.
        restart("resource 8821 1.0");
        assertTrue(has(enabling, "[BiomeSelector] No update was found, latest is 1.0!"));
        restart("resource 8821 0.9.9");
        assertTrue(has(enabling, "[BiomeSelector] Looks like you are using a dev build. You are using 1.0.0, latest is 0.9.9!"));
        // With the checker off, no enabling line may contain the lowercase word update, even with
        // 2.0 queued.
        edit("UpdateChecker: true", "UpdateChecker: false");
        restart("resource 8821 2.0");
        assertFalse(has(enabling, "update"));
    }

    @Test
    void selectorCommand() throws IOException {
        List<String> out = server.run("perm Bob biomeselector.help", "perm Bob biomeselector.info", "cmd Bob bselector help", "cmd Bob bselector info", "cmd console bselector info");
        assertTrue(has(out, "[Bob] -- ● /biome [biome-name] [player] - Teleport [player] to provided biome."));
        assertTrue(has(out, "[Bob] title 'BiomeSelector v1.0.0' subtitle 'by Jordan42 | Help | /bselector help'"));
        assertTrue(has(out, "[console] -- ● Website: https://dev.valbefen.co.uk"));
        // A bare bselector and an unknown sub-command each print the sub-command list, hence
        // exactly two such lines; reload without its permission is refused.
        out = server.run("cmd Bob bselector", "cmd Bob bselector nope", "cmd Bob bselector reload");
        assertEquals(2, out.stream().filter(line -> line.equals("[Bob] [BiomeSelector] Sub-Commands: ● Help ● Info ● Reload")).count());
        assertTrue(has(out, "[Bob] [BiomeSelector] You have insufficient permissions to perform that."));
        // The new title applies through reload alone, with no restart.
        edit("Title: '&7             Biome Selector'", "Title: '&6Warps'");
        assertTrue(has(server.run("cmd console bselector reload"), "[console] [BiomeSelector] Configuration file was reloaded."));
        assertTrue(has(server.run("op Alice", "cmd Alice biomes"), "[Alice] opened 'Warps' (27 slots)"));
        server.stop();
        server = Server.start(dir);
        // The second load argument rewrites the plugin.yml text first, so info must print the
        // description as loaded.
        server.load(getClass().getClassLoader(), yml -> yml.replaceFirst("(?m)^description: .*", "description: Biome warps."));
        assertTrue(server.run("cmd console bselector info").contains("[console] -- ● Description: Biome warps."));
    }

    @Test
    void biomesOpensTheMenuOfUsableSlots() {
        List<String> out = server.run("op Alice", "cmd Alice biomes", "inv Alice");
        assertTrue(has(out, MENU));
        assertTrue(has(out, "[Alice] sound BLOCK_NOTE_PLING volume 10.0 pitch 1.0"));
        assertTrue(has(out, "  slot 0: SAND x1 'Desert' lore [Teleport to the Desert biome.]"));
        assertTrue(has(out, "  slot 9: LOG_2 x1 'Savanna' lore [Teleport to the Savanna biome.]"));
        // The console is refused; Bob without biomeselector.biomes.menu is refused; with it but no
        // biome permission he gets no menu at all.
        out = server.run("cmd console biomes", "cmd Bob biomes", "perm Bob biomeselector.biomes.menu", "cmd Bob biomes");
        assertTrue(has(out, "[console] [BiomeSelector] Only players can open menus!"));
        assertTrue(has(out, "[Bob] [BiomeSelector] You have insufficient permissions to perform that."));
        assertTrue(has(out, "[Bob] [BiomeSelector] You do not have access to any valid slots."));
        assertNull(server.player("Bob").getOpenInventory());
        // A per-biome permission, named by the biome in lowercase, shows just that biome's slot.
        out = server.run("perm Bob biomeselector.biomes.biome.savanna", "cmd Bob biomes", "inv Bob");
        assertTrue(has(out, "slot 9: LOG_2") && !has(out, "slot 0: SAND"));
    }

    @Test
    void biomeTeleportsThePlayer() {
        List<String> out = server.run("perm Bob biomeselector.biomes.biome.desert", "cmd Bob biome DESERT");
        assertTrue(has(out, "[Bob] teleported to hub 4.5 4.0 0.5"));
        assertTrue(has(out, "[Bob] [BiomeSelector] Teleported to the Desert biome-warp."));
        out = server.run("cmd Bob biome savanna", "cmd Bob biome moon", "cmd console biome desert");
        assertTrue(has(out, "[Bob] [BiomeSelector] You have insufficient permissions to perform that."));
        assertTrue(has(out, "[Bob] [BiomeSelector] That biome warp is invalid."));
        assertTrue(has(out, "[console] [BiomeSelector] You must provide the player to teleport!"));
    }

    @Test
    void biomeTeleportsAnotherPlayer() {
        List<String> out = server.run("perm Bob biomeselector.biomes.biome.*", "cmd console biome savanna Bob");
        assertTrue(has(out, "[Bob] [BiomeSelector] You were teleported to the Savanna biome-warp."));
        assertTrue(has(out, "[console] [BiomeSelector] You have teleported Bob to the Savanna biome-warp."));
        out = server.run("perm Alice biomeselector.biomes.biome.*", "cmd Alice biome desert Bob", "perm Alice biomeselector.biomes.others", "cmd Alice biome desert Bob");
        assertTrue(has(out, "[Alice] [BiomeSelector] You have insufficient permission to teleport other players."));
        assertTrue(has(out, "[Bob] teleported to hub 4.5 4.0 0.5"));
        // Zed never joined and x! is no valid name, giving two identical lines; Carl, lacking a
        // biome permission, cannot be sent.
        out = server.run("cmd console biome desert Zed", "cmd console biome desert x!", "cmd console biome moon Bob", "join Carl", "cmd console biome desert Carl");
        assertEquals(2, out.stream().filter(line -> line.equals("[console] [BiomeSelector] That player is not online or valid.")).count());
        assertTrue(has(out, "[console] [BiomeSelector] That biome warp is invalid."));
        assertTrue(has(out, "[console] [BiomeSelector] That player has insufficient permissions to perform that."));
    }

    @Test
    void slotLocationsTakeFourToSixFields() throws IOException {
        // Desert's six-field Location becomes a four-field one; with no yaw field the yaw ends at
        // 0, while Savanna keeps its fifth field, 0.44998497, as yaw.
        edit("Location: hub;4.478899856702689;4.0;0.4918360483551314;-1.4999799;0.45002902", "Location: world;10;70;-3");
        restart();
        assertTrue(has(server.run("op Bob", "cmd Bob biome desert"), "[Bob] teleported to world 10.0 70.0 -3.0"));
        assertEquals(0, server.player("Bob").getLocation().getYaw());
        server.run("cmd Bob biome savanna");
        assertEquals(0.44998497f, server.player("Bob").getLocation().getYaw());
        edit("Location: world;10;70;-3", "Location: world;10;70;-3;90");
        assertTrue(has(server.run("cmd console bselector reload", "cmd Bob biome desert"), "[Bob] teleported to world 10.0 70.0 -3.0"));
        assertEquals(90, server.player("Bob").getLocation().getYaw());
    }

    @Test
    void menuClicks() {
        // Slot 9 holds Savanna; the click teleports, closes the menu and is cancelled.
        List<String> out = server.run("op Alice", "cmd Alice biomes", "click Alice 9");
        assertTrue(has(out, "[Alice] [BiomeSelector] Teleported to the Savanna biome-warp."));
        assertTrue(has(out, "[Alice] closed '             Biome Selector'"));
        assertTrue(has(out, "InventoryClickEvent was cancelled"));
        // Slot 4 is empty and the last click lands outside the menu; neither teleports, and the
        // menu ends closed.
        out = server.run("cmd Alice biomes", "click Alice 4", "click Alice outside");
        assertFalse(has(out, "Teleported"));
        assertTrue(has(out, "[Alice] closed '             Biome Selector'"));
        server.run("cmd Alice biomes", "close Alice");
        // getBiomeUsers must be empty once the menu is closed.
        assertTrue(((BiomeSelector) server.getPluginManager().getPlugin("BiomeSelector")).getBiomeUsers().isEmpty());
    }

    @Test
    void theSelectorItemLivesInTheListedWorlds() {
        // Rejoining hub as an operator gives the selector in slot 2; dropping or clicking it is
        // cancelled, and right-clicking while holding it opens the menu.
        List<String> out = server.run("op Alice", "quit Alice", "join Alice hub", "inv Alice");
        assertTrue(has(out, "  slot 2: SAPLING x1 'Biome Selector (Click to open)' lore [Click to open the biome selector.]"));
        assertTrue(has(server.run("drop Alice 2"), "PlayerDropItemEvent was cancelled"));
        assertTrue(has(server.run("click Alice 2"), "InventoryClickEvent was cancelled"));
        assertTrue(has(server.run("hold Alice 2", "rightclick Alice"), MENU));
        // A sapling from createItem with another name is not taken for the selector, so nothing
        // about it is cancelled.
        server.player("Alice").getInventory().setItem(3, BiomeSelector.createItem(Material.SAPLING, 1, 2, "My Tree", new String[0]));
        assertFalse(has(server.run("close Alice", "hold Alice 3", "rightclick Alice", "drop Alice 3"), "cancelled"));
        // Death drops nothing, so the selector is kept out of the drops; respawning returns it to
        // slot 2.
        assertTrue(has(server.run("die Alice"), "Alice died, dropping []"));
        assertTrue(has(server.run("respawn Alice", "inv Alice"), "slot 2: SAPLING"));
        // world is outside the listed worlds and lobby inside them, so the selector goes and comes
        // back with the moves.
        assertFalse(has(server.run("tp Alice world 0 64 0", "inv Alice"), "SAPLING"));
        assertTrue(has(server.run("tp Alice lobby 0 64 0", "inv Alice"), "slot 2: SAPLING"));
        server.run("tp Alice world 0 64 0", "give Alice STONE 1 2", "tp Alice games 0 64 0", "tp Alice world 0 64 0");
        assertNull(server.player("Alice").getInventory().getItem(3));
        server.run("tp Alice hub 0 64 0");
        assertFalse(has(server.run("quit Bob", "join Bob hub", "inv Bob"), "SAPLING"));
    }

    @Test
    void theSelectorItemIsTakenOnQuitOutsideTheListedWorlds() throws IOException {
        server.run("op Alice", "tp Alice world 0 64 0", "tp Alice hub 0 64 0", "give Alice STONE 1 0");
        // Unlisting HUB and quitting there must take the selector; moving Slot to 3 before
        // rejoining shows no sapling comes back in either slot, while the stone stays.
        edit("- HUB", "- SPAWN");
        server.run("cmd console bselector reload", "quit Alice");
        edit("Slot: 2", "Slot: 3");
        List<String> out = server.run("cmd console bselector reload", "join Alice hub", "inv Alice");
        assertTrue(has(out, "slot 0: STONE"));
        assertFalse(has(out, "SAPLING"));
    }

    @Test
    void signsOpenTheMenu() {
        // The sign's second line reads [biomes]; with the create permission the plugin rewrites
        // all four lines and logs the world and coordinates.
        List<String> out = server.run("perm Alice biomeselector.biomes.sign.create", "sign Alice 1 64 1 x|[biomes]|");
        assertTrue(has(out, "[Alice] [BiomeSelector] Successfully created a biomes menu sign."));
        assertTrue(has(out, "sign at hub 1.0 64.0 1.0: ---------------- | Right click to open | [Biomes Menu] | ----------------"));
        assertTrue(has(out, "[BiomeSelector] W: hub   X: 1.0   Y: 64.0   Z: 1.0."));
        assertFalse(has(server.run("rightclick Alice 1 64 1"), "opened"));
        assertTrue(has(server.run("perm Alice biomeselector.biomes.sign", "perm Alice biomeselector.biomes.menu", "perm Alice biomeselector.biomes.biome.*", "rightclick Alice 1 64 1"), MENU));
        // Bob's sign, with [Biomes] as its first line and no create permission, is left as typed.
        assertTrue(has(server.run("sign Bob 2 64 2 [Biomes]"), "sign at world 2.0 64.0 2.0: [Biomes]"));
    }
}

/*
 * Drives the whole plugin through a scripted server. Each test starts it in a temporary folder,
 * runs text commands such as join, cmd, perm, tp and inv, and asserts on the output lines that
 * come back. Between restarts the tests edit the files the plugin writes, to check how config.yml
 * and biomes.yml are read again. Every test begins through start() with Alice and Bob joined and
 * no Vault. Tests that need an economy or changed files call restart again.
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

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.co.valbefen.dev.plugins.BiomeSelector.util.BiomesConfig;

/** The plugin as the stand-in server loads it, with and without Vault: plugin.yml, configs, commands, events. */
class BiomeSelectorTest {
    /**
     * The title is padded with leading spaces, and the default three rows give 27 slots.
     */
    private static final String MENU = "opened '             Biome Selector' (27 slots)";
    /**
     * JUnit gives each test a new folder, so files written by one test never reach another.
     */
    @TempDir
    File dir;
    private Server server;
    /**
     * The output of the joins that follow load; the tests look here for the plugin's enable-time
     * log lines.
     */
    private List<String> enabling;

    /**
     * Each test starts from a fresh server without Vault.
     */
    @BeforeEach
    void start() throws IOException { restart(false); }

    @AfterEach
    void stop() {
        // It is null after a test has stopped the server itself, as menuClicksAndClosing does.
        if (server != null) server.stop();
    }

    /** Starts the server (with Vault if asked), runs the lines before the plugin loads, then loads it. */
    private void restart(boolean vault, String... before) throws IOException {
        // Stops any running server first, so the plugin enables again against the files left in
        // dir.
        stop();
        server = Server.start(dir);
        // Vault is switched on before load, so the plugin can see it while enabling; the first
        // test checks that the No Vault warning is then gone.
        if (vault) server.enableVault();
        // Lines run before load, such as 'resource 8821 2.1', set up what the plugin sees while
        // enabling.
        server.run(before);
        server.load(getClass().getClassLoader());
        // Both players join after load, so join handling runs with the plugin enabled.
        enabling = server.run("join Alice", "join Bob");
    }

    /**
     * Matches a substring of any line, so a test can check part of a line and ignore the prefix
     * and the order of lines.
     */
    private static boolean has(List<String> out, String text) { return out.stream().anyMatch(line -> line.contains(text)); }

    private void edit(String file, String from, String to) throws IOException {
        File f = new File(dir, "plugins/BiomeSelector/" + file);
        String text = Files.readString(f.toPath());
        // Fails when the text to replace is missing, so a changed default file cannot make an edit
        // quietly do nothing.
        assertTrue(text.contains(from), from);
        Files.writeString(f.toPath(), text.replace(from, to));
    }

    /**
     * Checks the files written on first enable and that the plugin works without Vault. It also
     * checks that a price reads as both double and int, that edits survive a restart, and that
     * broken YAML leaves both files as they were.
     */
    @Test
    void enablingWritesBothFilesAndGoesOnWithoutVault() throws IOException {
        String config = Files.readString(new File(dir, "plugins/BiomeSelector/config.yml").toPath());
        assertTrue(config.startsWith("#=====================================================\n#=                Biome-Selector v 2.0.0"));
        assertTrue(config.contains("TeleportTitles:\n  # The main title on teleport should be?\n  Main: '&5Welcome to biome:'\n"));
        String biomes = Files.readString(new File(dir, "plugins/BiomeSelector/biomes.yml").toPath());
        assertTrue(biomes.contains("Warp_Name: desert\n    Location: world;0;64;0;0.0;0.0\n    Price: 12.0"));
        assertTrue(biomes.contains("Warp_Name: taiga"));
        assertTrue(has(enabling, "[WARNING] [BiomeSelector] !!!!! ERROR:  No Vault dependency was found! !!!!!"));
        // The report says players=0 because Alice and Bob join only after load.
        assertTrue(has(enabling, "metrics: report for BiomeSelector: plugin=BiomeSelector&version=2.0.0&players=0"));
        assertTrue(has(enabling, "[SEVERE] [BiomeSelector] Unable to check for updates due to API failure."));
        // Without Vault the teleport still goes through.
        assertTrue(has(server.run("op Alice", "cmd Alice biome taiga"), "[Alice] [BiomeSelector] Teleported to the Taiga Example biome."));
        restart(true);
        assertFalse(has(enabling, "No Vault"));
        assertTrue(has(server.run("op Alice", "cmd Alice biomes", "inv Alice"), "Costs: $12.00]"));
        BiomesConfig biomesStore = ((BiomeSelector) server.getPluginManager().getPlugin("BiomeSelector")).getBiomesStore();
        assertEquals(12.0, biomesStore.getDouble("Biomes.1.Price"));
        // The stored 12.0 also reads as the int 12.
        assertEquals(12, biomesStore.getInt("Biomes.1.Price"));
        edit("config.yml", "Prefix: '&f[&6BiomeSelector&f]'", "Prefix: '&f[#BiomeSelector]'");
        edit("config.yml", "UpdateChecker: true\n", "");
        restart(false);
        assertTrue(has(server.run("cmd console biomes"), "[console] [#BiomeSelector] Only players can open menus!"));
        // The custom prefix stays in the file after the restart and is not reset to the default.
        assertTrue(Files.readString(new File(dir, "plugins/BiomeSelector/config.yml").toPath()).contains("Prefix: '&f[#BiomeSelector]'\n"));
        // Both files get invalid YAML and are read into strings. After the restart the asserts
        // below require them unchanged, so the plugin must not rewrite files it cannot parse.
        edit("config.yml", "Rows: 3", "Rows: [");
        edit("biomes.yml", "Price: 12.0", "Price: [");
        config = Files.readString(new File(dir, "plugins/BiomeSelector/config.yml").toPath());
        biomes = Files.readString(new File(dir, "plugins/BiomeSelector/biomes.yml").toPath());
        restart(false);
        assertEquals(config, Files.readString(new File(dir, "plugins/BiomeSelector/config.yml").toPath()));
        assertEquals(biomes, Files.readString(new File(dir, "plugins/BiomeSelector/biomes.yml").toPath()));
    }

    @Test
    void theUpdateResultIsLoggedAndToldToCreators() throws IOException {
        // The resource line sets the answer the update check reads: newer, equal and older remote
        // versions in turn.
        restart(false, "resource 8821 2.1");
        assertTrue(has(enabling, "[INFO] [BiomeSelector] There is a update ready to be downloaded! Current version is 2.0.0, update is 2.1"));
        restart(false, "resource 8821 2.0.0");
        assertTrue(has(enabling, "[INFO] [BiomeSelector] No updates found - latest is 2.0.0"));
        restart(false, "resource 8821 1.9");
        assertTrue(has(enabling, "[WARNING] [BiomeSelector] You're using a DEV BUILD! This MAY contain bugs! Using 2.0.0, latest STABLE version is 1.9"));
        // A player with the create permission gets the dev-build message again on rejoining.
        assertTrue(has(server.run("perm Bob biomeselector.biomes.create", "quit Bob", "join Bob"), "[Bob] [BiomeSelector] Using a DEV BUILD! This MAY contain bugs! Using 2.0.0, latest STABLE version is 1.9"));
    }

    @Test
    void helpInfoAndList() throws IOException {
        List<String> out = server.run("cmd console bselector help", "cmd console bselector info", "op Alice", "cmd Alice bselector info", "cmd Alice bselector list");
        assertTrue(has(out, "[console] -- ● /bselector remove <biome> - Remove said biome."));
        assertTrue(has(out, "[console] -- ● Authors: Alex Doe"));
        assertTrue(has(out, "[Alice] title 'BiomeSelector v2.0.0' subtitle 'by Alex Doe | Help | /bselector help'"));
        assertTrue(has(out, "[Alice] Biomes: desert, taiga"));
        out = server.run("cmd Bob bselector", "cmd Bob bselector nope", "cmd Bob bselector list");
        // A bare command and an unknown sub-command both print the same sub-command list, so
        // exactly two lines match.
        assertEquals(2, out.stream().filter(line -> line.equals("[Bob] [BiomeSelector] Sub-Commands: ● Help ● Info ● Reload ● List ● Create ● Remove")).count());
        assertTrue(has(out, "[Bob] [BiomeSelector] You have insufficient permissions to perform that."));
        server.stop();
        server = Server.start(dir);
        // Loads with plugin.yml rewritten by the given function, so info shows the description
        // that the file holds.
        server.load(getClass().getClassLoader(), yml -> yml.replaceFirst("(?m)^description: .*", "description: Biome warps."));
        assertTrue(server.run("cmd console bselector info").contains("[console] -- ● Description: Biome warps."));
    }

    @Test
    void createAndRemoveBiomes() {
        // The semicolons in 'Jungle;Land' stand for spaces: removing the warp later names it
        // Jungle Land, and the lowercased name jungle finds it. The warp is stored floored, so 3.7
        // 70 -2.2 teleports to 3.0 70.0 -3.0 (-2.2 floors to -3).
        List<String> out = server.run("op Alice", "tp Alice world 3.7 70 -2.2 90 0", "give Alice DIAMOND_BLOCK", "cmd Alice bselector create Jungle 5 Jungle;Land Hot;and;wet", "cmd Alice biome jungle");
        assertTrue(has(out, "[Alice] [BiomeSelector] Created biome jungle at slot 5"));
        assertTrue(has(out, "[Alice] teleported to world 3.0 70.0 -3.0"));
        // Each command breaks one rule in turn: too few arguments, a non-numeric slot, slot 28
        // past the 27 slots, the console as sender, slot 5 already taken, the name jungle already
        // taken, and an empty hand after giving AIR.
        out = server.run("cmd Alice bselector create x", "cmd Alice bselector create x five a b", "cmd Alice bselector create x 28 a b", "cmd console bselector create x 6 a b",
                "cmd Alice bselector create x 5 a b", "cmd Alice bselector create jungle 6 a b", "give Alice AIR", "cmd Alice bselector create x 6 a b");
        assertTrue(has(out, "[Alice] [BiomeSelector] This comamnd requires additional arguments - see usage."));
        assertTrue(has(out, "[Alice] [BiomeSelector] You must provide a slot number in integer form please."));
        assertTrue(has(out, "[Alice] [BiomeSelector] That slot is outside the configured range - between 1 and 27 please."));
        assertTrue(has(out, "[console] [BiomeSelector] This command can only be run by players, which is due to the need of inventories."));
        assertTrue(has(out, "[Alice] [BiomeSelector] That slot is already filled. Please remove it first."));
        assertTrue(has(out, "[Alice] [BiomeSelector] It seems that jungle is already the name of a biome!"));
        assertTrue(has(out, "[Alice] [BiomeSelector] You cannot use AIR material or (empty) item!"));
        // The second remove succeeds, and the third finds the biome gone.
        out = server.run("cmd console bselector remove", "cmd console bselector remove jungle", "cmd console bselector remove jungle", "cmd Bob bselector create x 6 a b");
        assertTrue(has(out, "[console] [BiomeSelector] This comamnd requires a biome name."));
        assertTrue(has(out, "[console] [BiomeSelector] You have removed the Jungle Land biome."));
        assertTrue(has(out, "[console] [BiomeSelector] That biome does not exist."));
        assertTrue(has(out, "[Bob] [BiomeSelector] You have insufficient permissions to perform that."));
    }

    @Test
    void reloadReadsConfigCooldownAndBiomes() throws IOException {
        // Reload must pick up both edits: the renamed warp answers to tundra, and the cooldown
        // becomes 1000 seconds.
        edit("config.yml", "CooldownSeconds: 90", "CooldownSeconds: 1000");
        edit("biomes.yml", "Warp_Name: taiga", "Warp_Name: tundra");
        assertTrue(has(server.run("cmd console bselector reload"), "[console] [BiomeSelector] Reloaded configuration and biomes from files."));
        List<String> out = server.run("perm Alice biomeselector.biomes.biome.*", "cmd Alice biome tundra", "cmd Alice biome desert");
        assertTrue(has(out, "[Alice] [BiomeSelector] Teleported to the Taiga Example biome."));
        // 1000 s is 16 minutes (960 s) plus 40 s. The cooldown started by the tundra teleport
        // blocks the desert one.
        assertTrue(out.stream().anyMatch(line -> line.matches(".*You must wait another 16m 40s before you can switch biome again!")), out.toString());
    }

    @Test
    void theMenuShowsUsableBiomesWithTheirPrice() throws IOException {
        assertTrue(has(server.run("cmd console biomes", "cmd Bob biomes"), "[console] [BiomeSelector] Only players can open menus!"));
        // The menu permission alone is not enough; Bob also needs a biome permission before any
        // slot appears.
        assertTrue(has(server.run("perm Bob biomeselector.biomes.menu", "cmd Bob biomes"), "[Bob] [BiomeSelector] You do not have access to any valid slots."));
        // Taiga's menu price follows DefaultPrice and shows as $7.50 with two decimals. Desert is
        // not permitted for Bob and never appears.
        edit("config.yml", "DefaultPrice: 10.0", "DefaultPrice: 7.5");
        restart(true);
        List<String> out = server.run("perm Bob biomeselector.biomes.menu", "perm Bob biomeselector.biomes.biome.taiga", "cmd Bob biomes", "inv Bob");
        assertTrue(has(out, "[Bob] " + MENU));
        assertTrue(has(out, "[Bob] sound BLOCK_NOTE_BLOCK_PLING volume 10.0 pitch 1.0"));
        assertTrue(has(out, "  slot 1: STRIPPED_SPRUCE_LOG x1 'Taiga Example' lore [Teleport to the Taiga biome., Not so warm here!, Costs: $7.50]"));
        assertFalse(has(out, "SMOOTH_SANDSTONE"));
    }

    @Test
    void theCooldownCanStartWhenTheMenuOpens() throws IOException {
        // With UseCooldownOnGUI on, opening and closing the menu starts the cooldown. It then
        // blocks both the menu and the biome command until Bob gets the bypass permission.
        edit("config.yml", "UseCooldownOnGUI: false", "UseCooldownOnGUI: true");
        restart(false);
        server.run("perm Bob biomeselector.biomes.menu", "perm Bob biomeselector.biomes.biome.*", "cmd Bob biomes", "close Bob");
        assertTrue(has(server.run("cmd Bob biomes"), "[Bob] [BiomeSelector] Sorry! You must wait another"));
        assertTrue(has(server.run("cmd Bob biome desert"), "[Bob] [BiomeSelector] Sorry! You must wait another"));
        assertTrue(has(server.run("perm Bob biomeselector.biomes.bypass", "cmd Bob biome desert"), "[Bob] teleported"));
    }

    @Test
    void biomeChargesTeleportsAndCelebrates() throws IOException {
        // &price in the subtitle is filled with the formatted cost, $12.00 here.
        edit("config.yml", "Sub: '&6&biome'", "Sub: '&6&biome for &price'");
        restart(true);
        List<String> out = server.run("perm Alice biomeselector.biomes.biome.*", "money Alice 5", "cmd Alice biome desert");
        assertTrue(has(out, "[Alice] [BiomeSelector] The transaction failed - You do not have enough money."));
        // With 5 in the account, the charge of 12 fails before any teleport.
        assertTrue(has(out, "[Alice] [BiomeSelector] Costs: $12.00. Balance: $5.00"));
        out = server.run("money Alice 50", "cmd Alice biome DESERT");
        // With 50 the charge succeeds, and 50 - 12 leaves 38; the name matches without regard to
        // case.
        assertTrue(has(out, "money: $12.00 taken from Alice, who has $38.00 left"));
        assertTrue(has(out, "[Alice] sound ENTITY_PLAYER_LEVELUP volume 0.5 pitch 3.0"));
        assertTrue(has(out, "[Alice] teleported to world 0.0 64.0 0.0"));
        assertTrue(has(out, "[Alice] title 'Welcome to biome:' subtitle 'Desert Example for $12.00'"));
        // The firework spawns 1.6 blocks above the warp: 65.6 for a warp at Y 64.
        assertTrue(has(out, "firework at world 0.0 65.6 0.0: [STAR colours [YELLOW, ORANGE, YELLOW, ORANGE, RED, PURPLE] fade [RED, RED, PURPLE] flicker trail]"));
        assertTrue(has(out, "[Alice] potion HEAL for 20 ticks, amplifier 3") && has(out, "[Alice] potion SATURATION for 20 ticks, amplifier 3"));
        // Bob lacks the permission, moon is not a warp, and the console must name a player.
        out = server.run("cmd Bob biome desert", "cmd Bob biome moon", "cmd console biome desert");
        assertTrue(has(out, "[Bob] [BiomeSelector] You have insufficient permissions to perform that."));
        assertTrue(has(out, "[Bob] [BiomeSelector] That biome warp is invalid."));
        assertTrue(has(out, "[console] [BiomeSelector] You must provide the player to teleport from console!"));
    }

    @Test
    void biomeTeleportsAnotherPlayer() throws IOException {
        // 'B!o!b' is accepted as Bob, so the ! characters are dropped before the lookup. '!!' then
        // leaves nothing and is reported as not valid, unlike the offline Zed.
        List<String> out = server.run("perm Bob biomeselector.biomes.biome.desert", "cmd console biome desert B!o!b");
        assertTrue(has(out, "[Bob] title 'Welcome to biome:' subtitle 'Desert Example'"));
        edit("config.yml", "Sub: '&6&biome'", "Sub: '&6&biome for &price'");
        // Without Vault, &price becomes empty, which leaves 'Desert Example for '.
        assertTrue(has(server.run("cmd console bselector reload", "cmd console biome desert Bob"), "[Bob] title 'Welcome to biome:' subtitle 'Desert Example for '"));
        // These two messages are checked in the output of the first run, which out still holds.
        assertTrue(has(out, "[Bob] [BiomeSelector] You were teleported to the Desert Example biome-warp."));
        assertTrue(has(out, "[console] [BiomeSelector] You have teleported Bob to the Desert Example biome-warp."));
        out = server.run("cmd Alice biome desert Bob", "cmd console biome desert !!", "cmd console biome desert Zed", "cmd console biome moon Bob", "cmd console biome taiga Bob");
        assertTrue(has(out, "[Alice] [BiomeSelector] You have insufficient permission to teleport other players."));
        assertTrue(has(out, "[console] [BiomeSelector] That player is not valid."));
        assertTrue(has(out, "[console] [BiomeSelector] That player is not online or valid."));
        assertTrue(has(out, "[console] [BiomeSelector] That biome warp is invalid."));
        // Bob holds only the desert permission, so a console teleport to taiga is refused for him.
        assertTrue(has(out, "[console] [BiomeSelector] That player has insufficient permissions to perform that."));
    }

    @Test
    void tabCompletion() {
        server.run("perm Bob biomeselector.biomes.biome.taiga");
        // Biome names are offered only where the player holds the permission. Player names come as
        // the second argument only with biomeselector.biomes.others.
        assertTrue(has(server.run("tab Bob biome "), "completions: [taiga]"));
        assertTrue(has(server.run("tab Bob biome taiga "), "completions: []"));
        assertTrue(has(server.run("perm Bob biomeselector.biomes.others", "tab Bob biome taiga "), "completions: [Alice, Bob]"));
    }

    @Test
    void menuClicksAndClosing() {
        List<String> out = server.run("op Alice", "cmd Alice biomes", "click Alice 1");
        assertTrue(has(out, "[Alice] [BiomeSelector] Teleported to the Taiga Example biome."));
        assertTrue(has(out, "[Alice] closed '             Biome Selector'"));
        BiomeSelector plugin = (BiomeSelector) server.getPluginManager().getPlugin("BiomeSelector");
        // A click on an empty slot or outside the menu also closes it. The viewer set is emptied
        // in each case, including a plain close.
        assertTrue(has(server.run("cmd Alice biomes", "click Alice 5", "click Alice outside"), "[Alice] closed"));
        assertTrue(plugin.getBiomeViewers().isEmpty());
        server.run("cmd Alice biomes", "close Alice");
        assertTrue(plugin.getBiomeViewers().isEmpty());
        // Stopping the server with the menu open must close it. server is set to null so that
        // stop() in @AfterEach does not stop it a second time.
        server.run("cmd Alice biomes", "stop");
        assertNull(server.player("Alice").getOpenInventory());
        server = null;
    }

    @Test
    void aClickOnTheSlotJustPastASmallMenuIsLeftAlone() throws IOException {
        // A one-row menu has slots 0 to 8, so a click on 9 lands just outside it and must not
        // cause an event error.
        edit("config.yml", "Enabled: false", "Enabled: true");
        edit("config.yml", "Slot: 2", "Slot: 10");
        edit("config.yml", "Rows: 3", "Rows: 1");
        restart(false);
        List<String> out = server.run("op Alice", "tp Alice hub 0 64 0", "cmd Alice biomes", "click Alice 9");
        assertTrue(has(out, "[Alice] opened '             Biome Selector' (9 slots)"));
        assertFalse(has(out, "Could not pass event"), out.toString());
        edit("biomes.yml", "  '1':", "  '12':");
        assertTrue(has(server.run("close Alice", "cmd console bselector reload", "cmd Alice biomes", "inv Alice"), "slot 1: STRIPPED_SPRUCE_LOG"));
    }

    @Test
    void theSelectorItemLivesInTheListedWorlds() throws IOException {
        edit("config.yml", "Enabled: false", "Enabled: true");
        restart(false);
        // With the selector item enabled, arriving in hub puts it in slot 1.
        assertTrue(has(server.run("op Alice", "tp Alice hub 0 64 0", "inv Alice"), "  slot 1: OAK_SAPLING x1 'Biome Selector (Click to open)' lore [Click to open the biome menu., It's super exciting.]"));
        // Dropping, clicking, hotbar swapping and moving the item are each refused with the same
        // message, four times in all, and dying drops nothing.
        List<String> out = server.run("drop Alice 1", "click Alice 1", "click Alice 1 hotbar 1", "move Alice 1", "die Alice");
        assertEquals(4, out.stream().filter(line -> line.equals("[Alice] [BiomeSelector] You cannot do that with this item!")).count());
        assertTrue(has(out, "Alice died, dropping []"));
        out = server.run("respawn Alice", "tp Alice lobby 0 64 0", "inv Alice");
        assertTrue(has(out, "slot 1: OAK_SAPLING"));
        // After respawning and going to the lobby, the item is there once and not twice.
        assertEquals(1, out.stream().filter(line -> line.contains("OAK_SAPLING")).count());
        assertTrue(has(server.run("hold Alice 1", "rightclick Alice"), "[Alice] " + MENU));
        // The item is taken away in world, which is not one of the listed worlds.
        assertFalse(has(server.run("tp Alice world 0 64 0", "inv Alice"), "OAK_SAPLING"));
        // With slot 1 taken by stone, the item goes to slot 0 in games, and rejoining there still
        // gives a single copy.
        assertTrue(has(server.run("give Alice STONE 1 1", "tp Alice games 0 64 0", "inv Alice"), "slot 0: OAK_SAPLING"));
        out = server.run("quit Alice", "join Alice games", "inv Alice");
        assertTrue(has(out, "slot 0: OAK_SAPLING") && has(out, "slot 1: STONE"));
        assertEquals(1, out.stream().filter(line -> line.contains("OAK_SAPLING")).count());
        edit("config.yml", "Material: OAK_SAPLING", "Material: NOPE");
        // An unknown material after reload must not break the right-click handler.
        assertFalse(has(server.run("cmd console bselector reload", "tp Alice hub 0 64 0", "hold Alice 0", "rightclick Alice"), "Could not pass event"));
    }

    @Test
    void signsOpenTheMenu() {
        // '||[BIOMES]' puts the tag on the third line. The tag matches without regard to case, and
        // the sign is rewritten with the four-line menu layout and its place logged.
        List<String> out = server.run("perm Alice biomeselector.biomes.sign.create", "sign Alice 1 64 1 ||[BIOMES]");
        assertTrue(has(out, "[Alice] [BiomeSelector] Successfully created a biomes menu sign."));
        assertTrue(has(out, "sign at world 1.0 64.0 1.0: ---------------- | Right click for:  | [Biomes Menu] | ----------------"));
        assertTrue(has(out, "[BiomeSelector] W: world   X: 1.0   Y: 64.0   Z: 1.0."));
        // A right click without the menu permission opens nothing; as an op, Alice gets the menu.
        assertFalse(has(server.run("rightclick Alice 1 64 1"), "opened"));
        assertTrue(has(server.run("op Alice", "rightclick Alice 1 64 1"), "[Alice] " + MENU));
        // Bob's sign, made without the create permission and with the tag on the first line, is
        // left as typed.
        assertTrue(has(server.run("sign Bob 2 64 2 [Biomes]"), "sign at world 2.0 64.0 2.0: [Biomes]"));
    }

    @Test
    void locationsTakeFourOrSixParts() throws IOException {
        // Four parts work without yaw and pitch. Three parts log an error with the expected
        // format, and a warp with no Location is invalid and left out of the menu.
        edit("biomes.yml", "Warp_Name: desert\n    Location: world;0;64;0;0.0;0.0", "Warp_Name: desert\n    Location: world;5;70;5");
        edit("biomes.yml", "Warp_Name: taiga\n    Location: world;0;64;0;0.0;0.0", "Warp_Name: taiga\n    Location: world;5;70");
        server.run("cmd console bselector reload", "op Alice");
        assertTrue(has(server.run("cmd Alice biome desert"), "[Alice] teleported to world 5.0 70.0 5.0"));
        List<String> out = server.run("cmd Alice biome taiga");
        assertTrue(has(out, "[SEVERE] [BiomeSelector] Error with location in config. Remember to use this format: WORLD;X;Y;Z;Yaw;Pitch"));
        assertTrue(has(out, "[Alice] [BiomeSelector] That biome warp is invalid."));
        edit("biomes.yml", "Warp_Name: taiga\n    Location: world;5;70\n", "Warp_Name: taiga\n");
        out = server.run("cmd console bselector reload", "cmd Alice biome taiga", "cmd Alice biomes", "inv Alice");
        assertTrue(has(out, "[Alice] [BiomeSelector] That biome warp is invalid."));
        assertTrue(has(out, "slot 0: SMOOTH_SANDSTONE") && !has(out, "STRIPPED_SPRUCE_LOG"));
    }

    /**
     * The answer is the material name followed by two namespaced keys.
     */
    @Test
    void materialInfo() {
        assertTrue(has(server.run("cmd Alice materialinfo"), "[Alice] SPRUCE_LOG - minecraft:spruce_log - minecraft:spruce_log"));
    }
}

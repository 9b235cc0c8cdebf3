/*
 * Runs the DeathStare plugin end to end. Before each test a new server starts in a temporary
 * folder, loads the plugin from the test class path and joins Alice and Bob. Each test then feeds
 * console lines through run and checks what was printed. Config changes are edits of config.yml on
 * disk, and the plugin sees them only after restart or the reload command. Since restart builds a
 * new server, tests grant the permission and toggle the stare again after it.
 */
package uk.co.valbefen.dev.plugins.DeathStare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

import uk.co.valbefen.dev.plugins.DeathStare.support.StareCooldown;

/** The plugin as the stand-in server loads it: its plugin.yml, its config, its commands and events fired at it. */
class DeathStareTest {
    /**
     * A new folder per test, so one test's config never reaches the next.
     */
    @TempDir
    File dir;
    private Server server;
    /**
     * Lines printed while loading and joining; run returns all output since the previous run, so
     * the enable messages land here too.
     */
    private List<String> enabling;

    @BeforeEach
    void start() throws IOException {
        server = Server.start(dir);
        server.load(getClass().getClassLoader());
        enabling = server.run("join Alice", "join Bob");
    }

    @AfterEach
    void stop() { server.stop(); }

    /**
     * Substring match, so checks may leave out the sender or level prefix.
     */
    private static boolean has(List<String> out, String text) { return out.stream().anyMatch(line -> line.contains(text)); }

    private String config() throws IOException { return Files.readString(new File(dir, "plugins/DeathStare/config.yml").toPath()); }

    /**
     * String.replace edits every occurrence and leaves the file unchanged when from is absent.
     */
    private void edit(String from, String to) throws IOException {
        Files.writeString(new File(dir, "plugins/DeathStare/config.yml").toPath(), config().replace(from, to));
    }

    /**
     * A new server on the same folder, so config.yml carries over; returns what loading and
     * rejoining printed.
     */
    private List<String> restart() throws IOException {
        server.stop();
        server = Server.start(dir);
        server.load(getClass().getClassLoader());
        return server.run("join Alice", "join Bob");
    }

    @Test
    void enablingWritesTheCommentedConfigAndReportsMetrics() throws IOException {
        String config = config();
        assertTrue(config.startsWith("#=====================================================\n#=                 Death-Stare v 1.0.0"));
        assertTrue(config.contains("# \n# The length of the cooldown in seconds.\nCooldown-Time: 5\n"));
        assertTrue(config.contains("Plugin-Prefix: '&7[&3DeathStare&7]&r '"));
        assertTrue(has(enabling, "metrics: report for DeathStare: plugin=DeathStare&version=1.0.0&players=0"));
        assertTrue(has(enabling, "[INFO] [DeathStare] The metrics system has been started!"));
        assertTrue(has(enabling, "[WARNING] [DeathStare] Failed to check for update."));
        // An edited value survives a restart with the rest of the file byte for byte unchanged.
        edit("Cooldown-Time: 5", "Cooldown-Time: 60");
        restart();
        assertEquals(config.replace("Cooldown-Time: 5", "Cooldown-Time: 60"), config());
        // A deleted key is written back at its default of 5 while the changed prefix stays.
        edit("Plugin-Prefix: '&7[&3DeathStare&7]&r '", "Plugin-Prefix: '&7[#DeathStare]&r '");
        edit("Cooldown-Time: 60\n", "");
        restart();
        assertTrue(config().contains("Plugin-Prefix: '&7[#DeathStare]&r '\n") && config().contains("Cooldown-Time: 5\n"));
        // An unclosed flow list makes the YAML unreadable; the restart leaves such a file
        // untouched.
        edit("Cooldown-Time: 5", "Cooldown-Time: [");
        String broken = config();
        restart();
        assertEquals(broken, config());
    }

    @Test
    void reloadWritesAMissingConfigOnce() throws IOException {
        String config = config();
        // Reload after deletion writes back the same text as the first start.
        Files.delete(new File(dir, "plugins/DeathStare/config.yml").toPath());
        server.run("cmd console deathstare reload");
        assertEquals(config, config());
    }

    @Test
    void theUpdateResultIsLoggedForEachAnswer() throws IOException {
        assertTrue(has(server.run("resource 2835 1.0.10", "cmd console deathstare reload"), "[WARNING] [DeathStare] There is a update ready to be downloaded! You are using 1.0.0, the new version is 1.0.10!"));
        assertTrue(has(server.run("resource 2835 1.0.0.0", "cmd console deathstare reload"), "[INFO] [DeathStare] No update was found, latest is 1.0.0.0!"));
        assertTrue(has(server.run("resource 2835 0.10", "cmd console deathstare reload"), "[INFO] [DeathStare] Looks like you are using a dev build. You are using 1.0.0, latest is 0.10!"));
        assertTrue(has(server.run("resource 2835 one", "cmd console deathstare reload"), "[WARNING] [DeathStare] Failed to check for update."));
        // Reload picks up this edit, and with checks off even 2.0 goes unreported.
        edit("Check-For-Updates: true", "Check-For-Updates: false");
        assertFalse(has(server.run("resource 2835 2.0", "cmd console deathstare reload"), "ready to be downloaded"));
    }

    @Test
    void helpAndInfo() throws IOException {
        List<String> out = server.run("perm Alice deathstare.help", "perm Alice deathstare.info", "cmd Alice deathstare help", "cmd Alice deathstare info");
        assertTrue(has(out, "[Alice] -- ● /stare - Toggle your deathly staring ability."));
        assertTrue(has(out, "[Alice] -- ● Authors: Jane Doe"));
        assertTrue(has(out, "[Alice] -- ● Description: Kill players and mobs with a dead..."));
        server.stop();
        server = Server.start(dir);
        // The second load edits the plugin.yml text; the short description then shows whole, where
        // the first one was cut with three dots.
        server.load(getClass().getClassLoader(), yml -> yml.replaceFirst("(?m)^description: .*", "description: Deadly stare."));
        assertTrue(server.run("cmd console deathstare info").contains("[console] -- ● Description: Deadly stare."));
    }

    @Test
    void subCommandsAreListedAndEachNeedsItsPermission() {
        // Bob has no permissions: the bare command and the unknown one each list the sub-commands,
        // 2 lines, and help, info and reload are each refused, 3 lines.
        List<String> out = server.run("cmd Bob deathstare", "cmd Bob deathstare nope", "cmd Bob deathstare help", "cmd Bob deathstare info", "cmd Bob deathstare reload");
        assertEquals(2, out.stream().filter(line -> line.equals("[Bob] [DeathStare] Sub-Commands: ● Help ● Info ● Reload")).count());
        assertEquals(3, out.stream().filter(line -> line.equals("[Bob] [DeathStare] You have insufficient permissions to perform that.")).count());
    }

    @Test
    void reloadRereadsTheConfigAndRunsMetricsAndUpdatesAgain() throws IOException {
        edit("&bYou have lost", "&bGone is");
        // players=2 counts Alice and Bob; the report at enable ran before they joined and gave 0.
        List<String> out = server.run("cmd console deathstare reload", "perm Alice deathstare.stare", "cmd Alice stare", "cmd Alice stare");
        assertTrue(has(out, "[console] [DeathStare] Config files were reloaded."));
        assertTrue(has(out, "metrics: report for DeathStare: plugin=DeathStare&version=1.0.0&players=2"));
        assertTrue(has(out, "Failed to check for update."));
        assertTrue(has(out, "[Alice] [DeathStare] Gone is the ability to use your deadly stare."));
    }

    @Test
    void stareTogglesForPlayersWithThePermission() {
        // Refused for the console and for Alice before the permission, then switched on and off.
        List<String> out = server.run("cmd console stare", "cmd Alice stare", "perm Alice deathstare.stare", "cmd Alice stare", "cmd Alice stare");
        assertTrue(has(out, "[console] [DeathStare] That command can only be executed by players."));
        assertTrue(has(out, "[Alice] [DeathStare] You have insufficient permissions to perform that."));
        assertTrue(has(out, "[Alice] [DeathStare] You have gained the ability to use your deadly stare."));
        assertTrue(has(out, "[Alice] [DeathStare] You have lost the ability to use your deadly stare."));
    }

    @Test
    void staringKillsTheFirstTargetInSight() throws IOException {
        // Target-Players is false by default, so with Bob far off at 30 64 30 the click kills the
        // zombie.
        server.run("perm Alice deathstare.stare", "cmd Alice stare", "tp Bob world 30 64 30", "spawn ZOMBIE world 0.5 64 4");
        assertTrue(has(server.run("leftclick Alice"), "ZOMBIE died"));
        edit("Target-Players: false", "Target-Players: true");
        restart();
        // With players targeted, holding stone stops any kill, and an empty hand kills Bob at z 8
        // but spares the zombie at z 4.
        server.run("perm Alice deathstare.stare", "cmd Alice stare", "spawn ZOMBIE world 0.5 64 4", "tp Bob world 0.5 64 8", "give Alice STONE");
        assertFalse(has(server.run("leftclick Alice"), "died"));
        List<String> out = server.run("give Alice AIR", "leftclick Alice");
        assertTrue(has(out, "Bob died"));
        assertFalse(has(out, "ZOMBIE died"));
    }

    @Test
    void noTargetStartsNoCooldown() {
        server.run("perm Alice deathstare.stare", "cmd Alice stare", "tp Bob world 30 64 30");
        // A miss reports the missing target and the next click still kills, so a miss starts no
        // cooldown.
        assertTrue(has(server.run("leftclick Alice"), "[Alice] [DeathStare] Target missing."));
        assertTrue(has(server.run("tp Bob world 0.5 64 5", "leftclick Alice"), "Bob died"));
    }

    @Test
    void aKillStartsTheCooldown() throws IOException {
        server.run("perm Alice deathstare.stare", "cmd Alice stare", "tp Bob world 0.5 64 5", "leftclick Alice");
        // A click right after a kill is told to wait the default 5 seconds and kills nothing; out
        // is given as the failure message.
        List<String> out = server.run("leftclick Alice");
        assertTrue(out.stream().anyMatch(line -> line.matches("\\[Alice] \\[DeathStare] You must wait 5s\\.")), out.toString());
        assertFalse(has(out, "died"));
        // With the cooldown off the second click kills again.
        edit("Enable-Cooldown: true", "Enable-Cooldown: false");
        restart();
        server.run("perm Alice deathstare.stare", "cmd Alice stare", "tp Bob world 0.5 64 5", "leftclick Alice");
        assertTrue(has(server.run("leftclick Alice"), "Bob died"));
    }

    @Test
    void cooldownTimeIsShownInUnits() {
        // Made with a null first argument to test the format alone: 90061 = 86400 + 3600 + 60 + 1,
        // zero units are left out for 3600, and 125 = 2 × 60 + 5.
        StareCooldown cooldown = new StareCooldown(null, 5);
        assertEquals("1d 1h 1m 1s", cooldown.formatDuration(90061L));
        assertEquals("1h", cooldown.formatDuration(3600L));
        assertEquals("2m 5s", cooldown.formatDuration(125L));
    }

    @Test
    void quittingTurnsTheStareOffOnlyWithToggleOnLeave() throws IOException {
        // Toggle-On-Leave is true by default, so quitting and rejoining turns the stare off and
        // Bob survives; at false it stays on.
        server.run("perm Alice deathstare.stare", "cmd Alice stare", "quit Alice", "join Alice", "tp Bob world 0.5 64 5");
        assertFalse(has(server.run("leftclick Alice"), "died"));
        edit("Toggle-On-Leave: true", "Toggle-On-Leave: false");
        restart();
        server.run("perm Alice deathstare.stare", "cmd Alice stare", "quit Alice", "join Alice", "tp Bob world 0.5 64 5");
        assertTrue(has(server.run("leftclick Alice"), "Bob died"));
    }
}

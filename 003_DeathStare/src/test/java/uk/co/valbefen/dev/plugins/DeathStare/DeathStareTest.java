/*
 * Tests DeathStare through a Server started in a temporary directory: start() loads the plugin and
 * joins Alice and Bob, run() returns output lines, and has() searches them by substring. edit()
 * rewrites config.yml and restarts everything with fresh joins, so tests grant permissions and
 * toggles after editing.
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
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin as the stand-in server loads it: its plugin.yml, its config, its command and events fired at it. */
class DeathStareTest {
    @TempDir
    File dir;
    private Server server;

    @BeforeEach
    void start() throws IOException {
        server = Server.start(dir);
        server.load(getClass().getClassLoader());
        server.run("join Alice", "join Bob");
    }

    @AfterEach
    void stop() { server.stop(); }

    private static boolean has(List<String> out, String text) { return out.stream().anyMatch(line -> line.contains(text)); }

    private File config() { return new File(dir, "plugins/DeathStare/config.yml"); }

    private void edit(String from, String to) throws IOException {
        // The restart is what makes the plugin read the edited file; both players then rejoin the
        // new server.
        Files.writeString(config().toPath(), Files.readString(config().toPath()).replace(from, to));
        server.stop();
        server = Server.start(dir);
        server.load(getClass().getClassLoader());
        server.run("join Alice", "join Bob");
    }

    @Test
    void enablingWritesEveryDefaultAndKeepsEditedValues() throws IOException {
        // The freshly written file must hold exactly 10 top-level keys, with defaults such as
        // NoTarget and StareRange 15.
        YamlConfiguration written = YamlConfiguration.loadConfiguration(config());
        assertEquals(10, written.getKeys(false).size());
        assertEquals("&7Target missing.", written.getString("NoTarget"));
        assertEquals(15, written.getInt("StareRange"));
        edit("&7Target missing.", "&7Nobody there.");
        // Bob at x 40 is far beyond the 15-block range, so the edited NoTarget text shows, and the
        // file keeps it.
        assertTrue(has(server.run("perm Alice DeathStare.Stare", "cmd Alice DeathStare toggle", "tp Bob world 40 64 0", "leftclick Alice"), "[Alice] [DeathStare] Nobody there."));
        assertEquals("&7Nobody there.", YamlConfiguration.loadConfiguration(config()).getString("NoTarget"));
    }

    @Test
    void missingAndWrongActions() throws IOException {
        // A missing and a wrong action each add the Actions list, hence exactly two such lines;
        // DisplayActions false drops it from both.
        List<String> out = server.run("cmd Alice DeathStare", "cmd Alice DeathStare nope");
        assertTrue(has(out, "[Alice] [DeathStare] You must provide the action to perform."));
        assertTrue(has(out, "[Alice] [DeathStare] The action you provided was incorrect."));
        assertEquals(2, out.stream().filter(line -> line.equals("[Alice] [DeathStare] Actions: ● Info ● Toggle")).count());
        edit("DisplayActions: true", "DisplayActions: false");
        assertFalse(has(server.run("cmd Alice DeathStare", "cmd Alice DeathStare nope"), "Actions:"));
    }

    @Test
    void infoShowsThePluginAndIsLogged() throws IOException {
        List<String> out = server.run("perm Alice DeathStare.Info", "cmd Alice DeathStare info");
        assertTrue(has(out, "[Alice] -- DeathStare Information"));
        assertTrue(has(out, "[Alice] -- ● Version: 1.0.0"));
        assertTrue(has(out, "[Alice] -- ● Description: Kill other players with a deadly ..."));
        assertTrue(has(out, "[Alice] -- ● Authors: Jane Doe") && has(out, "[Alice] -- ● Website: https://dev.valbefen.co.uk"));
        // Viewing info logs an INFO line with the sender's name and UUID.
        assertTrue(has(out, "[INFO] [DeathStare] Alice (" + server.player("Alice").getUniqueId() + ") just viewed the plugin information."));
        assertTrue(has(server.run("cmd Bob DeathStare info"), "[Bob] [DeathStare] You have insufficient permissions to perform that."));
        // With LogMessages false even the console's info call logs nothing at INFO.
        edit("LogMessages: true", "LogMessages: false");
        assertFalse(has(server.run("cmd console DeathStare info"), "[INFO]"));
        server.stop();
        server = Server.start(dir);
        // The plugin.yml text is rewritten before loading, so info prints the description as
        // loaded.
        server.load(getClass().getClassLoader(), yml -> yml.replaceFirst("(?m)^description: .*", "description: Deadly stare."));
        assertTrue(server.run("cmd console DeathStare info").contains("[console] -- ● Description: Deadly stare."));
    }

    @Test
    void toggleTurnsTheStareOnAndOff() {
        // The action name ignores case, and each toggle flips the ability: on, then off.
        List<String> out = server.run("perm Alice DeathStare.Stare", "cmd Alice DeathStare toggle", "cmd Alice DeathStare TOGGLE");
        assertTrue(has(out, "[Alice] [DeathStare] You have gained the ability to use your deadly stare."));
        assertTrue(has(out, "[Alice] [DeathStare] You have lost the ability to use your deadly stare."));
        // The console cannot toggle, and Bob lacks DeathStare.Stare.
        out = server.run("cmd console DeathStare toggle", "cmd Bob DeathStare toggle");
        assertTrue(has(out, "[console] [DeathStare] That command can only be executed in game."));
        assertTrue(has(out, "[Bob] [DeathStare] You have insufficient permissions to perform that."));
    }

    @Test
    void staringKillsThePlayerInSightOrSaysNoTarget() {
        // Bob stands ahead of Alice at z 9 and dies; moved to x 6 he is off the line and not hit.
        server.run("perm Alice DeathStare.Stare", "cmd Alice DeathStare toggle", "tp Bob world 0.5 64 9");
        assertTrue(has(server.run("leftclick Alice"), "Bob died"));
        assertTrue(has(server.run("tp Bob world 6 64 9", "leftclick Alice"), "[Alice] [DeathStare] Target missing."));
    }

    @Test
    void onlyATrueStareKills() {
        // No kill without the toggle, nor with it for a right-click, a left-click on a block or a
        // left-click holding a stone.
        server.run("tp Bob world 0.5 64 5", "perm Alice DeathStare.Stare");
        assertFalse(has(server.run("leftclick Alice"), "Bob died"));
        server.run("cmd Alice DeathStare toggle");
        assertFalse(has(server.run("rightclick Alice", "leftclick Alice 0 65 3", "give Alice STONE", "leftclick Alice"), "died"));
    }

    @Test
    void targetMustLieInTheBoxAroundTheLineWithinRange() {
        server.run("perm Alice DeathStare.Stare", "cmd Alice DeathStare toggle");
        // Bob 1.3 blocks beside and 2.5 above the line at x 0.5 is outside the box; z 17 is past
        // StareRange 15 while z 15 still kills, so the range end counts as inside; Alice at yaw 90
        // faces negative x, where Bob at x -6 dies.
        assertTrue(has(server.run("tp Bob world 1.8 66.5 7", "leftclick Alice"), "Target missing."));
        assertTrue(has(server.run("tp Bob world 0.5 64 17", "leftclick Alice"), "Target missing."));
        assertTrue(has(server.run("tp Bob world 0.5 64 15", "leftclick Alice"), "Bob died"));
        assertTrue(has(server.run("tp Alice world 0 64 0 90 0", "tp Bob world -6 64 0.5", "leftclick Alice"), "Bob died"));
    }

    @Test
    void quittingTurnsTheStareOff() {
        // Quitting resets the toggle, so after rejoining Alice's left-click kills no one.
        server.run("perm Alice DeathStare.Stare", "cmd Alice DeathStare toggle", "quit Alice", "join Alice", "tp Bob world 0.5 64 5");
        assertFalse(has(server.run("leftclick Alice"), "died"));
    }
}

/*
 * Runs the ExplosiveProjectiles plugin end to end. Before each test a new server starts in a
 * temporary folder, loads the plugin from the test class path and joins Alice and Bob, and each
 * test feeds console lines through run and checks what was printed. Explosions appear as printed
 * lines giving world, position, power and fire, so tests match on those lines.
 */
package uk.co.valbefen.dev.plugins.ExplosiveProjectiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin as the stand-in server loads it: its plugin.yml, its commands by label, events fired at it. */
class ExplosiveProjectilesTest {
    /**
     * A new folder per test; the server's plugins folder lies under it.
     */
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

    @Test
    void helpAndInfo() throws IOException {
        // Help works for the console without a permission, while Alice needs
        // ExplosiveProjectiles.Info for info, and her view is logged with her UUID.
        List<String> out = server.run("cmd console ExpProj help", "perm Alice ExplosiveProjectiles.Info", "cmd Alice ExpProj info");
        assertTrue(has(out, "[console] -- ● /ExpArrows [player] - Toggles your Explosive Arrows."));
        assertTrue(has(out, "[Alice] -- ExplosiveProjectiles Information"));
        assertTrue(has(out, "[Alice] -- ● Version: 1.0.0"));
        assertTrue(has(out, "[Alice] -- ● Description: Toggle explosive eggs, gunpowder,..."));
        assertTrue(has(out, "[Alice] -- ● Website: https://dev.valbefen.co.uk"));
        assertTrue(has(out, "[INFO] [ExplosiveProjectiles] Alice (" + server.player("Alice").getUniqueId() + ") viewed the plugin info."));
        assertTrue(has(server.run("cmd console ExpProj info"), "[console] -- ExplosiveProjectiles Information"));
        server.stop();
        server = Server.start(dir);
        // The second load edits plugin.yml; the short description then shows whole, where the long
        // one was cut with three dots.
        server.load(getClass().getClassLoader(), yml -> yml.replaceFirst("(?m)^description: .*", "description: Explosive projectiles."));
        assertTrue(server.run("cmd console ExpProj info").contains("[console] -- ● Description: Explosive projectiles."));
    }

    @Test
    void subCommandListAndPermission() {
        // Bob has no permissions: no sub-command and a wrong one each print the list, 2 lines, and
        // help is refused.
        List<String> out = server.run("cmd Bob ExpProj", "cmd Bob ExpProj boom", "cmd Bob ExpProj help");
        assertTrue(has(out, "[Bob] [ExplosiveProjectiles] You must provide the sub-command to execute."));
        assertTrue(has(out, "[Bob] [ExplosiveProjectiles] The sub-command you provided was incorrect."));
        assertEquals(2, out.stream().filter(line -> line.equals("[Bob] [ExplosiveProjectiles] Sub-Commands: ● Help ● Info")).count());
        assertTrue(has(out, "[Bob] [ExplosiveProjectiles] You do not have the correct permissions."));
    }

    @Test
    void togglesOwnPowerOnAndOff() {
        // ExpEggs and ExplosiveEggs both toggle the same power, so the second call turns it back
        // off and an egg hit makes no explosion.
        List<String> out = server.run("perm Alice ExplosiveProjectiles.Eggs", "cmd Alice ExpEggs", "cmd Alice ExplosiveEggs");
        assertTrue(has(out, "[Alice] [ExplosiveProjectiles] Your ExplosiveEggs power was enabled."));
        assertTrue(has(out, "[Alice] [ExplosiveProjectiles] Your ExplosiveEggs power was disabled."));
        assertTrue(server.run("hit Alice egg 1 64 1").stream().noneMatch(line -> line.startsWith("explosion")));
    }

    @Test
    void togglesAnotherPlayersPower() {
        // bo resolves to Bob through the server's prefix match on player names; the Others
        // permission alone allows it, and Bob's snowball then explodes at power 3 without fire.
        List<String> out = server.run("perm Alice ExplosiveProjectiles.Balls.Others", "cmd Alice ExpBalls bo");
        assertTrue(has(out, "[Bob] [ExplosiveProjectiles] Your ExplosiveBalls power was enabled by Alice."));
        assertTrue(has(out, "[Alice] [ExplosiveProjectiles] You have enabled ExplosiveBalls for Bob."));
        assertTrue(has(server.run("hit Bob snowball 2 64 2"), "explosion at world 2.0 64.0 2.0 power 3.0 without fire"));
        // Naming Bob in full toggles his power back off.
        assertTrue(has(server.run("cmd Alice ExpBalls Bob"), "[Bob] [ExplosiveProjectiles] Your ExplosiveBalls power was disabled by Alice."));
    }

    @Test
    void toggleRefusals() {
        // Alice holds only the Arrows permission, so toggling Bob is refused; once op, an offline
        // name is reported, and the console is refused as not in game, so Bob never hears
        // anything.
        List<String> out = server.run("perm Alice ExplosiveProjectiles.Arrows", "cmd Alice ExpArrows Bob", "op Alice", "cmd Alice ExpArrows Zed", "cmd console ExpArrows Bob");
        assertTrue(has(out, "[Alice] [ExplosiveProjectiles] You do not have the correct permissions."));
        assertTrue(has(out, "[Alice] [ExplosiveProjectiles] Sorry, Zed is not online."));
        assertTrue(has(out, "[console] [ExplosiveProjectiles] That command can only be executed in game."));
        assertFalse(has(out, "[Bob]"));
    }

    @Test
    void projectilesExplodeWhereTheyLand() {
        server.run("op Alice", "cmd Alice ExpArrows", "cmd Alice ExpBalls", "cmd Alice ExpEggs", "cmd Alice ExpPowder");
        // With op all four powers are on: arrows explode with fire and log where they landed,
        // snowballs and eggs explode without fire, and Alice's egg hatches no chicken.
        List<String> out = server.run("hit Alice arrow 5 64 5");
        assertTrue(has(out, "explosion at world 5.0 64.0 5.0 power 3.0 with fire"));
        assertTrue(has(out, "launched an explosive arrow at: 5, 64, 5 in world."));
        assertTrue(has(server.run("hit Alice snowball 2 64 2"), "explosion at world 2.0 64.0 2.0 power 3.0 without fire"));
        out = server.run("hit Alice egg -3 70 4");
        assertTrue(has(out, "explosion at world -3.0 70.0 4.0 power 3.0 without fire"));
        assertFalse(has(out, "CHICKEN"));
    }

    @Test
    void powderExplodesAtTheClickedBlockAndUsesOneItem() {
        server.run("op Alice", "cmd Alice ExpPowder", "give Alice SULPHUR 2");
        // The clicked block at 3 63 3 explodes and the stack drops from 2 to 1; a click with no
        // block, or after stone is given, explodes nothing.
        assertTrue(has(server.run("rightclick Alice 3 63 3"), "explosion at world 3.0 63.0 3.0 power 3.0 with fire"));
        assertEquals(1, server.player("Alice").getInventory().getItem(0).getAmount());
        assertFalse(has(server.run("rightclick Alice"), "explosion"));
        assertFalse(has(server.run("give Alice STONE 1", "rightclick Alice 3 63 3"), "explosion"));
    }

    @Test
    void nothingExplodesWithoutThePower() {
        server.run("op Alice", "cmd Alice ExpArrows", "cmd Alice ExpEggs");
        // Bob has no powers and Alice has no snowball power, so nothing explodes, and Bob's egg
        // spawns a chicken as usual.
        List<String> out = server.run("hit Bob arrow 5 64 5", "hit Bob egg 1 64 1", "hit Alice snowball 1 64 1");
        assertFalse(has(out, "explosion"));
        assertTrue(has(out, "CHICKEN spawned"));
    }

    @Test
    void quittingClearsEveryPower() {
        server.run("op Alice", "cmd Alice ExpArrows", "cmd Alice ExpBalls", "cmd Alice ExpEggs", "cmd Alice ExpPowder", "give Alice SULPHUR 1");
        // Gunpowder is given again after the rejoin, so the failed click comes from the cleared
        // power and not from missing gunpowder.
        server.run("quit Alice", "join Alice", "give Alice SULPHUR 1");
        assertFalse(has(server.run("hit Alice arrow 1 64 1", "hit Alice snowball 1 64 1", "hit Alice egg 1 64 1", "rightclick Alice 1 63 1"), "explosion"));
    }
}

/*
 * Runs the built plugin on a fresh server in a temporary folder for each test, drives it with
 * console lines and checks the printed output, the world and the plugin's managers. Standard
 * output is swapped for a buffer before each test and restored after it, and run clears that
 * buffer first, so each returned string holds only what its own lines printed. Config edits go to
 * the data folder before start or before a reload so the plugin reads them, and stop followed by
 * start makes the plugin read stats.yml back as after a restart.
 */
package com.valvivio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvivio.config.ConfigManager;
import com.valvivio.managers.DepthManager;
import com.valvivio.managers.StatsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Mob;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Console;

/**
 * Loads the plugin from target/classes into the stand-in server, as the server loads a plugin, and
 * acts through its console lines.
 */
class DepthsTest {

    /**
     * JUnit gives each test its own empty folder, so no config or stats carry over between tests.
     */
    @TempDir
    File dir;
    /**
     * The server and world report events as printed lines, which the tests read from here.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream original;
    private Server server;
    private Console console;

    @BeforeEach
    void captureOutput() {
        original = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stopServer() {
        // A test that already called stop left server null, so plugins are not disabled twice.
        if (server != null) server.shutdown();
        System.setOut(original);
    }

    private File dataFile(String name) {
        return new File(dir, "plugins/DeepDarkDepths/" + name);
    }

    /** Writes config.yml (the bundled one when none is there yet) with these path, value pairs. */
    private void configure(Object... pairs) throws IOException {
        File file = dataFile("config.yml");
        // Starting from the built config.yml keeps every other default; an existing file is edited
        // instead, so later calls add to earlier edits.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(
                file.exists() ? file : new File("target/classes/config.yml"));
        for (int i = 0; i < pairs.length; i += 2) config.set((String) pairs[i], pairs[i + 1]);
        config.save(file);
    }

    private void start() {
        server = new Server(dir);
        // Reads the compiled classes and resources, so the main build must have run first.
        server.loadPlugin(new File("target/classes"));
        console = new Console(server);
    }

    private void stop() {
        server.shutdown();
        server = null;
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) console.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private StatsManager.PlayerStats stats(String player) {
        // The player must have joined, and getStats creates a record if there is none.
        return ValviVio.getInstance().getStatsManager().getStats(server.getPlayer(player));
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a/b/"
        // split on "/" gives 3 pieces, count 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void startWritesConfigAndRegistersDepthsAndStopSavesStats() throws IOException {
        start();
        assertTrue(dataFile("config.yml").exists());
        assertTrue(run("depths").contains("=== DeepDark Depths ==="));
        run("join Steve", "move Steve 0 -40 0");
        stop();
        assertTrue(Files.readString(dataFile("stats.yml").toPath()).contains("deepest-y: -40"));
    }

    @Test
    void helpListsReloadOnlyForItsHolders() {
        start();
        String player = run("join Steve", "as Steve depths", "as Steve depths bogus");
        assertEquals(2, count(player, "/depths stats"));
        assertFalse(player.contains("/depths reload"));
        // The console passes every permission check, so its help shows reload.
        assertTrue(run("depths bogus").contains("/depths reload"));
    }

    @Test
    void infoShowsZoneDangerAndMultipliersBelowTheSurfaceOnly() {
        start();
        String surface = run("join Steve", "as Steve depths info");
        assertTrue(surface.contains("Zone: §f§aSurface"));
        assertFalse(surface.contains("Mob Health"));
        String deep = run("move Steve 0 10 0", "as Steve depths info");
        assertTrue(deep.contains("Y-Level: §f10"));
        assertTrue(deep.contains("Zone: §f§6Deep Caves"));
        assertTrue(deep.contains("Danger: §648%"));
        assertTrue(deep.contains("Mob Health: §c+50%"));
        assertTrue(deep.contains("Mob Damage: §c+25%"));
        assertTrue(deep.contains("XP Bonus: §a+50%"));
        assertTrue(run("depths info").contains("only be used by players"));
    }

    @Test
    void statsScreenShowsStatsCancelsClicksAndClosesOnSlot22() {
        start();
        run("join Steve", "move Steve 0 -40 0");
        String screen = run("as Steve depths stats");
        assertTrue(screen.contains("Deepest Y-Level: -40 | Mobs Killed in Depths: 0 | Deaths in Depths: 0"));
        assertTrue(screen.contains("Current Zone: The Void"));
        assertTrue(screen.contains("✔ Abyss Walker | §c✘ Void Touched"));
        Inventory inventory = server.getPlayer("Steve").getOpenInventory();
        // The click is expected to be cancelled while the screen is open; after slot 22 closes it,
        // clicks on the same inventory are left alone.
        assertTrue(run("click Steve 5").contains("cancelled: true"));
        assertTrue(run("click Steve 22").contains("closed Depth Statistics"));
        assertFalse(Bukkit.getPluginManager().callEvent(new InventoryClickEvent(inventory, 5)).isCancelled());
    }

    @Test
    void leaderboardListsTheDeepestFirst() {
        start();
        assertTrue(run("depths leaderboard").contains("No explorers yet!"));
        String board = run("join Steve", "join Alex", "move Alex 0 10 0", "move Steve 0 -40 0", "depths leaderboard");
        assertTrue(board.indexOf("Steve §8- §4Y=-40") < board.indexOf("Alex §8- §6Y=10"));
        // A false default denies the permission to every player, operator or not.
        server.registerPermission("valvivio.leaderboard", "false");
        assertTrue(run("as Steve depths leaderboard").contains("don't have permission"));
    }

    @Test
    void reloadTakesUpAnEditedConfigForOperatorsOnly() throws IOException {
        start();
        assertTrue(run("join Steve", "as Steve depths reload").contains("don't have permission"));
        configure("mob-scaling.deep.health-multiplier", 4.0);
        assertTrue(run("op Steve", "as Steve depths reload").contains("configuration reloaded!"));
        // The shown bonus is the multiplier minus one as a percentage, so 4.0 gives +300%.
        assertTrue(run("move Steve 0 10 0", "as Steve depths info").contains("Mob Health: §c+300%"));
    }

    @Test
    void tabCompletesByPrefixAndOffersReloadOnlyWithPermission() {
        start();
        // The trailing space starts an empty argument, which every subcommand matches.
        assertTrue(run("join Steve", "tab Steve depths ").contains("[stats, leaderboard, info]"));
        assertTrue(run("tab Steve depths L").contains("[leaderboard]"));
        assertTrue(run("tab Steve depths re").contains("[]"));
        assertTrue(run("op Steve", "tab Steve depths re").contains("[reload]"));
    }

    @Test
    void naturalSpawnOfAnAffectedMobBelowTheSurfaceIsScaled() {
        start();
        // The expected 60 is three times the unscaled zombie's 20 shown below.
        assertTrue(run("spawn ZOMBIE 3 -40 3").contains("health 60.0/60.0"));
        Mob scaled = (Mob) server.getWorld().getEntity(1);
        assertEquals(0.23 * 1.25, scaled.getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue(), 1e-9);
        assertTrue(scaled.isGlowing());
        assertEquals(2.0, scaled.getMetadata("deepdark_damage").get(0).asDouble());
        assertEquals("void", scaled.getMetadata("deepdark_zone").get(0).asString());
        assertFalse(run("spawn ZOMBIE 3 10 3").contains("glowing true"));
        String unscaled = run("spawn ZOMBIE 3 -40 3 SPAWNER", "spawn ENDERMAN 3 -40 3", "spawn ZOMBIE 3 70 3");
        // A spawner spawn, an Enderman and a surface zombie all keep base health: 20 for each
        // zombie, 40 for the Enderman.
        assertEquals(3, count(unscaled, "health 20.0/20.0") + count(unscaled, "health 40.0/40.0"));
        // Ids run 1 to 5 in spawn order, so id 3 is the spawner zombie.
        assertFalse(server.getWorld().getEntity(3).hasMetadata("deepdark_zone"));
    }

    @Test
    void scaledMobHitIsMultiplied() {
        start();
        run("join Steve", "spawn ZOMBIE 3 -40 3", "spawn ZOMBIE 3 70 3");
        // The same 3-point hit lands as 6.0 from the void zombie, matching its damage metadata of
        // 2.0, and as 3.0 from the surface one.
        assertTrue(run("attack 1 Steve 3").contains("took 6.0 damage"));
        assertTrue(run("attack 2 Steve 3").contains("took 3.0 damage"));
    }

    @Test
    void scaledMobDeathCountsTheKillAndAddsXpAndBonusDrop() throws IOException {
        // A chance of 1.0 makes the bonus drop certain, so the test does not depend on chance.
        configure("loot.bonus-drop-chance.void", 1.0, "loot.bonus-items.void", List.of("DIAMOND"));
        start();
        run("join Steve", "move Steve 0 -40 0", "spawn ZOMBIE 3 -40 3");
        assertTrue(run("kill 1 Steve").contains("died: xp 15, drops [DIAMOND x"));
        assertEquals(1, stats("Steve").mobsKilledInDepths);
    }

    @Test
    void descendingKeepsTheDeepestYAnnouncesZonesAndUnlocksOnce() {
        start();
        run("join Steve", "move Steve 0 40 0");
        String deep = run("move Steve 0 10 0");
        assertTrue(deep.contains("You enter the deep caves"));
        assertTrue(deep.contains("[broadcast] §5Steve §7unlocked Cave Explorer"));
        String abyss = run("move Steve 0 -20 0", "move Steve 0 -40 0", "move Steve 0 40 0");
        assertTrue(abyss.contains("You enter the abyss"));
        assertTrue(abyss.contains("Achievement unlocked: §eAbyss Walker"));
        assertFalse(abyss.contains("Cave Explorer"));
        // Climbing back to Y 40 leaves the deepest Y at -40.
        assertEquals(-40, stats("Steve").deepestY);
    }

    @Test
    void deathBelowTheSurfaceIsCountedAndOnItIsNot() {
        start();
        // Steve has 20 health, so 25 points kill him at Y -40.
        run("join Steve", "spawn ZOMBIE 3 70 3", "move Steve 0 -40 0", "attack 1 Steve 25");
        assertEquals(1, stats("Steve").deathsInDepths);
        // After dying he is back at the spawn, Y 70, so this death is above ground and not
        // counted.
        assertTrue(run("attack 1 Steve 25").contains("Steve died at 0 70 0"));
        assertEquals(1, stats("Steve").deathsInDepths);
    }

    @Test
    void caveInWarnsThenDropsBlocksAndWaitsOutItsCooldown() throws IOException {
        configure("hazards.cave-in.chance-per-block", 1.0);
        start();
        run("join Steve", "move Steve 0 -40 0");
        assertTrue(run("break Steve 1 10 1").contains("broke STONE"));
        String warning = run("break Steve 1 -40 1", "tick 19");
        assertTrue(warning.contains("a cave-in!"));
        assertTrue(warning.contains("hears ENTITY_WARDEN_EMERGE"));
        assertFalse(warning.contains("FALLING_BLOCK"));
        // The 20th tick after the break is expected to drop the blocks.
        String fall = run("tick");
        int falls = count(fall, "FALLING_BLOCK at"), emptied = 0;
        assertTrue(falls > 0);
        // Locations print as x y z, so " -40 " would show a falling block at Y -40.
        assertFalse(fall.contains(" -40 "), "nothing falls from the mining level");
        // Scans the 7 by 7 square from -2 to 4 around the broken block at 1, 1, one layer above
        // it; untouched blocks there stay stone.
        for (int x = -2; x <= 4; x++) {
            for (int z = -2; z <= 4; z++) {
                if (server.getWorld().getType(x, -39, z) == Material.AIR) emptied++;
            }
        }
        assertEquals(falls, emptied, "each falling block leaves its place empty");
        // A second break right after is within the cooldown, so no new warning.
        assertFalse(run("break Steve 2 -40 2").contains("cave-in"));
    }

    @Test
    void toxicGasHurtsEachIntervalBelowItsDepthAndWarnsOnce() {
        start();
        run("join Steve", "join Alex", "move Steve 0 -50 0");
        // Steve is below the gas depth and Alex at the spawn above it; 60 ticks is expected to
        // make one interval.
        String first = run("tick 60");
        assertEquals(1, count(first, "Toxic gas fills the air!"));
        assertTrue(first.contains("Steve took 1.0 damage, health 19.0"));
        assertTrue(first.contains("particle HAPPY_VILLAGER"));
        String second = run("tick 60");
        assertTrue(second.contains("Steve took 1.0 damage, health 18.0"));
        // The warning is not repeated, and Alex at Y 70 takes no damage.
        assertFalse(second.contains("Toxic gas") || second.contains("Alex took"));
    }

    @Test
    void tremorWarnsAndSpawnsMobsAroundThePlayer() throws IOException {
        configure("hazards.tremors.chance-per-minute", 1.0);
        start();
        // Clears a 13 by 13 space, four blocks high, around the player so spawned mobs have room.
        run("join Steve", "fill -6 -41 -6 6 -38 6 AIR", "move Steve 0 -40 0");
        // 1200 ticks make a minute at 20 ticks a second, and a chance of 1.0 makes the tremor
        // certain.
        String tremor = run("tick 1200");
        assertTrue(tremor.contains("The ground shakes violently!"));
        assertTrue(tremor.contains("hears ENTITY_WARDEN_ROAR"));
        assertEquals(2, count(run("tick 60"), "spawned #"));
    }

    @Test
    void statsAreKeptAcrossAStopAndANewStart() {
        start();
        run("join Steve", "join Alex", "move Steve 0 -40 0", "move Alex 0 10 0", "spawn ZOMBIE 3 -40 3", "kill 1 Steve");
        stop();
        start();
        // Names on the leaderboard come from online players, so both join again before it is read.
        String after = run("join Steve", "join Alex", "as Steve depths stats", "depths leaderboard");
        assertTrue(after.contains("Deepest Y-Level: -40 | Mobs Killed in Depths: 1"));
        assertTrue(after.contains("✔ Abyss Walker"));
        assertTrue(after.indexOf("Steve §8- §4Y=-40") < after.indexOf("Alex §8- §6Y=10"));
    }

    @Test
    void zonesAndDangerFollowTheThresholds() {
        start();
        DepthManager depth = ValviVio.getInstance().getDepthManager();
        // Each threshold paired with the Y just past it: 64/63, 32/31, 0/-1, -32/-33.
        int[] ys = {64, 63, 32, 31, 0, -1, -32, -33};
        String[] zones = {"surface", "underground", "underground", "deep", "deep", "abyss", "abyss", "void"};
        for (int i = 0; i < ys.length; i++) {
            assertEquals(zones[i], depth.getZone(new Location(server.getWorld(), 0, ys[i], 0)), "Y " + ys[i]);
        }
        // The expected figures fit a straight line from 0 at Y 64 to 100 at Y -48, clamped beyond
        // them: at Y 8, (64 − 8) / 112 × 100 = 50, and at Y 10 about 48, as the info test expects.
        assertEquals(0, depth.getDangerLevel(100));
        assertEquals(0, depth.getDangerLevel(64));
        assertEquals(50, depth.getDangerLevel(8));
        assertEquals(100, depth.getDangerLevel(-48));
        assertEquals(100, depth.getDangerLevel(-60));
    }

    @Test
    void worldListsAndUnknownNamesInTheConfig() throws IOException {
        configure("general.enabled-worlds", List.of("world", "mines"), "general.disabled-worlds", List.of("world"),
                "affected-mobs.DRAGONFLY", true, "loot.bonus-items.void", List.of("DIAMOND", "UNOBTAINIUM"));
        start();
        ConfigManager config = ValviVio.getInstance().getConfigManager();
        // world is both enabled and disabled and is expected to come out disabled; nether, absent
        // from a non-empty enabled list, too.
        assertFalse(config.isWorldEnabled("world"));
        assertTrue(config.isWorldEnabled("mines"));
        assertFalse(config.isWorldEnabled("nether"));
        assertEquals(List.of(Material.DIAMOND), config.getBonusItems("void"));
        // Empty lists, once reloaded, are expected to enable every world.
        configure("general.enabled-worlds", List.of(), "general.disabled-worlds", List.of());
        String reload = run("depths reload");
        assertTrue(reload.contains("Unknown mob type in config: DRAGONFLY"));
        assertTrue(reload.contains("Unknown material in loot config: UNOBTAINIUM"));
        assertTrue(config.isWorldEnabled("nether"));
    }
}

/*
 * Runs the compiled plugin on a fresh server for each test. freshServer resets server state and
 * empties the data folder; start writes moondust.yml and an optional config.yml, then loads and
 * enables the plugin; the helpers then fire join, spawn, death, interact and command events.
 * Results are read from the seen lists, where players and entities record what they are sent, hear
 * or are given. phase jumps the world clock to a whole day, while scheduler ticks advance it one
 * tick at a time. stop disables the plugin and rereads moondust.yml so saved state can be checked.
 */
package com.dravinia.moonphasemagic;

import static org.bukkit.Bukkit.*;
import static org.bukkit.Material.*;
import static org.bukkit.event.block.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.*;

// The jobs of shared/JOBS.md, as the stand-in server runs them.
class MoonPhaseMagicTest {
    /**
     * This is target plus the plugin.yml name, which is where loadPlugin puts the plugin's data
     * folder beside target/classes.
     */
    static final File DATA = new File("target/MoonPhaseMagic");
    static final String WELCOME = "MoonPhaseMagic active. Current moon: Full Moon", BELL = "hears BLOCK_BELL_RESONATE";
    /**
     * Set by start; it is the same object getOfflinePlayer("Al") returns, so its seen list is the
     * one join returns for Al.
     */
    Player al;

    /**
     * newServer drops the previous test's plugins, listeners, players and tasks; mkdirs comes
     * first because listFiles gives null for a missing folder.
     */
    @BeforeEach
    void freshServer() {
        newServer();
        DATA.mkdirs();
        for (File file : DATA.listFiles()) file.delete();
    }

    // Writes moondust.yml, and config paths and values.
    void start(String moondust, Object... config) throws Exception {
        Files.writeString(new File(DATA, "moondust.yml").toPath(), moondust);
        YamlConfiguration file = new YamlConfiguration();
        // Arguments come as path, value pairs; an odd count throws on config[i + 1].
        for (int i = 0; i < config.length; i += 2) file.set((String) config[i], config[i + 1]);
        // With no pairs the plugin is left to create config.yml itself, as the first test checks.
        if (config.length > 0) file.save(new File(DATA, "config.yml"));
        getPluginManager().enablePlugin(getPluginManager().loadPlugin(new File("target/classes")));
        al = getOfflinePlayer("Al");
    }

    static YamlConfiguration stop() {
        getPluginManager().disablePlugin(getPluginManager().getPlugins()[0]);
        return YamlConfiguration.loadConfiguration(new File(DATA, "moondust.yml"));
    }

    /**
     * Player ids come from the name, so the keys match across start and stop.
     */
    static String uuid(String name) { return getOfflinePlayer(name).getUniqueId().toString(); }
    static World world() { return getWorlds().get(0); }
    /**
     * A day is 24000 ticks, so phase(4) sets the clock to 96000; tests expect day 0 Full Moon, 1
     * Waning Gibbous, 4 and 12 New Moon, and 6 First Quarter.
     */
    static void phase(int day) { world().setFullTime(day * 24000L); }
    static Monster zombie() { return new Monster("Zombie", world()); }
    static void call(Object event) throws Exception { getPluginManager().callEvent(event); }

    static List<String> join(String name) throws Exception {
        Player player = getOfflinePlayer(name);
        // The player is marked online before the event so that handlers and later tasks count
        // them; the returned list is live and also gains later messages.
        player.setOnline(true);
        call(new PlayerJoinEvent(player));
        return player.seen;
    }

    static String spawn(LivingEntity entity) throws Exception {
        call(new CreatureSpawnEvent(entity));
        // setHealth caps at max health, so 60.0 can only appear if max health was raised before
        // health was set.
        return entity.seen + " " + entity.getHealth();
    }

    static void kill(LivingEntity entity, Player killer) throws Exception {
        entity.setKiller(killer);
        call(new EntityDeathEvent(entity));
    }

    static String console(String line) {
        List<String> out = new ArrayList<>();
        // The sender is not a Player; the collected lines come back as one list string, for
        // example [Players only.].
        dispatchCommand(message -> out.add(ChatColor.stripColor(message)), line);
        return out.toString();
    }

    // As both recipes are laid out.
    static ItemStack craft(Material corner, Material edge, Material centre) {
        ItemStack[] grid = new ItemStack[9];
        // Slot 4 is the centre, even slots are corners and odd slots are edges; a grid no recipe
        // matches gives null, and getResult then throws.
        for (int i = 0; i < 9; i++) grid[i] = new ItemStack(i == 4 ? centre : i % 2 == 0 ? corner : edge);
        return getCraftingRecipe(grid, world()).getResult();
    }

    /**
     * The key bad must be skipped; the balance reply lands in Al's list before join adds the 2
     * pending.
     */
    @Test
    void enableCopiesConfigAndReadsMoondustPastBadEntries() throws Exception {
        start("balances: {bad: 3, " + uuid("Al") + ": 7}\npending: {" + uuid("Al") + ": 2}");
        assertTrue(new File(DATA, "config.yml").exists());
        dispatchCommand(al, "moondust balance");
        assertEquals("[Moondust balance: 7, You collected 2 pending moondust.]", join("Al").toString());
    }

    /**
     * &b is translated and then stripped; no phase broadcast reaches Al, and the zombie gets no
     * effect and keeps 20.0 health.
     */
    @Test
    void configSwitchesOffBroadcastAndBuffsAndSetsTheWelcome() throws Exception {
        start("", "messages.phase-change-broadcast", false, "mobs.phase-buffs-enabled", false, "messages.welcome", "&bHi {phase}");
        join("Al");
        getScheduler().runTicks(200);
        assertEquals("[Hi Full Moon]", al.seen.toString());
        assertEquals("[] 20.0", spawn(zombie()));
    }

    /**
     * Al's delivered 4 must be saved as balance with the pending entry removed; Bo never joins, so
     * his 3 stays pending.
     */
    @Test
    void stopSavesBalancesAndUndeliveredPendingForTheNextStart() throws Exception {
        start("pending: {" + uuid("Al") + ": 4, " + uuid("Bo") + ": 3}");
        join("Al");
        YamlConfiguration saved = stop();
        assertEquals(4, saved.getInt("balances." + uuid("Al")));
        assertNull(saved.get("pending." + uuid("Al")));
        assertEquals(3, saved.getInt("pending." + uuid("Bo")));
    }

    /**
     * Full Moon is announced first; after phase(1), everything past the first four lines must be a
     * single Waning Gibbous announcement with bell and description.
     */
    @Test
    void trackerAnnouncesEachNewPhaseOnceAtTheConfiguredInterval() throws Exception {
        start("", "tracker.check-interval-ticks", 10);
        join("Al");
        getScheduler().runTicks(30);
        phase(1);
        getScheduler().runTicks(10);
        assertEquals("[MoonPhase] The moon turns to: Full Moon", al.seen.get(0));
        assertEquals("[[MoonPhase] The moon turns to: Waning Gibbous, " + BELL + ", Waning gibbous - lunar power begins to fade.]",
                al.seen.subList(4, al.seen.size()) + "");
    }

    /**
     * Only positive pending is delivered; the welcome arrives at tick 20, not 19, and misses Cy,
     * who is offline by then; the default of 1 means Cy needs a saved 0.
     */
    @Test
    void joinDeliversPositivePendingAndWelcomesThoseStillOnline() throws Exception {
        start("pending: {" + uuid("Al") + ": 5, " + uuid("Bo") + ": 0, " + uuid("Cy") + ": -2}");
        join("Al");
        var bo = join("Bo");
        var cy = join("Cy");
        getOfflinePlayer("Cy").setOnline(false);
        getScheduler().runTicks(19);
        assertEquals(1, al.seen.size());
        getScheduler().runTicks(1);
        assertEquals("[You collected 5 pending moondust., " + WELCOME + ", Moondust balance: 5]", al.seen.toString());
        assertEquals(List.of(WELCOME), bo);
        assertEquals(List.of(), cy);
        assertEquals(0, stop().getInt("balances." + uuid("Cy"), 1));
    }

    /**
     * No ticks run, so the op's notice is the only line in either list.
     */
    @Test
    void adminNoticeReachesOperatorsOnly() throws Exception {
        start("");
        al.setOp(true);
        assertEquals("[This server runs MoonPhaseMagic v1.0.0.]", join("Al").toString());
        assertEquals(List.of(), join("Bo"));
    }

    /**
     * 20 health times 3 gives 60.0; a cow is untouched, day 2 is neutral, and day 4 weakens
     * without changing health.
     */
    @Test
    void monstersAreStrongerUnderTheFullMoonAndWeakerUnderTheNewMoon() throws Exception {
        start("", "mobs.full-moon-health-multiplier", 3);
        assertEquals("[gets STRENGTH level 1 for 2147483647 ticks] 60.0", spawn(zombie()));
        assertEquals("[] 20.0", spawn(new LivingEntity("Cow", world())));
        phase(2);
        assertEquals("[] 20.0", spawn(zombie()));
        phase(4);
        assertEquals("[gets WEAKNESS level 1 for 2147483647 ticks] 20.0", spawn(zombie()));
    }

    /**
     * Only Al's monster kills at day 0 pay out, so the totals go 3 then 6, each with a chime.
     */
    @Test
    void playerKillsUnderTheFullMoonDropMoondustAsConfigured() throws Exception {
        start("", "moondust.full-moon-drop-chance", 1, "moondust.amount-per-kill", 3, "messages.moondust-received", "&a{amount}>{total}");
        kill(zombie(), al);
        kill(zombie(), al);
        kill(zombie(), null);
        kill(new LivingEntity("Cow", world()), al);
        phase(1);
        kill(zombie(), al);
        assertEquals("[3>3, hears BLOCK_AMETHYST_BLOCK_CHIME, 3>6, hears BLOCK_AMETHYST_BLOCK_CHIME]", al.seen.toString());
    }

    /**
     * Day 3 gives only the dormant message and a left click does nothing; the day 0 right click
     * uses up the crystal.
     */
    @Test
    void craftedLunarCrystalEmpowersUnderTheFullMoonOnly() throws Exception {
        start("");
        ItemStack crystal = craft(GLOWSTONE_DUST, GOLD_NUGGET, AMETHYST_SHARD);
        assertEquals("1 AMETHYST_SHARD \"Lunar Crystal\" [Awakens during the Full Moon, Right-click to channel lunar power]", crystal + "");
        phase(3);
        call(new PlayerInteractEvent(al, RIGHT_CLICK_AIR, crystal));
        phase(0);
        call(new PlayerInteractEvent(al, LEFT_CLICK_AIR, crystal));
        call(new PlayerInteractEvent(al, RIGHT_CLICK_AIR, crystal));
        assertEquals(0, crystal.getAmount());
        assertEquals("[The crystal is dormant. It awakens only under the Full Moon., gets NIGHT_VISION level 1 for 6000 ticks, "
                + "gets SPEED level 2 for 1200 ticks, gets STRENGTH level 1 for 1200 ticks, " + BELL + ", "
                + "Lunar power surges through you!]", al.seen.toString());
    }

    /**
     * Only the day 4 click gives regeneration.
     */
    @Test
    void craftedMoonbreadRegeneratesUnderTheNewMoonOnly() throws Exception {
        start("");
        ItemStack bread = craft(WHEAT, WHEAT, SUGAR);
        assertEquals("1 PUMPKIN_PIE \"Moonbread\" [Baked under the New Moon]", bread + "");
        call(new PlayerInteractEvent(al, RIGHT_CLICK_AIR, bread));
        phase(4);
        call(new PlayerInteractEvent(al, RIGHT_CLICK_AIR, bread));
        assertEquals("[gets REGENERATION level 2 for 200 ticks, The new moon nourishes you.]", al.seen.toString());
    }

    /**
     * Day 12 reads as New Moon, as day 4 does.
     */
    @Test
    void moonphaseDescribesTonightsMoon() throws Exception {
        start("");
        phase(12);
        assertEquals("[=== Moon Phase ===, Current: New Moon, New moon - mobs weakened. Brew Moonbread tonight.]", console("moonphase"));
    }

    /**
     * Day 6, First Quarter, leads on to Full Moon on day 8.
     */
    @Test
    void lunarCalendarWrapsPastWaxingGibbous() throws Exception {
        start("");
        phase(6);
        assertTrue(console("lunarcalendar").contains("Day +0: First Quarter  <- TONIGHT, Day +1: Waxing Gibbous, Day +2: Full Moon, "));
    }

    /**
     * Upper-case BALANCE is accepted, no argument gives the usage line, and the console is
     * refused.
     */
    @Test
    void moondustBalanceIsForPlayersWithTheBalanceArgument() throws Exception {
        start("");
        dispatchCommand(al, "moondust BALANCE");
        dispatchCommand(al, "moondust");
        assertEquals("[Moondust balance: 0, Usage: /moondust balance]", al.seen.toString());
        assertEquals("[Players only.]", console("moondust balance"));
    }
}

/*
 * Adds moon-phase mechanics to a Bukkit server. The phase comes from the first world's full time,
 * and that one value drives mob buffs on spawn, moondust drops on kills, item effects on use, chat
 * broadcasts and three commands. Per-player moondust balances and pending amounts live in two
 * in-memory maps keyed by UUID. They are read from moondust.yml on enable and written back on
 * disable. A repeating scheduler task compares each computed phase with the last one seen and
 * announces changes, so configuration must be loaded before the tracker starts.
 */
package com.dravinia.moonphasemagic;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class MoonPhaseMagic extends JavaPlugin implements Listener {

    /**
     * Indexed by the value currentMoonPhase returns, 0 through 7, so index 0 is the phase that
     * buffs mobs and drops moondust and index 4 is the one that weakens mobs.
     */
    private static final String[] PHASE_NAMES = {
        "Full Moon",        // 0
        "Waning Gibbous",   // 1
        "Last Quarter",     // 2
        "Waning Crescent",  // 3
        "New Moon",         // 4
        "Waxing Crescent",  // 5
        "First Quarter",    // 6
        "Waxing Gibbous"    // 7
    };

    /**
     * Balance per player UUID. Entries come from the data file, from joins (as zero) and from
     * qualifying kills, and are read by the join greeting and /moondust balance.
     */
    private final Map<UUID, Integer> moondust = new HashMap<>();
    /**
     * Amounts waiting for a player, filled from the pending section of the data file and moved
     * into moondust when that player next joins.
     */
    private final Map<UUID, Integer> pendingMoondust = new HashMap<>();
    private final Random random = new Random();

    /**
     * Starts at -1, which no phase equals, so the tracker's first run counts as a change and
     * announces the current phase.
     */
    private int lastPhase = -1;

    // Data file
    private File dataFile;
    private FileConfiguration dataConfig;

    // Config
    private double fullMoonDropChance;
    private int moondustPerKill;
    private int checkIntervalTicks;
    private boolean phaseChangeBroadcast;
    private boolean mobBuffsEnabled;
    private double fullMoonHealthMultiplier;
    private String welcomeMessage;
    private String moondustReceiveMessage;

    @Override
    public void onEnable() {
        DraviniaAdminNotice.register(this);
        // Writes the bundled config.yml only when none exists, so the reads in loadConfigValues
        // find either the admin's values or the defaults.
        saveDefaultConfig();
        loadConfigValues();
        // Balances are loaded before listeners are registered, so a join handled afterwards sees
        // the stored amounts.
        loadData();
        Bukkit.getPluginManager().registerEvents(this, this);
        registerRecipes();
        // Started after loadConfigValues because the timer's delay and period both come from
        // checkIntervalTicks.
        startLunarTracker();
        getLogger().info("MoonPhaseMagic enabled. The moon watches over us.");
    }

    @Override
    public void onDisable() {
        // Writes both maps back to moondust.yml; within this class this is the point where
        // balances reach disk.
        saveData();
        getLogger().info("MoonPhaseMagic disabled.");
    }

    /**
     * Each read falls back to the default given when its key is missing, so a sparse config still
     * yields usable values. The two message templates keep their {phase}, {amount} and {total}
     * placeholders for later substitution.
     */
    private void loadConfigValues() {
        FileConfiguration cfg = getConfig();
        fullMoonDropChance = cfg.getDouble("moondust.full-moon-drop-chance", 0.35);
        moondustPerKill = cfg.getInt("moondust.amount-per-kill", 1);
        checkIntervalTicks = cfg.getInt("tracker.check-interval-ticks", 200);
        phaseChangeBroadcast = cfg.getBoolean("messages.phase-change-broadcast", true);
        mobBuffsEnabled = cfg.getBoolean("mobs.phase-buffs-enabled", true);
        fullMoonHealthMultiplier = cfg.getDouble("mobs.full-moon-health-multiplier", 1.5);
        welcomeMessage = cfg.getString("messages.welcome", "&dMoonPhaseMagic active. Current moon: &6{phase}");
        moondustReceiveMessage = cfg.getString("messages.moondust-received", "&d+ {amount} Moondust &7(total: {total})");
    }

    // =========================================================================
    // Data persistence
    // =========================================================================

    private void loadData() {
        if (!getDataFolder().exists()) getDataFolder().mkdirs();
        dataFile = new File(getDataFolder(), "moondust.yml");
        // Creating the file when it is absent gives loadConfiguration an empty document to read; a
        // creation failure is only logged.
        if (!dataFile.exists()) {
            try { dataFile.createNewFile(); }
            catch (IOException e) { getLogger().warning("Could not create data file: " + e.getMessage()); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        if (dataConfig.isConfigurationSection("balances")) {
            // Keys are UUID strings; one that doesn't parse throws IllegalArgumentException and is
            // skipped, so a malformed entry drops only itself.
            for (String key : dataConfig.getConfigurationSection("balances").getKeys(false)) {
                try {
                    moondust.put(UUID.fromString(key), dataConfig.getInt("balances." + key));
                } catch (IllegalArgumentException ignored) {}
            }
        }
        if (dataConfig.isConfigurationSection("pending")) {
            for (String key : dataConfig.getConfigurationSection("pending").getKeys(false)) {
                try {
                    pendingMoondust.put(UUID.fromString(key), dataConfig.getInt("pending." + key));
                } catch (IllegalArgumentException ignored) {}
            }
        }
    }

    private void saveData() {
        if (dataConfig == null) return;
        // Both sections are cleared before rewriting, so the file mirrors the maps exactly and no
        // key left from an earlier save survives.
        dataConfig.set("balances", null);
        dataConfig.set("pending", null);
        for (Map.Entry<UUID, Integer> e : moondust.entrySet()) {
            dataConfig.set("balances." + e.getKey().toString(), e.getValue());
        }
        for (Map.Entry<UUID, Integer> e : pendingMoondust.entrySet()) {
            dataConfig.set("pending." + e.getKey().toString(), e.getValue());
        }
        try { dataConfig.save(dataFile); }
        catch (IOException e) { getLogger().warning("Failed to save moondust data: " + e.getMessage()); }
    }

    // =========================================================================
    // Crafting recipes
    // =========================================================================

    private void registerRecipes() {
        // Lunar Crystal — amethyst shard surrounded by glowstone dust and gold nuggets
        ItemStack lunarCrystal = new ItemStack(Material.AMETHYST_SHARD);
        // getItemMeta can return null for some materials, so the display name and lore are applied
        // only when meta exists.
        ItemMeta lcm = lunarCrystal.getItemMeta();
        if (lcm != null) {
            lcm.setDisplayName(ChatColor.LIGHT_PURPLE + "Lunar Crystal");
            lcm.setLore(Arrays.asList(
                    ChatColor.GRAY + "Awakens during the Full Moon",
                    ChatColor.DARK_PURPLE + "Right-click to channel lunar power"
            ));
            lunarCrystal.setItemMeta(lcm);
        }
        // Any exception while building or adding the recipe is swallowed, so the Moonbread recipe
        // and the rest of enabling still run.
        try {
            ShapedRecipe r = new ShapedRecipe(new NamespacedKey(this, "lunar_crystal"), lunarCrystal);
            // A 3 by 3 grid with glowstone dust at the corners, gold nuggets on the edges and an
            // amethyst shard in the centre.
            r.shape("DGD", "GAG", "DGD");
            r.setIngredient('D', Material.GLOWSTONE_DUST);
            r.setIngredient('G', Material.GOLD_NUGGET);
            r.setIngredient('A', Material.AMETHYST_SHARD);
            Bukkit.addRecipe(r);
        } catch (Exception ignored) {}

        // Moonbread
        ItemStack moonbread = new ItemStack(Material.PUMPKIN_PIE);
        ItemMeta mbm = moonbread.getItemMeta();
        if (mbm != null) {
            mbm.setDisplayName(ChatColor.AQUA + "Moonbread");
            mbm.setLore(Arrays.asList(ChatColor.GRAY + "Baked under the New Moon"));
            moonbread.setItemMeta(mbm);
        }
        try {
            ShapedRecipe r2 = new ShapedRecipe(new NamespacedKey(this, "moonbread"), moonbread);
            // Eight wheat surrounding one sugar in the centre.
            r2.shape("WWW", "WSW", "WWW");
            r2.setIngredient('W', Material.WHEAT);
            r2.setIngredient('S', Material.SUGAR);
            Bukkit.addRecipe(r2);
        } catch (Exception ignored) {}
    }

    // =========================================================================
    // Lunar tracker
    // =========================================================================

    private void startLunarTracker() {
        // Runs on the main thread every checkIntervalTicks ticks, first after one interval, so
        // with the default 200 a phase change is noticed within 200 ticks of happening.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            if (Bukkit.getWorlds().isEmpty()) return;
            int phase = currentMoonPhase();
            // lastPhase is updated whether or not broadcasting is enabled, so each phase is
            // treated as a change once.
            if (phase != lastPhase) {
                lastPhase = phase;
                if (phaseChangeBroadcast) {
                    String msg = ChatColor.LIGHT_PURPLE + "[MoonPhase] " + ChatColor.AQUA + "The moon turns to: " + ChatColor.GOLD + PHASE_NAMES[phase];
                    Bukkit.broadcastMessage(msg);
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        p.playSound(p.getLocation(), Sound.BLOCK_BELL_RESONATE, 1f, 1f);
                        p.sendMessage(ChatColor.GRAY + describePhase(phase));
                    }
                }
            }
        }, checkIntervalTicks, checkIntervalTicks);
    }

    // Phase advances once per 24000-tick day in the first world, cycling through 8 phases
    private int currentMoonPhase() {
        // With no worlds loaded this returns 0, the Full Moon index, so callers always get a valid
        // PHASE_NAMES index.
        if (Bukkit.getWorlds().isEmpty()) return 0;
        World main = Bukkit.getWorlds().get(0);
        // Example: a full time of 50000 gives 50000 / 24000 = 2 whole days, and 2 % 8 = 2, Last
        // Quarter. Integer division holds the phase steady for the whole 24000-tick day.
        return (int) ((main.getFullTime() / 24000L) % 8);
    }

    // =========================================================================
    // Events
    // =========================================================================

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        // putIfAbsent gives a first-time player a zero balance without overwriting an existing
        // one.
        moondust.putIfAbsent(p.getUniqueId(), 0);

        // Deliver pending moondust
        Integer pending = pendingMoondust.remove(p.getUniqueId());
        // remove both reads and clears the pending entry, so it is credited at most once; a zero
        // or negative amount is discarded without touching the balance.
        if (pending != null && pending > 0) {
            int total = moondust.getOrDefault(p.getUniqueId(), 0) + pending;
            moondust.put(p.getUniqueId(), total);
            p.sendMessage(ChatColor.LIGHT_PURPLE + "You collected " + pending + " pending moondust.");
        }

        // The greeting waits 20 ticks and re-checks isOnline because the player may have left in
        // between; the phase is computed when the message is sent.
        Bukkit.getScheduler().runTaskLater(this, () -> {
            if (!p.isOnline()) return;
            int phase = currentMoonPhase();
            String msg = ChatColor.translateAlternateColorCodes('&',
                    welcomeMessage.replace("{phase}", PHASE_NAMES[phase]));
            p.sendMessage(msg);
            int bal = moondust.getOrDefault(p.getUniqueId(), 0);
            if (bal > 0) {
                p.sendMessage(ChatColor.AQUA + "Moondust balance: " + ChatColor.WHITE + bal);
            }
        }, 20L);
    }

    @EventHandler
    public void onMobSpawn(CreatureSpawnEvent event) {
        if (!mobBuffsEnabled) return;
        // Only hostile Monster types are changed; passive creatures spawn untouched.
        if (!(event.getEntity() instanceof Monster)) return;
        LivingEntity mob = event.getEntity();
        // The phase is sampled once at spawn, so a mob keeps its buffs or weakness after the moon
        // changes.
        int phase = currentMoonPhase();

        if (phase == 0) { // Full Moon — stronger mobs
            AttributeInstance maxHp = mob.getAttribute(Attribute.MAX_HEALTH);
            if (maxHp != null) {
                // For example, a base of 20 with a multiplier of 1.5 gives 30, and the mob spawns
                // at its new maximum.
                double base = maxHp.getBaseValue() * fullMoonHealthMultiplier;
                maxHp.setBaseValue(base);
                mob.setHealth(base);
            }
            // Duration Integer.MAX_VALUE keeps the effect for the mob's lifetime; ambient is set
            // and particles are hidden, so the buff isn't visible on the mob.
            mob.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, Integer.MAX_VALUE, 0, true, false));
        } else if (phase == 4) { // New Moon — weakened mobs
            mob.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, Integer.MAX_VALUE, 0, true, false));
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // getKiller is null unless a player made the kill, so environmental deaths and mob-on-mob
        // kills give nothing.
        Player killer = entity.getKiller();
        if (killer == null) return;
        if (!(entity instanceof Monster)) return;

        int phase = currentMoonPhase();
        if (phase != 0) return; // Only drop on full moon
        // nextDouble lies in [0, 1), so with the default 0.35 a roll of 0.2 drops and 0.5 returns;
        // a chance of 0 never drops and 1 or more always does.
        if (random.nextDouble() >= fullMoonDropChance) return;

        UUID id = killer.getUniqueId();
        int newTotal = moondust.getOrDefault(id, 0) + moondustPerKill;
        moondust.put(id, newTotal);

        // Example: with one per kill and an earlier balance of 4, newTotal is 5 and the default
        // template reads "+ 1 Moondust (total: 5)" once the & codes become colours.
        String msg = ChatColor.translateAlternateColorCodes('&',
                moondustReceiveMessage.replace("{amount}", String.valueOf(moondustPerKill))
                                      .replace("{total}", String.valueOf(newTotal)));
        killer.sendMessage(msg);
        // Particles spawn one block above the corpse so they appear around its body instead of at
        // its feet.
        killer.getWorld().spawnParticle(Particle.WITCH, entity.getLocation().add(0, 1, 0), 25, 0.4, 0.6, 0.4, 0.02);
        killer.getWorld().spawnParticle(Particle.ENTITY_EFFECT, entity.getLocation().add(0, 1, 0), 10);
        killer.playSound(killer.getLocation(), Sound.BLOCK_AMETHYST_BLOCK_CHIME, 1f, 1.5f);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player p = event.getPlayer();
        ItemStack item = event.getItem();
        // Items without meta can't carry a display name, so they are skipped before getItemMeta is
        // read.
        if (item == null || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        String name = meta.getDisplayName();
        if (name == null || name.isEmpty()) return;

        int phase = currentMoonPhase();

        // Lunar Crystal — channels full moon powers
        if (name.contains("Lunar Crystal")) {
            // Right-click only, as its lore says.
            if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
            if (phase == 0) {
                // Durations are in ticks: 6000 for night vision, 1200 for Speed II (amplifier 1)
                // and 1200 for Strength I.
                p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 6000, 0));
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1200, 1));
                p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 1200, 0));
                p.getWorld().spawnParticle(Particle.ENTITY_EFFECT, p.getLocation().add(0, 1, 0), 40);
                p.getWorld().spawnParticle(Particle.WITCH, p.getLocation().add(0, 1, 0), 20);
                p.playSound(p.getLocation(), Sound.BLOCK_BELL_RESONATE, 1f, 1.2f);
                // One crystal is taken from the held stack only on a successful use; a dormant
                // click leaves it in place.
                item.setAmount(item.getAmount() - 1);
                p.sendMessage(ChatColor.LIGHT_PURPLE + "Lunar power surges through you!");
            } else {
                p.sendMessage(ChatColor.GRAY + "The crystal is dormant. It awakens only under the Full Moon.");
            }
        } else if (name.contains("Moonbread") && phase == 4) {
            // Moonbread — grants regeneration under the New Moon
            p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 200, 1));
            p.sendMessage(ChatColor.AQUA + "The new moon nourishes you.");
        }
    }

    // =========================================================================
    // Commands
    // =========================================================================

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Lowercasing makes the comparisons below independent of the case used when the command
        // was registered.
        String name = command.getName().toLowerCase();

        if (name.equals("moonphase")) {
            int phase = currentMoonPhase();
            sender.sendMessage(ChatColor.LIGHT_PURPLE + "=== Moon Phase ===");
            sender.sendMessage(ChatColor.AQUA + "Current: " + ChatColor.GOLD + PHASE_NAMES[phase]);
            sender.sendMessage(ChatColor.GRAY + describePhase(phase));
            return true;
        }

        if (name.equals("lunarcalendar")) {
            int phase = currentMoonPhase();
            sender.sendMessage(ChatColor.LIGHT_PURPLE + "=== Lunar Calendar ===");
            for (int i = 0; i < 8; i++) {
                // Example: with tonight at phase 6, i = 3 gives (6 + 3) % 8 = 1, Waning Gibbous;
                // the modulo wraps the listing past the end of PHASE_NAMES back to Full Moon.
                int p = (phase + i) % 8;
                String marker = i == 0 ? ChatColor.GREEN + "  <- TONIGHT" : "";
                sender.sendMessage(ChatColor.AQUA + "Day +" + i + ": " + ChatColor.GOLD + PHASE_NAMES[p] + marker);
            }
            sender.sendMessage(ChatColor.DARK_GRAY + "Plan your adventures by the moon.");
            return true;
        }

        if (name.equals("moondust")) {
            // The pattern binding gives p as a Player; console and other senders are turned away
            // because balances are keyed by player UUID.
            if (!(sender instanceof Player p)) { sender.sendMessage("Players only."); return true; }
            if (args.length >= 1 && args[0].equalsIgnoreCase("balance")) {
                int bal = moondust.getOrDefault(p.getUniqueId(), 0);
                p.sendMessage(ChatColor.LIGHT_PURPLE + "Moondust balance: " + ChatColor.WHITE + bal);
                return true;
            }
            // Any other argument, or none, falls through to the usage line while still returning
            // true, so Bukkit adds no usage text of its own.
            p.sendMessage(ChatColor.YELLOW + "Usage: /moondust balance");
            return true;
        }

        // Returning false for an unhandled command name lets Bukkit show that command's usage
        // text.
        return false;
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    private String describePhase(int phase) {
        // Cases follow the PHASE_NAMES indices; a value outside 0 to 7 yields an empty string
        // rather than an exception.
        switch (phase) {
            case 0: return "Mobs are stronger. Moondust drops from kills. Lunar Crystal active.";
            case 1: return "Waning gibbous - lunar power begins to fade.";
            case 2: return "Last quarter - balanced night, neutral effects.";
            case 3: return "Waning crescent - calm before darkness.";
            case 4: return "New moon - mobs weakened. Brew Moonbread tonight.";
            case 5: return "Waxing crescent - light begins to grow.";
            case 6: return "First quarter - hunters favored.";
            case 7: return "Waxing gibbous - the full moon approaches.";
            default: return "";
        }
    }
}

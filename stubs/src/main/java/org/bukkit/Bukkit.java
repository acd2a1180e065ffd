// Stand-in for the Bukkit API: the server's state.
package org.bukkit;

import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static final CommandSender CONSOLE = message -> System.out.println(ChatColor.stripColor(message));
    private static World world;
    private static Map<String, Player> players;
    private static List<ShapedRecipe> recipes;
    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;

    static { newServer(); }

    /** Stand-in only: a fresh server. */
    public static void newServer() {
        world = new World();
        players = new LinkedHashMap<>();
        recipes = new ArrayList<>();
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
    }

    public static List<World> getWorlds() { return List.of(world); }
    public static PluginManager getPluginManager() { return pluginManager; }
    public static BukkitScheduler getScheduler() { return scheduler; }
    public static CommandSender getConsoleSender() { return CONSOLE; }

    /**
     * Keeps one Player per name that can be set online, where Bukkit returns an OfflinePlayer.
     */
    public static Player getOfflinePlayer(String name) { return players.computeIfAbsent(name, n -> new Player(n, world)); }
    public static List<Player> getOnlinePlayers() { return players.values().stream().filter(Player::isOnline).toList(); }
    public static void addRecipe(ShapedRecipe recipe) { recipes.add(recipe); }

    public static void broadcastMessage(String message) {
        getOnlinePlayers().forEach(p -> p.sendMessage(message));
        CONSOLE.sendMessage(message);
    }

    public static ShapedRecipe getCraftingRecipe(ItemStack[] craftingMatrix, World world) {
        return recipes.stream().filter(r -> r.matches(craftingMatrix)).findFirst().orElse(null);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Only plugin.yml commands are found here, with no aliases or built-in commands as in
        // Bukkit.
        String[] words = commandLine.trim().split(" +");
        String label = words[0].toLowerCase();
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            Map<String, Object> declared = plugin.getDescription().getCommands().get(label);
            if (declared == null) continue;
            if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))
                    && declared.get("usage") != null) {
                sender.sendMessage(declared.get("usage").toString().replace("<command>", label));
            }
            return true;
        }
        return false;
    }
}

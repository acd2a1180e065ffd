// Stand-in for a Minecraft server: a console that loads plugin jars and plays the host.
package stubserver;

import java.io.*;
import java.util.Arrays;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stands in for a server's console loop, but no player ever connects: lines such as join, use,
 * craft, spawn and kill set player state and fire the matching events directly, while any other
 * line runs as a console command.
 */
public final class ConsoleServer {
    private static final PluginManager PLUGINS = Bukkit.getPluginManager();
    private static LivingEntity spawned;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        for (String jar : args) PLUGINS.enablePlugin(PLUGINS.loadPlugin(new File(jar)));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            try {
                run(line.trim().split(" +"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Disabling lets plugins save their data.
        for (JavaPlugin plugin : PLUGINS.getPlugins()) PLUGINS.disablePlugin(plugin);
    }

    private static void run(String[] words) throws Exception {
        Player player = words.length > 1 ? Bukkit.getOfflinePlayer(words[1]) : null;
        switch (words[0]) {
            case "op" -> player.setOp(true);
            case "join" -> {
                player.setOnline(true);
                PLUGINS.callEvent(new PlayerJoinEvent(player));
            }
            // Leaving fires no PlayerQuitEvent here, unlike a real server, which fires one
            // whenever a player disconnects.
            case "quit" -> player.setOnline(false);
            case "as" -> command(player, Arrays.copyOfRange(words, 2, words.length));
            case "tick" -> Bukkit.getScheduler().runTicks(Long.parseLong(words[1]));
            case "spawn" -> {
                spawned = new Monster("Zombie", Bukkit.getWorlds().get(0));
                PLUGINS.callEvent(new CreatureSpawnEvent(spawned));
                System.out.println("Zombie: health " + spawned.getHealth() + " of " + spawned.getAttribute(null).getBaseValue());
            }
            case "kill" -> {
                spawned.setKiller(player);
                PLUGINS.callEvent(new EntityDeathEvent(spawned));
            }
            case "craft" -> {
                ItemStack[] grid = new ItemStack[9];
                for (int i = 0; i < 9; i++) grid[i] = words[i + 2].equals("-") ? null : new ItemStack(Material.valueOf(words[i + 2].toUpperCase()));
                ShapedRecipe recipe = Bukkit.getCraftingRecipe(grid, null);
                if (recipe != null) player.setItemInHand(recipe.getResult());
                System.out.println(words[1] + " crafted " + (recipe == null ? "nothing" : player.getItemInHand()));
            }
            case "use" -> {
                ItemStack item = player.getItemInHand();
                PLUGINS.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item));
                System.out.println(words[1] + " has " + (item == null ? 0 : item.getAmount()) + " left");
            }
            default -> command(Bukkit.getConsoleSender(), words);
        }
    }

    private static void command(CommandSender sender, String[] words) {
        if (!Bukkit.dispatchCommand(sender, String.join(" ", words))) sender.sendMessage("Unknown command.");
    }
}

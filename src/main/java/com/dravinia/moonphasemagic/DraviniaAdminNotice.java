package com.dravinia.moonphasemagic;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

// Tells an operator who joins which plugin and version is running.
public final class DraviniaAdminNotice implements Listener {

    private final JavaPlugin plugin;

    private DraviniaAdminNotice(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    static void register(JavaPlugin plugin) {
        Bukkit.getPluginManager().registerEvents(new DraviniaAdminNotice(plugin), plugin);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Other players have no use for it.
        if (event.getPlayer().isOp()) {
            event.getPlayer().sendMessage(ChatColor.GRAY + "This server runs " + plugin.getDescription().getFullName() + ".");
        }
    }
}

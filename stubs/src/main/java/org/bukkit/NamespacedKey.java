// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {
    // Recipes here are found by their grid, not by key.
    public NamespacedKey(JavaPlugin plugin, String key) {}
}

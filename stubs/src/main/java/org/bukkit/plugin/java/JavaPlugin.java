// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    /** Stand-in only. */
    public final void init(PluginDescriptionFile description, File dataFolder) {
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public final PluginDescriptionFile getDescription() { return description; }
    public final File getDataFolder() { return dataFolder; }
    public final Logger getLogger() { return Logger.getLogger(description.getName()); }

    public FileConfiguration getConfig() {
        // Bundled config.yml defaults are not merged in, unlike Bukkit's getConfig.
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

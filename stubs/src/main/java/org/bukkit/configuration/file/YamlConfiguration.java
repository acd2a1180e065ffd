// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() { super(new LinkedHashMap<>()); }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (new Yaml().load(Files.readString(file.toPath())) instanceof Map<?, ?> m) config.map.putAll((Map<String, Object>) m);
        } catch (IOException ignored) {
            // A file that cannot be read gives an empty configuration.
        }
        return config;
    }
}

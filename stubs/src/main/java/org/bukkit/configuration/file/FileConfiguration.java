// Stand-in for the Bukkit API: dotted paths over nested maps.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    protected final Map<String, Object> map;

    public FileConfiguration(Map<String, Object> map) { this.map = map; }

    /**
     * The deep flag is ignored: only top-level keys come back, where Bukkit with true also lists
     * nested paths.
     */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }

    public Object get(String path) {
        Object value = map;
        for (String part : path.split("\\.")) value = value instanceof Map<?, ?> m ? m.get(part) : null;
        return value;
    }

    // A value of another type gives the default.
    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    /**
     * A non-string value gives the default here; Bukkit returns its toString.
     */
    public String getString(String path, String def) { return get(path) instanceof String s ? s : def; }
    public boolean isConfigurationSection(String path) { return get(path) instanceof Map; }

    @SuppressWarnings("unchecked")
    public FileConfiguration getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new FileConfiguration((Map<String, Object>) m) : null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < parts.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(parts[i], k -> new LinkedHashMap<>());
        }
        if (value == null) section.remove(parts[parts.length - 1]);
        else section.put(parts[parts.length - 1], value);
    }

    public void save(File file) throws IOException { Files.writeString(file.toPath(), new Yaml().dump(map)); }
}

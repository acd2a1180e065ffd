// Stand-in for the Bukkit API: a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.*;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> yml;

    /**
     * Unlike Bukkit, a plugin.yml lacking name, main or version is not rejected.
     */
    public PluginDescriptionFile(InputStream stream) throws IOException {
        try (stream) {
            yml = new Yaml().load(stream);
        }
    }

    public String getName() { return String.valueOf(yml.get("name")); }
    public String getMain() { return String.valueOf(yml.get("main")); }
    public String getFullName() { return getName() + " v" + yml.get("version"); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of());
    }
}

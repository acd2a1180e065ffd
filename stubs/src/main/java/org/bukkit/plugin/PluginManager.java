// Stand-in for the Bukkit API: loads plugins and hands them events.
package org.bukkit.plugin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();

    // The data folder is beside the jar.
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.init(description, new File(file.getAbsoluteFile().getParentFile(), description.getName()));
        plugins.add(plugin);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) { plugin.onEnable(); }
    public void disablePlugin(JavaPlugin plugin) { plugin.onDisable(); }
    public JavaPlugin[] getPlugins() { return plugins.toArray(new JavaPlugin[0]); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public handlers are found; Bukkit also finds non-public ones.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
        }
    }

    /**
     * Handlers run in registration order, ignoring Bukkit's priorities.
     */
    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) handler.getKey().invoke(handler.getValue(), event);
        }
    }
}

// Stand-in for the Bukkit API: runs tasks as the server ticks.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitScheduler {
    private record Task(Runnable runnable, long due, long period) {}

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * Returns no task handle, unlike Bukkit, so tasks cannot be cancelled.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) { runTaskTimer(plugin, task, delay, 0); }

    /** Stand-in only: the server runs ticks. */
    public void runTicks(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            Bukkit.getWorlds().forEach(w -> w.setFullTime(w.getFullTime() + 1));
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due() != currentTick) continue;
                tasks.remove(task);
                if (task.period() > 0) tasks.add(new Task(task.runnable(), currentTick + task.period(), task.period()));
                task.runnable().run();
            }
        }
    }
}

package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Bukkit scheduler: repeating tasks counted in the ticks of tick(), which the server calls 20 times a second. */
public class BukkitScheduler {
    private static class Task {
        final Runnable runnable;
        final long period;
        long wait;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.wait = delay;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;

    /**
     * The plug-in argument is ignored; Bukkit rejects a null or disabled plug-in.
     */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.put(++lastId, new Task(task, delay, period));
        return lastId;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    public void tick() {
        for (Integer id : new ArrayList<>(tasks.keySet())) {
            Task task = tasks.get(id);
            if (task != null && --task.wait <= 0) {
                task.wait = task.period;
                task.runnable.run();
            }
        }
    }
}

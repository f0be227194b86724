// Stand-in of the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final class Task {
        private final Plugin plugin;
        private final Runnable run;
        private final long period;
        private long due;

        private Task(Plugin plugin, Runnable run, long due, long period) { this.plugin = plugin; this.run = run; this.due = due; this.period = period; }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /**
     * Accepts a disabled plugin and returns nothing; Bukkit rejects disabled plugins and returns a
     * task.
     */
    public void runTask(Plugin plugin, Runnable run) { tasks.add(new Task(plugin, run, tick + 1, 0)); }
    public void runTaskTimer(Plugin plugin, Runnable run, long delay, long period) { tasks.add(new Task(plugin, run, tick + Math.max(1, delay), period)); }
    public void cancelTasks(Plugin plugin) { tasks.removeIf(task -> task.plugin == plugin); }

    // One server tick: runs the tasks that are due, a timer again after its period.
    public void tick() {
        tick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.due > tick || !tasks.contains(task)) continue;
            if (task.period > 0) task.due += task.period; else tasks.remove(task);
            task.run.run();
        }
    }
}

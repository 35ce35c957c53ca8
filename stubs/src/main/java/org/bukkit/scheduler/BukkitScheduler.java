// Stand-in for the Paper API: runs tasks on the server's next tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private List<Runnable> next = new ArrayList<>();

    public void runTask(JavaPlugin plugin, Runnable task) {
        next.add(task);
    }

    /** Runs the tasks queued before this tick; those they queue wait for the next one. */
    public void tick() {
        List<Runnable> due = next;
        next = new ArrayList<>();
        due.forEach(Runnable::run);
    }
}

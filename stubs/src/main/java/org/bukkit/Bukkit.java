// Stand-in for the server's access point: a scheduler with one main thread, 20 ticks a second.
package org.bukkit;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {
    private static final Scheduler scheduler = new Scheduler();

    public static Scheduler getScheduler() {
        return scheduler;
    }

    public static class Scheduler {
        public final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();

        public void runTaskLater(JavaPlugin plugin, Runnable task, long ticks) {
            mainThread.schedule(task, ticks * 50, TimeUnit.MILLISECONDS);
        }
    }
}

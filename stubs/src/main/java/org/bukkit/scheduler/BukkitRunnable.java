// Stand-in for the server's repeating task.
package org.bukkit.scheduler;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private Future<?> timer;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        timer = Bukkit.getScheduler().mainThread.scheduleAtFixedRate(this, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    public void cancel() {
        // Throws NullPointerException before scheduling, where Bukkit throws
        // IllegalStateException.
        timer.cancel(false);
    }
}

/*
 * Periodically measures JVM heap use on the Bukkit scheduler. When the used share of the maximum
 * heap reaches a configured threshold, it requests garbage collection twice, one second apart.
 * startMonitoring and stopMonitoring share the single task held in monitorTask, so a repeated
 * start is ignored. getMemoryInfo repeats the same measurement as a formatted line for the info
 * command.
 */
package com.ixritra;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class MemoryMonitor {
    
    private final IxriTra plugin;
    private final int checkInterval;
    private final double maxMemoryThreshold;
    private BukkitRunnable monitorTask;
    
    public MemoryMonitor(IxriTra plugin) {
        this.plugin = plugin;
        // Ticks between checks; at 20 ticks per second the default 1200 is one minute.
        this.checkInterval = plugin.getConfig().getInt("check-interval", 1200);
        // A fraction, not a percentage: 0.85 starts cleanup at 85% of maxMemory.
        this.maxMemoryThreshold = plugin.getConfig().getDouble("max-memory-threshold", 0.85);
    }
    
    public void startMonitoring() {
        if(monitorTask != null) return;
        
        monitorTask = new BukkitRunnable() {
            @Override
            public void run() {
                checkMemoryAndClean();
            }
        };
        
        // A delay of 0 runs the first check at once, then every checkInterval ticks on the main
        // server thread.
        monitorTask.runTaskTimer(plugin, 0, checkInterval);
        plugin.getLogger().info("§aMemory monitoring started. Interval: " + checkInterval + " ticks.");
    }
    
    public void stopMonitoring() {
        if(monitorTask != null) {
            monitorTask.cancel();
            monitorTask = null;
            plugin.getLogger().info("§cMemory monitoring stopped.");
        }
    }
    
    private void checkMemoryAndClean() {
        Runtime runtime = Runtime.getRuntime();

        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        long usedMemory = totalMemory - freeMemory;
        
        // Used heap is allocated minus free, measured against the heap ceiling rather than the
        // current allocation, e.g. 3072 MB used of 4096 MB max gives 0.75.
        double usageRatio = (double) usedMemory / maxMemory;
        
        plugin.getLogger().info(String.format(
            "§eRAM Usage: §f%.2f%% §7(%d MB / %d MB)",
            usageRatio * 100,
            usedMemory / 1048576,
            maxMemory / 1048576
        ));
        
        // The check runs on every tick of the timer, so cleanup repeats each interval while usage
        // stays high.
        if(usageRatio >= maxMemoryThreshold) {
            plugin.getLogger().warning("§c⚠️ RAM usage exceeded " + (maxMemoryThreshold * 100) + "%! Triggering cleanup...");
            
            System.gc();
            
            // Run a second collection 20 ticks later
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                System.gc();
                plugin.getLogger().info("§a🧹 Aggressive cleanup performed.");
            }, 20L);
        }
    }
    
    public String getMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        long usedMemory = totalMemory - freeMemory;
        double usageRatio = (double) usedMemory / maxMemory;
        
        return String.format(
            "§6RAM Usage: §e%.2f%% §7(§f%d MB§7/§f%d MB§7)",
            usageRatio * 100,
            usedMemory / 1048576,
            maxMemory / 1048576
        );
    }
}

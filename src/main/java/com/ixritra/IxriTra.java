/*
 * Plugin entry point: enabling writes and loads the config, starts a MemoryMonitor and registers
 * Commands; disabling stops that monitor.
 */
package com.ixritra;

import org.bukkit.plugin.java.JavaPlugin;

public class IxriTra extends JavaPlugin {
    
    private static IxriTra instance;
    private MemoryMonitor memoryMonitor;
    
    @Override
    public void onEnable(){
        instance = this;
        
        saveDefaultConfig();
        reloadConfig();
        
        // The monitor reads its interval and threshold in its constructor, so it must be created
        // after the config is loaded.
        memoryMonitor = new MemoryMonitor(this);
        memoryMonitor.startMonitoring();
        
        getCommand("ixritra").setExecutor(new Commands(this));
        
        getLogger().info("§aIxriTra has been enabled!");
    }
    
    @Override
    public void onDisable(){
        if(memoryMonitor != null){
            memoryMonitor.stopMonitoring();
        }
        
        getLogger().info("§cIxriTra has been disabled.");
    }
    
    public static IxriTra getInstance(){
        return instance;
    }
    
    public MemoryMonitor getMemoryMonitor(){
        return memoryMonitor;
    }
}

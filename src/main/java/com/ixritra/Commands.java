/*
 * Handles the ixritra command. With no arguments it prints a help list. A first argument of info,
 * reload or gc, matched case-insensitively, either reports memory through the plugin's
 * MemoryMonitor, reloads the config, or asks the JVM for a garbage collection.
 */
package com.ixritra;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Commands implements CommandExecutor {

    private final IxriTra plugin;

    public Commands(IxriTra plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The empty-argument case must be checked first because every later branch reads args[0].
        if (args.length == 0) {
            sender.sendMessage(ChatColor.GOLD + "=== IxriTra ===");
            sender.sendMessage(ChatColor.YELLOW + "/ixritra info " + ChatColor.WHITE + "- Show RAM usage.");
            sender.sendMessage(ChatColor.YELLOW + "/ixritra reload " + ChatColor.WHITE + "- Reload config.");
            sender.sendMessage(ChatColor.YELLOW + "/ixritra gc " + ChatColor.WHITE + "- Force garbage collection.");
            return true;
        }

        if (args[0].equalsIgnoreCase("info")) {
            sender.sendMessage(plugin.getMemoryMonitor().getMemoryInfo());
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();
            sender.sendMessage(ChatColor.GREEN + "✅ Config reloaded!");
            return true;
        }

        if (args[0].equalsIgnoreCase("gc")) {
            sender.sendMessage(ChatColor.YELLOW + "⏳ Forcing garbage collection...");
            System.gc();
            sender.sendMessage(ChatColor.GREEN + "✅ Garbage collection triggered!");
            return true;
        }

        // Returning false for an unrecognised subcommand also makes Bukkit send the command's
        // usage text from the plugin description.
        sender.sendMessage(ChatColor.RED + "❌ Unknown command. Use /ixritra for help.");
        return false;
    }
}

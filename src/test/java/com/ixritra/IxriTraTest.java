/*
 * Tests the memory-monitor plug-in end to end against the stub server. Each test writes or deletes
 * config.yml, builds the plug-in from plugin.yml and enables it on the scheduler's single main
 * thread. It then checks the messages captured from the plug-in's logger and the replies its
 * command sends. Every plug-in call goes through onMain or run, so it runs on that same thread and
 * the test waits for it to finish.
 */
package com.ixritra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.Bukkit;
import org.bukkit.ServerMain;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IxriTraTest {
    private static final Path CONFIG = Path.of("plugins", "IxriTra", "config.yml");
    private static final String STARTED = "§aMemory monitoring started. Interval: 1200 ticks.";
    /**
     * Thread-safe lists are used because the main thread appends to them while the test thread
     * reads.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<String> replies = new CopyOnWriteArrayList<>();
    private IxriTra plugin;

    private static void onMain(Runnable task) throws Exception {
        Bukkit.getScheduler().mainThread.submit(task).get();
    }

    private void enable(String config) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.deleteIfExists(CONFIG);
        if (config != null) {
            Files.writeString(CONFIG, config);
        }
        plugin = (IxriTra) ServerMain.load();
        // The filter serves as a capture hook: List.add returns true, so every record is still
        // published after being recorded.
        plugin.getLogger().setFilter(record -> log.add(record.getMessage()));
        onMain(plugin::onEnable);
        // Waits one more main-thread turn, so work that onEnable queued to run at once is done
        // before the test reads log.
        onMain(() -> { });
    }

    @AfterEach
    void disable() throws Exception {
        onMain(plugin::onDisable);
    }

    private boolean run(String... args) throws Exception {
        // Returns the command's result; on false the stub Command also sends the usage line to
        // replies.
        return Bukkit.getScheduler().mainThread.submit(() -> plugin.getCommand("ixritra").execute(replies::add, "ixritra", args)).get();
    }

    private long checks() {
        // Each monitor check logs one line with this prefix, so this counts checks made so far.
        return log.stream().filter(line -> line.startsWith("§eRAM Usage: ")).count();
    }

    @Test
    void enableWritesTheDefaultConfigOrUsesTheGivenOne() throws Exception {
        enable(null);
        assertEquals("check-interval: 1200\nmax-memory-threshold: 0.85\n", Files.readString(CONFIG));
        // Monitoring starts before the enabled message is logged.
        assertEquals(List.of(STARTED, "§aIxriTra has been enabled!"), log.subList(0, 2));
        assertEquals(1, checks());
        disable();
        enable("check-interval: 40\n");
        assertTrue(log.contains("§aMemory monitoring started. Interval: 40 ticks."));
        disable();
        // Cleared so that log.get(0) below is this enable's first message.
        log.clear();
        // Without the known keys, the plug-in falls back to 1200 ticks and a threshold the test
        // expects usage to stay under.
        enable("other: 1\n");
        assertEquals(STARTED, log.get(0));
        assertFalse(log.toString().contains("exceeded"));
    }

    @Test
    void usageOverTheThresholdTriggersCleanup() throws Exception {
        // A 0.0 threshold means any usage exceeds it, so the first check warns.
        enable("max-memory-threshold: 0.0\n");
        assertTrue(log.contains("§c⚠️ RAM usage exceeded 0.0%! Triggering cleanup..."));
        // The cleanup message comes after the warning, so the test waits for it.
        Thread.sleep(1200);
        assertTrue(log.contains("§a🧹 Aggressive cleanup performed."));
    }

    @Test
    void commands() throws Exception {
        enable(null);
        assertTrue(run());
        // With no arguments the command sends four help lines.
        assertEquals(4, replies.size());
        // "INFO" passing shows arguments are matched without regard to case; replies 4 and 5 are
        // the two info lines.
        assertTrue(run("info") && run("INFO") && run("gc"));
        String ram = "§6RAM Usage: §e[\\d.,]+% §7\\(§f\\d+ MB§7/§f\\d+ MB§7\\)";
        assertTrue(replies.get(4).matches(ram) && replies.get(5).matches(ram));
        assertEquals(List.of("§e⏳ Forcing garbage collection...", "§a✅ Garbage collection triggered!"), replies.subList(6, 8));
        replies.clear();
        // An unknown argument returns false, so the stub appends plugin.yml's usage with <command>
        // replaced by "ixritra".
        assertFalse(run("foo"));
        assertEquals(List.of("§c❌ Unknown command. Use /ixritra for help.", "/ixritra [info|reload|gc]"), replies);
    }

    @Test
    void reloadReadsTheConfigButKeepsTheRunningInterval() throws Exception {
        enable(null);
        Files.writeString(CONFIG, "check-interval: 1\n");
        assertTrue(run("reload"));
        assertEquals(List.of("§a✅ Config reloaded!"), replies);
        assertEquals(1, plugin.getConfig().getInt("check-interval", 0));
        // The new 1-tick interval would give about 3 checks in 150 ms, but the timer keeps its
        // 1200 ticks, so only the first check is seen.
        Thread.sleep(150);
        assertEquals(1, checks());
    }

    @Test
    void checksRepeatEveryIntervalUntilDisabled() throws Exception {
        enable("check-interval: 1\n");
        // One tick is 50 ms, so 250 ms allows about 5 checks; asserting 3 leaves slack.
        Thread.sleep(250);
        assertTrue(checks() >= 3);
        disable();
        long checks = checks();
        Thread.sleep(150);
        assertEquals(checks, checks());
        assertTrue(log.containsAll(List.of("§cMemory monitoring stopped.", "§cIxriTra has been disabled.")));
    }

    @Test
    void otherPluginsReachTheMonitor() throws Exception {
        enable(null);
        assertSame(plugin, IxriTra.getInstance());
        MemoryMonitor monitor = plugin.getMemoryMonitor();
        // Starting while already running logs nothing new; only start after stop logs STARTED a
        // second time.
        onMain(monitor::startMonitoring);
        assertEquals(1, Collections.frequency(log, STARTED));
        onMain(monitor::stopMonitoring);
        onMain(monitor::startMonitoring);
        assertEquals(2, Collections.frequency(log, STARTED));
    }
}

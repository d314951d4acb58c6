// Stand-in for the server's start: enables the plug-in named in plugin.yml and runs console commands.
package org.bukkit;

import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import org.bukkit.command.Command;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ServerMain {
    public static JavaPlugin load() throws Exception {
        String main = (String) new Yaml().<Map<?, ?>>load(ServerMain.class.getResourceAsStream("/plugin.yml")).get("main");
        // Calls the no-argument constructor directly, which this stub's JavaPlugin allows;
        // Bukkit's JavaPlugin throws unless loaded by its plug-in class loader.
        return (JavaPlugin) Class.forName(main).getConstructor().newInstance();
    }

    public static void main(String[] args) throws Exception {
        JavaPlugin plugin = load();
        ExecutorService mainThread = Bukkit.getScheduler().mainThread;
        mainThread.submit(plugin::onEnable).get();
        Scanner console = new Scanner(System.in);
        for (String line; console.hasNextLine() && !(line = console.nextLine().trim()).equals("stop"); ) {
            String[] words = line.split(" +");
            Command command = plugin.getCommand(words[0]);
            if (command == null) {
                System.out.println("Unknown command.");
            } else {
                mainThread.submit(() -> command.execute(System.out::println, words[0], Arrays.copyOfRange(words, 1, words.length))).get();
            }
        }
        mainThread.submit(plugin::onDisable).get();
        mainThread.shutdownNow();
    }
}

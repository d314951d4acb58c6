// Stand-in for the server's plug-in base: plugin.yml, plugins/<name>/config.yml, commands, logger.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, Command> commands = new HashMap<>();
    private final Path configFile;
    private final Logger logger;
    private FileConfiguration config;

    @SuppressWarnings("unchecked")
    public JavaPlugin() {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        String name = (String) description.get("name");
        configFile = Path.of("plugins", name, "config.yml");
        logger = Logger.getLogger(name);
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((command, properties) -> commands.put(command, new Command(properties.get("usage"))));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void saveDefaultConfig() {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(configFile.getParent());
            if (!Files.exists(configFile)) {
                Files.copy(in, configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        try (InputStream in = Files.newInputStream(configFile)) {
            // A missing file throws here, while Bukkit logs the error and keeps an empty config;
            // no defaults from the jar's config.yml are attached either.
            config = new FileConfiguration(new Yaml().load(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        // Returns null until reloadConfig has run, unlike Bukkit, whose getConfig loads the file
        // on first use.
        return config;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        return logger;
    }

    public record FileConfiguration(Map<?, ?> values) {
        public int getInt(String path, int def) {
            return values.get(path) instanceof Number number ? number.intValue() : def;
        }

        public double getDouble(String path, double def) {
            return values.get(path) instanceof Number number ? number.doubleValue() : def;
        }
    }
}

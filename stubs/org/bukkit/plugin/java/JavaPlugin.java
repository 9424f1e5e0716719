// Stand-in, not the real Paper API.
package org.bukkit.plugin.java;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Server server = Bukkit.getServer();
    private final Path configFile = server.dataFolder.resolve("config.yml");
    private Config config;

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public Command getCommand(String name) {
        return server.commands.get(name);
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getName());
    }

    public void saveDefaultConfig() {
        if (Files.notExists(configFile)) {
            io(() -> Files.createDirectories(server.dataFolder));
            io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), configFile));
        }
    }

    public Config getConfig() {
        if (config == null) {
            config = new Config();
            config.putAll(new Yaml().load(io(() -> Files.readString(configFile))));
        }
        return config;
    }

    public void saveConfig() {
        // Write failures throw here, whereas Bukkit only logs them.
        io(() -> Files.writeString(configFile, new Yaml().dump(new LinkedHashMap<>(config))));
    }

    private static <T> T io(Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Config extends LinkedHashMap<String, Object> {
        public List<String> getStringList(String path) {
            // A value that is not a list throws here, whereas Bukkit returns an empty list.
            return ((List<?>) getOrDefault(path, List.of())).stream().map(String::valueOf).toList();
        }

        public void set(String path, Object value) {
            put(path, value);
        }
    }
}

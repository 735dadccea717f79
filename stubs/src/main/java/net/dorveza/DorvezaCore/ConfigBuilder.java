// Stand-in for DorvezaCore, the maker's core library, which can't be had: written from its callers in this project.
package net.dorveza.DorvezaCore;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigBuilder {
    private final JavaPlugin plugin;

    public ConfigBuilder(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /** The YAML file with the defaults that it lacks added, and saved. */
    public YamlConfiguration updateConfig(File file, Map<String, Object> defaults) {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        defaults.forEach((path, value) -> {
            if (!config.contains(path)) config.set(path, value);
        });
        try {
            config.save(file);
        } catch (IOException e) {
            throw new UncheckedIOException("can't save " + file + (plugin == null ? "" : " for " + plugin.getName()), e);
        }
        return config;
    }
}

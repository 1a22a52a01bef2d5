package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API's YAML configuration: loads a file's top-level keys. */
public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                Map<String, Object> data = new Yaml().load(Files.readString(file.toPath()));
                if (data != null) {
                    config.values.putAll(data);
                }
            } catch (IOException e) {
                // A read failure throws here, unlike Bukkit, which logs it and returns the
                // configuration empty.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}

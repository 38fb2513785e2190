/*
 * Reads the file and the defaults once, when it is built; a missing file gives no values.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API: a YAML file, with the bundled copy as its defaults.
 */
public class FileConfiguration extends ConfigurationSection {
    public FileConfiguration(File file, URL defaults) throws IOException {
        super(read(file.exists() ? file.toURI().toURL() : null), read(defaults));
    }

    private static Map<?, ?> read(URL url) throws IOException {
        if (url == null) {
            return Map.of();
        }
        try (InputStream in = url.openStream()) {
            Object yaml = new Yaml().load(in);
            return yaml instanceof Map ? (Map<?, ?>) yaml : Map.of();
        }
    }
}

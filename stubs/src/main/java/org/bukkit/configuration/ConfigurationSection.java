package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Bukkit API: values read from YAML, found by dotted paths; a value missing from
 * them is taken from the defaults.
 */
public class ConfigurationSection {
    private final Map<?, ?> values;
    private final Map<?, ?> defaults;

    protected ConfigurationSection(Map<?, ?> values, Map<?, ?> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    private static Object lookup(Map<?, ?> map, String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    private Object get(String path) {
        Object value = lookup(values, path);
        return value != null ? value : lookup(defaults, path);
    }

    /** The keys directly under this section. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Object key : values.keySet()) {
            keys.add(key.toString());
        }
        return keys;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    /** Whether the value is set here, not counting the defaults. */
    public boolean isSet(String path) {
        return lookup(values, path) != null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value, Map.of()) : null;
    }
}

package org.bukkit.plugin;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API: what a plug-in's plugin.yml declares.
 */
public class PluginDescriptionFile {
    private final Map<?, ?> yaml;
    /** Each command under its name and under each of its aliases. */
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public PluginDescriptionFile(InputStream in) {
        yaml = new Yaml().load(in);
        for (Map.Entry<?, ?> entry : section("commands").entrySet()) {
            Map<?, ?> properties = (Map<?, ?>) entry.getValue();
            Object usage = properties.get("usage");
            PluginCommand command = new PluginCommand(entry.getKey().toString(), usage == null ? null : usage.toString());
            commands.put(command.getName(), command);
            if (properties.get("aliases") instanceof List) {
                for (Object alias : (List<?>) properties.get("aliases")) {
                    commands.putIfAbsent(alias.toString(), command);
                }
            }
        }
    }

    private Map<?, ?> section(String key) {
        Object value = yaml.get(key);
        return value instanceof Map ? (Map<?, ?>) value : Map.of();
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /** The command with this name or alias, or null. */
    public PluginCommand getCommand(String label) {
        return commands.get(label);
    }

    /** The permission's default: "true", "false", "op" or "not op"; "op" when it is not declared. */
    public String getPermissionDefault(String permission) {
        Object properties = section("permissions").get(permission);
        Object value = properties instanceof Map ? ((Map<?, ?>) properties).get("default") : null;
        return value == null ? "op" : value.toString().toLowerCase();
    }
}

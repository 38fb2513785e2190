package org.bukkit;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API's Server and for the Minecraft server that hosts the plug-in.
 */
public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final PrintStream out;
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    public Player getPlayer(UUID uniqueId) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(uniqueId)) {
                return player;
            }
        }
        return null;
    }

    /** The online player of exactly this name, or null. */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public String getPermissionDefault(String permission) {
        return plugin.getDescription().getPermissionDefault(permission);
    }
}

package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API: the plug-in that registers listeners.
 */
public interface Plugin {
}

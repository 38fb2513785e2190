package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: marks a class whose @EventHandler methods take events.
 */
public interface Listener {
}

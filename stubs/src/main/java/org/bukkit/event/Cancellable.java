package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: an event that a handler may cancel.
 */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancelled);
}

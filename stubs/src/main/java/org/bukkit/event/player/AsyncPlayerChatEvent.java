package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Stand-in for the Bukkit API: a chat line, which the server delivers to the recipients unless a
 * handler cancels it.
 */
public class AsyncPlayerChatEvent implements Cancellable {
    private final Player player;
    private final String message;
    private final Set<Player> recipients;
    private boolean cancelled;

    public AsyncPlayerChatEvent(Player player, String message, Set<Player> recipients) {
        this.player = player;
        this.message = message;
        this.recipients = recipients;
    }

    public Player getPlayer() {
        return player;
    }

    public Set<Player> getRecipients() {
        return recipients;
    }

    /** The sender's display name is the first argument, the message the second. */
    public String getFormat() {
        return "<%1$s> %2$s";
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

/*
 * Takes over chat delivery after other listeners have run, and splits players by room membership.
 * A message from someone in no room is sent by hand only to recipients who are also in no room. A
 * room member's message goes to ChatRooms.sendMessage for that member's room. The event is
 * cancelled in both cases, so the server does not broadcast it a second time.
 */
package wa.was.wechat.events;

import java.util.HashMap;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import wa.was.wechat.db.ChatRooms;

public class ChannelMessages implements Listener {

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onAsyncChat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        Set<Player> to = e.getRecipients();

        if (!ChatRooms.playerInRoom(player.getUniqueId())) {
            for (Player recipient : to) {
                if (!ChatRooms.playerInRoom(recipient.getUniqueId())) {
                    // The event's own format string is applied here, with the display name and the
                    // message as its two arguments.
                    recipient.sendMessage(String.format(e.getFormat(), player.getDisplayName(), e.getMessage()));
                }
            }
            e.setCancelled(true);
            return;
        }

        String roomName = ChatRooms.chatUsers.get(player.getUniqueId());
        HashMap<Boolean, String> response = ChatRooms.sendMessage(roomName, player.getUniqueId(), e.getMessage());

        // Only a failure text, stored under false, is shown back to the sender.
        if (response.get(false) != null) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
        }

        e.setCancelled(true);
    }
}

/*
 * Handles the plugin's chat-room commands for players. /wc, also reached as /wechat, dispatches on
 * its first argument to join, leave, create, remove, list, users, ban, kick, welcomemsg, passwd
 * and format. /wcjoin, /wcleave, /wclist and /wcusers repeat four of those without the subcommand
 * word. Membership, room settings and room operations go through the static maps and methods of
 * ChatRooms, whose results come back as a map with success text under true and failure text under
 * false. Fixed reply texts are read from the plugin config under keys beginning with local., and
 * their & colour codes are translated before sending.
 */
package wa.was.wechat.events;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import wa.was.wechat.db.ChatRooms;

public class Commands implements CommandExecutor {

    /**
     * Static so that onCommand can reach the config through it; each construction replaces the
     * value, so the most recently built instance supplies the messages for every call.
     */
    private static JavaPlugin plugin;
    public Commands(JavaPlugin plug) {
        plugin = plug;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String tag, String[] args) {
        // The registered command name, not the alias typed (tag), chooses the branch below, and
        // the switch compares it case-sensitively apart from the wechat check.
        String command = cmd.getName();
        // Every subcommand acts for a player, so the console and command blocks are refused.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.players-only")));
            return true;
        }
        Player player = (Player) sender;

        // /wechat is folded into the wc branch so both names share one set of subcommand handling.
        if (command.equalsIgnoreCase("wechat")) {
            command = "wc";
        }

        // Filled by ChatRooms calls; a non-null value under true means success and its text is
        // shown, otherwise the text under false is shown instead.
        HashMap<Boolean, String> response;
        switch (command) {
            case "wc":

                // With no first argument, the final else replies not-enough-args and returns
                // false, which makes Bukkit print the command's usage text. A first argument that
                // matches no case falls through to the closing break and returns true with no
                // reply at all.
                if (args.length > 0 && args[0] != null) {
                    // Only the subcommand is lower-cased, so /wc JOIN acts like /wc join; room
                    // names, passwords and messages in later arguments keep their case.
                    String sub = args[0].toLowerCase();
                    switch (sub) {

                        case "join":
                            // /wc join <room> [password]: the room name is required, and without
                            // it the usage text is shown through return false.
                            if (args.length > 1) {
                                if (args[1] == null) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                    return false;
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                return false;
                            }

                            // A null result means no room of that name, which leads to
                            // room-does-not-exist with {ROOM} filled in from the typed name.
                            HashMap<String, Object> room = ChatRooms.chatRooms.get(args[1]);

                            if (room != null) {
                                // A player's current room is left first and that result is
                                // reported, all before addPlayer runs, so if the add then fails
                                // the player ends up in no room.
                                if (ChatRooms.playerInRoom(player.getUniqueId())) {
                                    response = ChatRooms.removePlayer(player.getUniqueId(), false, false);
                                    if (response.get(true) != null) {
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                                    } else {
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                                    }
                                }

                                // The optional third argument is passed as the password, and null
                                // is passed when it is absent.
                                if (args.length > 2) {
                                    if (args[2] != null) {
                                        response = ChatRooms.addPlayer(player.getUniqueId(), args[1], args[2]);
                                    } else {
                                        response = ChatRooms.addPlayer(player.getUniqueId(), args[1], null);
                                    }
                                } else {
                                    response = ChatRooms.addPlayer(player.getUniqueId(), args[1], null);
                                }

                                // On success the room's welcome text, stored under msg and changed
                                // by welcomemsg, follows the join confirmation; it is read from
                                // the room map fetched before the join.
                                if (response.get(true) != null) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) room.get("msg")));
                                } else {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.room-does-not-exist").replace("{ROOM}", args[1])));
                            }

                            break;
                        case "leave":

                            if (!ChatRooms.playerInRoom(player.getUniqueId())) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-in-room")));
                                break;
                            }
                            response = ChatRooms.removePlayer(player.getUniqueId(), false, false);

                            if (response.get(true) != null) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                            }
                            break;

                        // /wc create <room> [password]: the password is optional and stays null
                        // when not given.
                        case "create":
                            if (args.length > 1) {
                                if (args[1] == null) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                    return false;
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                return false;
                            }

                            String passwd = null;
                            if (args.length > 2) {
                                if (args[2] != null) {
                                    passwd = args[2];
                                }
                            }

                            // The caller's UUID goes to addRoom with the name and password; if
                            // addRoom reports failure, the branch stops and no join is attempted.
                            response = ChatRooms.addRoom(args[1], player.getUniqueId(), passwd);

                            if (response.get(true) != null) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                            } else {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                                break;
                            }

                            // The creator then joins with the same password that was just set.
                            // Unlike join, no current room is left first, so whatever addPlayer
                            // does with an existing membership applies.
                            response = ChatRooms.addPlayer(player.getUniqueId(), args[1], passwd);

                            if (response.get(true) != null) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                                // No room map was fetched earlier in this branch, so the welcome
                                // text is read from chatRooms now that the room exists.
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) ChatRooms.chatRooms.get(args[1]).get("msg")));
                            } else {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                            }

                            break;
                        case "remove":

                            if (args.length > 1) {
                                if (args[1] == null) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                    return false;
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                return false;
                            }

                            // /wc remove <room> [password]: the variable declared under create is
                            // reused and reset, because all cases share one switch scope.
                            passwd = null;
                            if (args.length > 2) {
                                if (args[2] != null) {
                                    passwd = args[2];
                                }
                            }

                            // The caller's UUID and optional password go to removeRoom, which
                            // makes the decision; this branch only relays the true or false text.
                            response = ChatRooms.removeRoom(args[1], player.getUniqueId(), passwd);

                            if (response.get(true) != null) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                            }

                            break;
                        case "list":

                            // Allowed for operators and holders of wechat.admin or wechat.list;
                            // the caller's UUID is passed to listRooms along with the request.
                            if (!player.isOp() && !player.hasPermission("wechat.admin") && !(player.hasPermission("wechat.list"))) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.no-permission")));
                                break;
                            }

                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatRooms.listRooms(player.getUniqueId())));
                            break;
                        case "users":

                            // Operators and admins get listUsers(null, true), which names no room;
                            // holders of wechat.users get only the members of the room they are
                            // in.
                            if (player.isOp() || player.hasPermission("wechat.admin")) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatRooms.listUsers(null, true)));
                                break;
                            }
                            if (player.hasPermission("wechat.users")) {
                                if (ChatRooms.playerInRoom(player.getUniqueId())) {
                                    String roomName = ChatRooms.chatUsers.get(player.getUniqueId());
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatRooms.listUsers(roomName, false)));
                                } else {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-in-room")));
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.no-permission")));
                            }

                            break;
                        case "ban":
                            if (args.length > 1) {
                                if (args[1] == null) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                    return false;
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                return false;
                            }

                            // /wc ban <player>: the target is looked up on the server by name, and
                            // a null result gives user-does-not-exist.
                            Player target = Bukkit.getServer().getPlayer(args[1]);
                            if (target != null) {
                                // roomName is the target's room, not the caller's, so ownership is
                                // checked where the target is. It is null when the target is in no
                                // room; then the rights test below passes only for operators and
                                // admins.
                                String roomName = ChatRooms.chatUsers.get(target.getUniqueId());
                                if (!target.getUniqueId().equals(player.getUniqueId())) {
                                    if (player.isOp() || player.hasPermission("wechat.admin") || (roomName != null && ChatRooms.isOwner(roomName, player.getUniqueId()))) {
                                        // Ban passes true as the third flag of removePlayer, while
                                        // kick passes true as the second; the difference is
                                        // handled inside removePlayer.
                                        response = ChatRooms.removePlayer(target.getUniqueId(), false, true);
                                        if (response.get(true) != null) {
                                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                                            // {ROOM} uses the room name read before removePlayer
                                            // ran, so the target is told which room they were
                                            // removed from.
                                            target.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.banned-from-room-self").replace("{ROOM}", roomName)));
                                        } else {
                                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                                        }
                                    } else {
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.no-permission")));
                                        break;
                                    }
                                } else {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.ban-self")));
                                    break;
                                }

                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.user-does-not-exist")));
                                break;
                            }

                            break;
                        case "kick":
                            if (args.length > 1) {
                                if (args[1] == null) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                    return false;
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                return false;
                            }

                            // /wc kick <player> follows the same lookup and self-check as ban,
                            // reusing the target variable declared there.
                            target = Bukkit.getServer().getPlayer(args[1]);
                            if (target != null) {
                                String roomName = ChatRooms.chatUsers.get(target.getUniqueId());
                                if (!target.getUniqueId().equals(player.getUniqueId())) {
                                    // Kick is open to the target room's moderators as well as its
                                    // owner, operators and admins, whereas ban admits owners but
                                    // not moderators.
                                    if (player.isOp() || player.hasPermission("wechat.admin") || (roomName != null && (ChatRooms.isOwner(roomName, player.getUniqueId()) || ChatRooms.isMod(roomName, player.getUniqueId())))) {
                                        response = ChatRooms.removePlayer(target.getUniqueId(), true, false);
                                        if (response.get(true) != null) {
                                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                                            target.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.kicked-from-room-self").replace("{ROOM}", roomName)));
                                        } else {
                                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                                        }
                                    } else {
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.no-permission")));
                                        break;
                                    }
                                } else {
                                    // {ROOM} falls back to an empty string here because a caller
                                    // naming themselves may be in no room.
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.kick-self").replace("{ROOM}", roomName != null ? roomName : "")));
                                    break;
                                }

                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.user-does-not-exist")));
                                break;
                            }

                            break;
                        case "welcomemsg":

                            if (args.length > 1) {
                                if (args[1] == null) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                    return false;
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                return false;
                            }

                            // Only the owner of the room the caller is currently in can change its
                            // text; there is no argument for naming another room.
                            if (!ChatRooms.playerInRoom(player.getUniqueId())) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-in-room")));
                                break;
                            }

                            String roomName = ChatRooms.chatUsers.get(player.getUniqueId());
                            if (!ChatRooms.isOwner(roomName, player.getUniqueId())) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-owner").replace("{ROOM}", roomName)));
                                break;
                            }

                            // Every argument after the subcommand is joined with single spaces;
                            // for args {welcomemsg, &aHello, there}, the loop runs for i = 1 and 2
                            // and builds &aHello there.
                            int maxArgs = args.length;
                            StringBuilder message = new StringBuilder();
                            for(int i = 1; i < maxArgs; i++) {
                                message.append(args[i]);
                                if(i < maxArgs - 1) {
                                    message.append(" ");
                                }
                            }

                            // The text is written into the shared room map with its & codes
                            // untranslated; they are translated each time it is sent to a joining
                            // player.
                            ChatRooms.chatRooms.get(roomName).put("msg", message.toString());

                            // {MSG} is replaced with the StringBuilder itself, which
                            // String.replace accepts as a CharSequence.
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.room-msg-changed").replace("{MSG}", message)));

                            break;
                        case "passwd":

                            // /wc passwd <new> [current]: the new password is the second argument,
                            // and the third holds the current one, which is required only when the
                            // room already has a password.
                            if (args.length > 1) {
                                if (args[1] == null) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                    return false;
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                return false;
                            }

                            if (!ChatRooms.playerInRoom(player.getUniqueId())) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-in-room")));
                                break;
                            }

                            roomName = ChatRooms.chatUsers.get(player.getUniqueId());
                            // roomConfig is the room's stored map, so the password check below
                            // reads the live value.
                            HashMap<String, Object> roomConfig = ChatRooms.chatRooms.get(ChatRooms.chatUsers.get(player.getUniqueId()));

                            if (!ChatRooms.isOwner(ChatRooms.chatUsers.get(player.getUniqueId()), player.getUniqueId())) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-owner").replace("{ROOM}", roomName)));
                                break;
                            }

                            // An existing password must be confirmed with the third argument
                            if (roomConfig.get("passwd") != null) {
                                if (args.length > 2) {
                                    if (args[2] == null) {
                                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                        return false;
                                    }
                                } else {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                    return false;
                                }

                                // The current password must equal the stored one exactly, case
                                // included.
                                if (!roomConfig.get("passwd").equals(args[2])) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.passwd-wrong-current")));
                                    break;
                                }

                                ChatRooms.chatRooms.get(ChatRooms.chatUsers.get(player.getUniqueId())).put("passwd", args[1]);

                                // The value is read back and compared with what was written;
                                // passwd-change-error is shown only if that read differs.
                                String newPass = (String) ChatRooms.chatRooms.get(ChatRooms.chatUsers.get(player.getUniqueId())).get("passwd");

                                if (newPass.equals(args[1])) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.passwd-changed")));
                                } else {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.passwd-change-error")));
                                }

                                break;
                            }

                            // A room with no password reaches here and gets one with no
                            // confirmation needed.
                            ChatRooms.chatRooms.get(ChatRooms.chatUsers.get(player.getUniqueId())).put("passwd", args[1]);

                            String newPass = (String) ChatRooms.chatRooms.get(ChatRooms.chatUsers.get(player.getUniqueId())).get("passwd");

                            if (newPass.equals(args[1])) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.passwd-changed")));
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.passwd-change-error")));
                            }

                            break;
                        case "format":

                            if (args.length > 1) {
                                if (args[1] == null) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                    return false;
                                }
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                                return false;
                            }

                            if (!ChatRooms.playerInRoom(player.getUniqueId())) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-in-room")));
                                break;
                            }

                            roomName = ChatRooms.chatUsers.get(player.getUniqueId());

                            if (!ChatRooms.isOwner(roomName, player.getUniqueId())) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-owner").replace("{ROOM}", roomName)));
                                break;
                            }

                            // Only a single '&' colour or style code is accepted
                            String format = args[1];
                            // matches() requires the whole argument to fit, so it must be exactly
                            // two characters: & followed by one of 0-9, a-f, k-o or r. &a passes,
                            // while &A and &a&l are refused.
                            Pattern pattern = Pattern.compile("&[0-9abcdefklmnor]");
                            Matcher matcher = pattern.matcher(format);

                            if (matcher.matches()) {
                                ChatRooms.chatRooms.get(roomName).put("format", format);
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.format-invalid")));
                                break;
                            }

                            // The stored value is read back to confirm the write before
                            // format-changed is sent with {FORMAT} set to the code.
                            if (ChatRooms.chatRooms.get(roomName).get("format").equals(format)) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.format-changed").replace("{FORMAT}", format)));
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.format-change-failed")));
                            }

                            break;
                    }
                } else {
                    // Reached when /wc has no subcommand at all; false makes Bukkit show the usage
                    // text after this reply.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                    return false;
                }
                break;

            // Same steps as /wc join with the arguments shifted left by one: the room name is
            // args[0] and the optional password is args[1]. The current room is again left before
            // the add is tried.
            case "wcjoin":
                if (args.length > 0) {
                    if (args[0] != null) {

                        HashMap<String, Object> room = ChatRooms.chatRooms.get(args[0]);

                        if (room != null) {
                            if (ChatRooms.playerInRoom(player.getUniqueId())) {
                                response = ChatRooms.removePlayer(player.getUniqueId(), false, false);
                                if (response.get(true) != null) {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                                } else {
                                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                                }
                            }

                            if (args.length > 1) {
                                if (args[1] != null) {
                                    response = ChatRooms.addPlayer(player.getUniqueId(), args[0], args[1]);
                                } else {
                                    response = ChatRooms.addPlayer(player.getUniqueId(), args[0], null);
                                }
                            } else {
                                response = ChatRooms.addPlayer(player.getUniqueId(), args[0], null);
                            }

                            if (response.get(true) != null) {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (String) room.get("msg")));
                            } else {
                                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                            }
                        } else {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.room-does-not-exist").replace("{ROOM}", args[0])));
                        }
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                        return false;
                    }
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-enough-args")));
                    return false;
                }

                break;

            // Shortcut for /wc leave, with the same not-in-room check before removePlayer.
            case "wcleave":

                if (!ChatRooms.playerInRoom(player.getUniqueId())) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-in-room")));
                    break;
                }
                response = ChatRooms.removePlayer(player.getUniqueId(), false, false);

                if (response.get(true) != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(true)));
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', response.get(false)));
                }

                break;

            // Same permission rule as /wc list, written as a positive test.
            case "wclist":

                if (player.isOp() || player.hasPermission("wechat.admin") || player.hasPermission("wechat.list")) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatRooms.listRooms(player.getUniqueId())));
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.no-permission")));
                    break;
                }

                break;

            // Same two-tier listing as /wc users: operators and admins get the listing that names
            // no room, and wechat.users holders get their own room only.
            case "wcusers":

                if (player.isOp() || player.hasPermission("wechat.admin")) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatRooms.listUsers(null, true)));
                    break;
                }
                if (player.hasPermission("wechat.users")) {
                    if (ChatRooms.playerInRoom(player.getUniqueId())) {
                        String roomName = ChatRooms.chatUsers.get(player.getUniqueId());
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ChatRooms.listUsers(roomName, false)));
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.not-in-room")));
                    }
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.no-permission")));
                }

                break;
        }

        // Every path that reaches here has replied itself, so true keeps Bukkit from adding usage
        // text; only missing arguments return false above.
        return true;
    }
}

/*
 * Keeps every chat room and each player's room membership in memory, in two static maps shared by
 * all callers. It creates, removes, joins, leaves, kicks, bans, lists and broadcasts in rooms.
 * Most mutating methods return a one-entry map from a success flag to a message text taken from
 * config. The constructor must run first, because every method reads the static `plugin` field's
 * config, and constructing also builds the default rooms. `chatUsers` maps each UUID to a single
 * room name, so a player is in at most one room at a time.
 */
package wa.was.wechat.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatRooms {
	/**
	 * Appended after every welcome message that `addRoom` generates.
	 */
	private static final String watermark = "&7&oWeChat Channel";
	/**
	 * True only while `createDefaultRooms` runs. It lets `addRoom` skip the permission check for
	 * rooms defined in config.
	 */
	private static boolean systemEvent = false;
	/**
	 * Set by the constructor. Every config lookup in this class goes through it.
	 */
	private static JavaPlugin plugin;
	public ChatRooms(JavaPlugin plug) {
		plugin = plug;
		createDefaultRooms();
	}
	/*
	 * chatRooms's key is its name:
	 * 
	 * <String, HashMap<String, Object>();
	 * HashMap<String, Object>: <"passwd", String> <"msg", String> <"format", String> <"owners", List<UUID>> <"mods", List<UUID>> <"bans", List<UUID>>
	 */
	public static HashMap<String, HashMap<String, Object>> chatRooms = new HashMap<String, HashMap<String, Object>>();
	/*
	 * chatUsers's key is the users UUID, the value is the room name:
	 * 
	 * <UUID, String>;
	 */
	public static HashMap<UUID, String> chatUsers = new HashMap<UUID, String>();
	/**
	 * Builds each line as chat-tag (with {ROOM} filled in), the sender's name, ": ", the room's
	 * format, then the text, and translates & codes. It sends the line to every online member of
	 * the named room, the sender included. For example, tag "&7[{ROOM}] ", room "lobby", name
	 * "Sam", format "&f" and text "hi" give "&7[lobby] Sam: &fhi" before translation. The sender
	 * must be online because their display name is read from the `Player`.
	 */
	public static HashMap<Boolean, String> sendMessage(final String name, final UUID uuid, final String msg) {
		Player player = Bukkit.getServer().getPlayer(uuid);
		String userName = player.getDisplayName();
		if(plugin.getConfig().getBoolean("strip-displayname-format")) {
			userName = ChatColor.stripColor(userName);
		}
		if (chatUsers.size() > 0) {
			for (UUID chatUuid : chatUsers.keySet()) {
				Player chatPlayer = Bukkit.getServer().getPlayer(chatUuid);
				if (chatPlayer != null && chatPlayer.isOnline()) {
					if(chatUsers.get(chatPlayer.getUniqueId()).equals(name)) {
						chatPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("chat-tag").replace("{ROOM}", name) + userName + ": " + chatRooms.get(name).get("format") + msg));
					}
				}
			}
		}
		// An anonymous `HashMap` subclass with an instance initializer. It declares its own
		// `serialVersionUID` because `HashMap` is `Serializable`. The result is always true /
		// "Success".
		return new HashMap<Boolean, String>() {
				private static final long serialVersionUID = -737788321456305919L;

			{
			put(true, "Success");
		}};
	}
	/**
	 * Creates a room owned by `uuid`. A non-null password makes it private. The creator becomes
	 * the only owner, and the mods and bans lists start empty. A taken name is rejected without
	 * changing the existing room.
	 */
	public static HashMap<Boolean, String> addRoom(String name, UUID uuid, String passwd) {
		HashMap<Boolean, String> response = new HashMap<Boolean, String>();
		HashMap<String, Object> room = new HashMap<String, Object>();
		String visibility = "public";
		Player owner = Bukkit.getServer().getPlayer(uuid);
		// `systemEvent` is tested first, so during default-room setup `owner` is never
		// dereferenced. This means a config owner does not have to be online.
		if (systemEvent || owner.isOp() || owner.hasPermission("wechat.admin") || owner.hasPermission("wechat.create")) {
			if (roomExists(name)) {
				response.put(false, plugin.getConfig().getString("local.room-exists"));
				return response;
			} else {
				// Only null means public; any non-null string, even an empty one, makes the room
				// private.
				if (passwd != null) {
					room.put("passwd", passwd);
					visibility = "private";
				} else {
					room.put("passwd", null);
				}
				room.put("format", plugin.getConfig().getString("chat-format"));
				// The placeholder is spelled {VISIBLITY}, so the config text must use that exact
				// spelling. A null password puts "public" there, for example "lobby ... public
				// ..." followed by the watermark.
				room.put("msg", plugin.getConfig().getString("local.default-welcome-message").replace("{VISIBLITY}", visibility).replace("{ROOM}", name) + " " + watermark);
				List<UUID> owners = new ArrayList<UUID>();
				owners.add(uuid);
				room.put("owners", owners);
				room.put("mods", new ArrayList<UUID>());
				room.put("bans", new ArrayList<UUID>());
				chatRooms.put(name, room);
				if (roomExists(name)) {
					response.put(true, plugin.getConfig().getString("local.room-created"));
					return response;
				} else {
					return new HashMap<Boolean, String>() {
						private static final long serialVersionUID = 7277954133132075627L;

					{
		               put(false, plugin.getConfig().getString("local.unknown-error"));
		            }};
				}
			}
			
		} else {
			response.put(false, plugin.getConfig().getString("local.no-permission"));
			return response;
		}
	}
	/**
	 * Only an owner may remove a room. If the room has a password, it must match exactly.
	 */
	public static HashMap<Boolean, String> removeRoom(String name, UUID uuid, String passwd) {
		HashMap<Boolean, String> response = new HashMap<Boolean, String>();
		if (roomExists(name)) {
			HashMap<String, Object> room = chatRooms.get(name);
			if (isOwner(name, uuid)) {
				if (room.get("passwd") != null) {
					if (passwd != null && passwd.equals(room.get("passwd"))) {
						// Members are kicked before the room is deleted, because `kickAllPlayers`
						// returns false and touches nobody once `roomExists` fails.
						kickAllPlayers(name);
						chatRooms.remove(name);
						response.put(true, plugin.getConfig().getString("local.room-removed").replace("{ROOM}", name));
						return response;
					} else {
						response.put(false, plugin.getConfig().getString("local.passwd-null-or-wrong").replace("{ROOM}", name));
						return response;
					}
				} else {
					kickAllPlayers(name);
					chatRooms.remove(name);
					response.put(true, plugin.getConfig().getString("local.room-removed").replace("{ROOM}", name));
					return response;
				}
			} else {
				response.put(false, plugin.getConfig().getString("local.not-owner").replace("{ROOM}", name));
				return response;
			}
		} else {
			response.put(false, plugin.getConfig().getString("local.room-does-not-exist").replace("{ROOM}", name));
			return response;
		}
		
	}
	@SuppressWarnings("unchecked")
	public static HashMap<Boolean, String> removePlayer(UUID uuid, boolean kicked, boolean banned) {
		HashMap<Boolean, String> response = new HashMap<Boolean, String>();
		String room = chatUsers.get(uuid);
		List<UUID> bans = null;
		// The room name and its bans list are read before the membership entry is removed, since
		// the name comes from `chatUsers`.
		if(room != null && chatRooms.get(room).get("bans") != null) {
			bans = (List<UUID>) chatRooms.get(room).get("bans");
		}
		Player player = Bukkit.getServer().getPlayer(uuid);
		if(playerInRoom(uuid)) {
			// Removing the entry before the broadcast means the departing player is not among the
			// recipients. They get the returned text instead.
			chatUsers.remove(uuid);
			if (chatUsers.size() > 0) {
				for (UUID chatUuid : chatUsers.keySet()) {
					Player chatPlayer = Bukkit.getServer().getPlayer(chatUuid);
					if (chatPlayer != null && chatPlayer.isOnline()) {
						if(chatUsers.get(chatPlayer.getUniqueId()).equals(room)) {
							if (kicked) {
								chatPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.kicked-from-room").replace("{PLAYER}", player.getDisplayName())));
								continue;
							} else if (banned) {
								chatPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.banned-from-room").replace("{PLAYER}", player.getDisplayName())));
								continue;
							} else {
								chatPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.left-room").replace("{PLAYER}", player.getDisplayName())));
								continue;
							}
						}
					}
				}
			}
			if (kicked) {
				response.put(true, plugin.getConfig().getString("local.kicked-from-room-success"));
				return response;
			} else if (banned) {
				// `addRoom` always creates a bans list, so a fresh list is only made for a room
				// whose "bans" value was cleared. Either way the list is stored back on the room.
				if (bans != null) {
					bans.add(uuid);
				} else {
					bans = new ArrayList<UUID>();
					bans.add(uuid);
				}
				chatRooms.get(room).put("bans", bans);
				response.put(true, plugin.getConfig().getString("local.banned-from-room-success"));
				return response;
			} else {
				response.put(true, plugin.getConfig().getString("local.left-room-self"));
				return response;
			}
		} else {
			// A player who is not in any room gets the generic unknown-error text.
			return new HashMap<Boolean, String>() {
				private static final long serialVersionUID = -2668533328144402307L;

			{
               put(false, plugin.getConfig().getString("local.unknown-error"));
            }};
		}
	}
	/**
	 * The player must be online and valid, not already in a room, and the room must exist and must
	 * not have banned them. For a private room, a null password gives passwd-null-or-wrong and a
	 * mismatch gives passwd-wrong.
	 */
	public static HashMap<Boolean, String> addPlayer(UUID uuid, String name, String passwd) {
		HashMap<Boolean, String> response = new HashMap<Boolean, String>();
		Player player = Bukkit.getServer().getPlayer(uuid);
		if (player != null && player.isValid()) {
			if (!playerInRoom(uuid)) {
				// `roomExists` is checked first. `isBanned` reads the room map directly and needs
				// the room to be present.
				if (roomExists(name) && !isBanned(name, uuid)) {
					HashMap<String, Object> chatRoom = chatRooms.get(name);
					if (chatRoom.get("passwd") != null) {
						if (passwd != null) {
							if (passwd.equals(chatRoom.get("passwd"))) {
								// The player is registered before the broadcast. The loop then
								// announces the join to the other online members of that room.
								chatUsers.put(player.getUniqueId(), name);
								if (chatUsers.size() > 0) {
									for (UUID chatUuid : chatUsers.keySet()) {
										Player chatPlayer = Bukkit.getServer().getPlayer(chatUuid);
										if (chatPlayer != null && chatPlayer.isOnline()) {
											if(chatUsers.get(chatPlayer.getUniqueId()).equals(name) && chatPlayer.getUniqueId() != player.getUniqueId()) {
												chatPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.join-room").replace("{PLAYER}", player.getDisplayName())));
											}
										}
									}
									
								}
								response.put(true, plugin.getConfig().getString("local.join-room-self").replace("{ROOM}", name));
								return response;
							} else {
								response.put(false, plugin.getConfig().getString("local.passwd-wrong"));
								return response;
							}
						} else {
							response.put(false, plugin.getConfig().getString("local.passwd-null-or-wrong"));
							return response;
						}
					} else {
						chatUsers.put(player.getUniqueId(), name);
						if (chatUsers.size() > 0) {
							for (UUID chatUuid : chatUsers.keySet()) {
								Player chatPlayer = Bukkit.getServer().getPlayer(chatUuid);
								if (chatPlayer != null && chatPlayer.isOnline()) {
									if(chatUsers.get(chatPlayer.getUniqueId()).equals(name) && chatPlayer.getUniqueId() != player.getUniqueId()) {
										chatPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.join-room").replace("{PLAYER}", player.getDisplayName())));
									}
								}
							}
							
						}
						response.put(true, plugin.getConfig().getString("local.join-room-self").replace("{ROOM}", name));
						return response;
					}
				} else {
					response.put(false, plugin.getConfig().getString("local.room-null-or-banned"));
					return response;
				}
			} else {
				response.put(false, plugin.getConfig().getString("local.user-in-room"));
				return response;
			}
		} else {
			return new HashMap<Boolean, String>() {
				private static final long serialVersionUID = -51902906465897355L;

			{
               put(false, plugin.getConfig().getString("local.unknown-error"));
            }};
		}
	}
	/**
	 * Each key under default-rooms names a room. It has a required owner UUID string and an
	 * optional password, and an optional msg and format that override what `addRoom` generates.
	 * The default-rooms section must be present in the config.
	 */
	public static void createDefaultRooms() {
		if (plugin.getConfig().getConfigurationSection("default-rooms").getKeys(false).size() > 0) {
			Set<String> defaultRooms = plugin.getConfig().getConfigurationSection("default-rooms").getKeys(false);
			for (String name : defaultRooms) {
				String passwd = null;
				if (plugin.getConfig().isSet("default-rooms." + name + ".password") && plugin.getConfig().getString("default-rooms." + name + ".password") != null)
					passwd = plugin.getConfig().getString("default-rooms." + name + ".password");
				// A malformed owner string makes `UUID.fromString` throw
				// `IllegalArgumentException`, which ends the loop.
				UUID uuid = UUID.fromString(plugin.getConfig().getString("default-rooms." + name + ".owner"));
				// Default rooms are created without a permission check
				systemEvent = true;
				addRoom(name, uuid, passwd);
				if (roomExists(name)) {
					// These overrides replace the generated welcome text (watermark included) and
					// the global chat-format for this room only.
					if (plugin.getConfig().isSet("default-rooms." + name + ".msg") && plugin.getConfig().getString("default-rooms." + name + ".msg") != null) 
						chatRooms.get(name).put("msg", plugin.getConfig().getString("default-rooms." + name + ".msg"));
					if (plugin.getConfig().isSet("default-rooms." + name + ".format") && plugin.getConfig().getString("default-rooms." + name + ".format") != null) 
						chatRooms.get(name).put("format", plugin.getConfig().getString("default-rooms." + name + ".format"));
					plugin.getLogger().info("\u001b[32m\u001b[1m" + "Added default room: " + "\u001b[0m" + name);
				} else {
					plugin.getLogger().warning("\u001b[31m\u001b[1m" + "There was a problem adding the room: " + "\u001b[0m" + name);
				}
			}
		}
		// Reset after the loop, and also when the section is empty, so later `addRoom` calls need
		// permission again.
		systemEvent = false;
	}
	/**
	 * {COUNT} is the total number of rooms, including private rooms the caller cannot see. Private
	 * names appear only for ops and wechat.admin holders. For example, public "lobby" and private
	 * "staff" shown to a normal player give a count of 2 but list only lobby. The caller must be
	 * online.
	 */
	public static String listRooms(UUID uuid) {
		StringBuilder string = new StringBuilder();
		Player player = Bukkit.getServer().getPlayer(uuid);
		string.append(plugin.getConfig().getString("local.room-list-prefix").replace("{COUNT}", chatRooms.size() + ""));
		if (chatRooms.size() > 0) {
			// Only the names that are shown are joined by ", ".
			List<String> names = new ArrayList<String>();
			for(String roomName : chatRooms.keySet()) {
				HashMap<String, Object> room = chatRooms.get(roomName);
				if(room.get("passwd") != null) {
					if(player.isOp() || player.hasPermission("wechat.admin")) {
						names.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("list-private-color") + roomName + "&r"));
					}
				} else {
					names.add(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("list-public-color") + roomName + "&r"));
				}
			}
			string.append(String.join(", ", names));
		} else {
			string.append(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.no-rooms")));
		}
		return string.toString();
	}
	/**
	 * {COUNT} counts every membership entry, across all rooms and including offline players. With
	 * `all` false, only online members of the named room are listed. With `all` true, every online
	 * member is listed with their room in grey italics, for example "Sam &7&o(lobby)&r". Stripping
	 * is controlled by strip-username-format, not by the key `sendMessage` uses.
	 */
	public static String listUsers(String name, Boolean all) {
		StringBuilder string = new StringBuilder();
		string.append(plugin.getConfig().getString("local.user-list-prefix").replace("{COUNT}", chatUsers.size() + ""));
		if (chatUsers.size() > 0) {
			List<String> names = new ArrayList<String>();
			for(UUID uuid : chatUsers.keySet()) {
				String roomName = chatUsers.get(uuid);
				Player user = Bukkit.getServer().getPlayer(uuid);
				// Offline users have no Player and are not listed.
				if (user == null) {
					continue;
				}
				String userName = user.getDisplayName();
				if(plugin.getConfig().getBoolean("strip-username-format")) {
					userName = ChatColor.stripColor(userName);
				}
				// `all` is unboxed here, so it must not be null.
				if(all == false && roomName.equals(name)) {
					names.add(ChatColor.translateAlternateColorCodes('&', userName));
				} else if (all == true){
					names.add(ChatColor.translateAlternateColorCodes('&', userName + " &7&o(" + roomName + ")&r"));
				}
			}
			string.append(String.join(", ", names));
			
		} else {
			string.append(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("local.no-users")));
		}
		return string.toString();
	}
	/**
	 * Removes every member of the named room, messaging those online. The room itself stays. It
	 * returns true whenever the room exists, even if it had no members, and false otherwise.
	 */
	public static boolean kickAllPlayers(String name) {
		if (roomExists(name)) {
			if (chatUsers.size() > 0) {
				// An explicit iterator lets entries be removed mid-loop without a
				// `ConcurrentModificationException`.
				Iterator<UUID> iterator = chatUsers.keySet().iterator();
				while (iterator.hasNext()) {
					UUID chatUuid = iterator.next();
					Player chatPlayer = Bukkit.getServer().getPlayer(chatUuid);
					// The server has no Player for a member who is offline; they leave the room
					// without a message.
					if (chatPlayer == null && chatUsers.get(chatUuid).equals(name)) {
						iterator.remove();
					} else if (chatPlayer != null && chatPlayer.isOnline()) {
						if(chatUsers.get(chatPlayer.getUniqueId()).equals(name)) {
							iterator.remove();
							chatPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("chat-tag").replace("{ROOM}", name) + plugin.getConfig().getString("local.kicked-from-room-self").replace("{ROOM}", name)));
						}
					}
				}
				return true;
			}
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Reads the room's owners list directly, so the room must exist. `isMod` and `isBanned` below
	 * follow the same pattern with "mods" and "bans".
	 */
	@SuppressWarnings("unchecked")
	public static boolean isOwner(String name, UUID uuid) {
		List<UUID> list = (List<UUID>) chatRooms.get(name).get("owners");
		if (list.contains(uuid)) {
			return true;
		}
		return false;
	}
	@SuppressWarnings("unchecked")
	public static boolean isMod(String name, UUID uuid) {
		List<UUID> list = (List<UUID>) chatRooms.get(name).get("mods");
		if (list.contains(uuid)) {
			return true;
		}
		return false;
	}
	@SuppressWarnings("unchecked")
	public static boolean isBanned(String name, UUID uuid) {
		List<UUID> list = (List<UUID>) chatRooms.get(name).get("bans");
		if (list.contains(uuid)) {
			return true;
		}
		return false;
	}
	/**
	 * Counts membership entries for the room, including players who are offline.
	 */
	public static int usersInRoom(String name) {
		int count = 0;
		if (chatUsers.size() > 0) {
			for (UUID chatUuid : chatUsers.keySet()) {
				if(chatUsers.get(chatUuid).equals(name)) {
					count++;
				}
			}
			return count;
		}
		return count;
	}
	/**
	 * Returns null when the player is in no room.
	 */
	public static String getUsersRoom(UUID uuid) {
		if(playerInRoom(uuid)) {
			return chatUsers.get(uuid);
		} else {
			return null;
		}
	}
	public static boolean playerInRoom(UUID uuid) {
		if (chatUsers.containsKey(uuid)) {
			return true;
		}
		return false;
	}
	public static boolean roomExists(String name) {
		if(chatRooms.containsKey(name)) {
			return true;
		}
		return false;
	}
}

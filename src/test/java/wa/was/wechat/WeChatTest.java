/*
 * Drives the WeChat plug-in end to end: a Server loads it from plugin.yml on the test classpath,
 * then takes typed lines as operator changes, quits, commands and chat. Each test checks what each
 * player and the console receive, and the shared static tables in ChatRooms. Before each test both
 * tables are cleared, a log handler is attached and a fresh server enables the plug-in into a new
 * temporary plugins folder, so no room, user or config file carries over. Tests feed lines through
 * type, which returns one batch's output, and listed, which pulls a sorted name list from one
 * reply. Many compare HashSets, so the order in which a room's members are told something is not
 * checked.
 */
package wa.was.wechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import wa.was.wechat.db.ChatRooms;

/**
 * Runs the plug-in as the stand-in server does: enabled from its plugin.yml, then typed lines. Each
 * test starts with the default room "lobby" and no players; "erin" is a member who has gone offline.
 */
class WeChatTest {
    /**
     * The plug-in's startup messages asserted in the first test arrive on this logger name, so the
     * handler attached to it collects them.
     */
    private static final Logger LOGGER = Logger.getLogger("WeChat");
    /**
     * Suffix carried by the welcome lines of rooms made with /wc create; the default lobby's
     * welcome text is asserted without it.
     */
    private static final String WATERMARK = " WeChat Channel";

    /**
     * JUnit gives each test a new empty folder, so every start writes config.yml afresh and logs
     * "Creating configuration...".
     */
    @TempDir
    File plugins;
    /**
     * Collects everything printed to players and to the console; type resets it before each batch,
     * so earlier setup lines are not returned.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Log messages in arrival order, with ANSI colour escapes removed so assertions compare plain
     * text.
     */
    private final List<String> log = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage().replaceAll("\u001b\\[[0-9;]*m", ""));
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    /**
     * Replaced before every test, so players and operators from one test never reach the next.
     */
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // These maps are static and outlive the server; without clearing them, rooms and members
        // from an earlier test would still exist when the plug-in starts and adds the default room
        // again.
        ChatRooms.chatRooms.clear();
        ChatRooms.chatUsers.clear();
        // Attached before load, so the startup messages are already captured.
        LOGGER.addHandler(handler);
        // Autoflush puts each message into out as soon as it is printed, and UTF-8 keeps the '§'
        // colour signs intact for the raw checks.
        server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
        // The test class loader finds plugin.yml and the plug-in's main class on the test
        // classpath.
        server.load(getClass().getClassLoader(), plugins);
    }

    @AfterEach
    void stop() {
        // The logger is static and shared by all tests; without removing the handler, later tests
        // would also append to this test's list.
        LOGGER.removeHandler(handler);
    }

    /** Types the lines; returns what the players received, colour codes taken out. */
    private List<String> type(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        // Colour codes are stripped from the whole batch before it is split into lines: "bob <-
        // §8[§blobby§8] §rbob: §7hi" becomes "bob <- [lobby] bob: hi".
        return ChatColor.stripColor(out.toString(StandardCharsets.UTF_8)).lines().collect(Collectors.toList());
    }

    /** The names after PREFIX in the one line that starts with it, split at ", " and sorted. */
    private static List<String> listed(List<String> got, String prefix) {
        // orElseThrow fails the test when no line starts with the prefix; if several do, only the
        // first is used.
        String line = got.stream().filter(l -> l.startsWith(prefix)).findFirst().orElseThrow();
        // A limit of -1 keeps empty names rather than dropping them; "bob <- Rooms (3): lobby,
        // den" with prefix "bob <- Rooms (3): " gives [den, lobby].
        return List.of(line.substring(prefix.length()).split(", ", -1)).stream().sorted().collect(Collectors.toList());
    }

    @Test
    void startWritesConfigAndMakesDefaultRoomWithItsMsgAndFormat() throws Exception {
        assertTrue(new File(plugins, "WeChat/config.yml").isFile());
        // Exactly these three records, in this order, because the fresh folder had no config to
        // load.
        assertEquals(List.of("Creating configuration...", "Added default room: lobby", "WeChat 1.0 has started."), log);
        assertEquals(List.of("bob <- You joined lobby.", "bob <- Welcome to the lobby."), type("bob: /wc join lobby"));
        type("bob: hi");
        // Read from out directly rather than through type, so the § codes that the lobby's format
        // puts around the room name and the text are checked.
        assertEquals("bob <- §8[§blobby§8] §rbob: §7hi", out.toString(StandardCharsets.UTF_8).trim());

        log.clear();
        // A second server on the same folder, which now holds config.yml, must log "Loading
        // configuration..." first instead of creating it.
        new Server(new PrintStream(out, true, StandardCharsets.UTF_8)).load(getClass().getClassLoader(), plugins);
        assertEquals("Loading configuration...", log.get(0));
    }

    @Test
    void createMakesRoomAndJoinsItsOwner() {
        assertEquals(List.of("alice <- Room created.", "alice <- You joined den.", "alice <- Welcome to den, a public room." + WATERMARK),
                type("op alice", "alice: /wc create den"));
        assertTrue(type("alice: /wc leave", "alice: /wc create vault pw").contains("alice <- Welcome to vault, a private room." + WATERMARK));
    }

    @Test
    void joinLeavesTheOldRoomAndTellsTheNewOne() {
        // erin joins den and then quits, so den keeps a member who is offline; no expected set
        // below contains a line for erin.
        type("op alice", "alice: /wc create den", "erin: /wc join den", "quit erin", "bob: /wc join lobby", "carol: /wc join lobby");
        assertEquals(Set.of("bob <- You left the room.", "carol <- bob left the room.", "alice <- bob joined the room.",
                "bob <- You joined den.", "bob <- Welcome to den, a public room." + WATERMARK), new HashSet<>(type("bob: /wc join den")));
        // carol was the last one in lobby, so nobody there is told she left; /wcjoin takes the
        // room name as its first argument, where /wc join takes it second.
        assertEquals(Set.of("carol <- You left the room.", "alice <- carol joined the room.", "bob <- carol joined the room.",
                "carol <- You joined den.", "carol <- Welcome to den, a public room." + WATERMARK), new HashSet<>(type("carol: /wcjoin den")));
    }

    @Test
    void leaveTellsTheRoom() {
        // erin joins lobby and quits, so only bob, carol and dave can receive the notices below.
        type("bob: /wc join lobby", "carol: /wc join lobby", "dave: /wc join lobby", "erin: /wc join lobby", "quit erin");
        assertEquals(Set.of("bob <- You left the room.", "carol <- bob left the room.", "dave <- bob left the room."), new HashSet<>(type("bob: /wc leave")));
        assertEquals(Set.of("carol <- You left the room.", "dave <- carol left the room."), new HashSet<>(type("carol: /wcleave")));
    }

    @Test
    void chatReachesOnlyTheSendersRoomOrThoseInNoRoom() {
        // carol only lists rooms, so she is in no room; dave is in lobby, and erin is an offline
        // member of den.
        type("op alice", "alice: /wc create den", "bob: /wc join den", "carol: /wclist", "dave: /wc join lobby", "erin: /wc join den", "quit erin");
        assertEquals(Set.of("alice <- [den] bob: hi", "bob <- [den] bob: hi"), new HashSet<>(type("bob: hi")));
        // carol, in no room, gets the server's own "<name> text" format, and nobody else receives
        // her line, dave in lobby included.
        assertEquals(List.of("carol <- <carol> hello"), type("carol: hello"));
        // Registered with a null plug-in, the listener cancels every chat event, and the next line
        // asserts that neither room chat nor roomless chat then reaches anyone.
        server.getPluginManager().registerEvents(new Mute(), null);
        assertEquals(List.of(), type("bob: hi", "carol: hello"));
    }

    /** Another plug-in's listener that mutes every chat line. */
    public static class Mute implements Listener {
        @EventHandler
        public void onChat(AsyncPlayerChatEvent e) {
            // A cancelled event is delivered by the server to no recipient.
            e.setCancelled(true);
        }
    }

    @Test
    void listShowsPrivateRoomsToOpsOnly() {
        type("op alice", "alice: /wc create den", "alice: /wc leave", "alice: /wc create vault pw");
        // alice is an op, so her list includes the private room vault.
        assertEquals(List.of("den", "lobby", "vault"), listed(type("alice: /wc list"), "alice <- Rooms (3): "));
        // bob's count is still 3 while vault is left out of his list, so the count includes rooms
        // he cannot see.
        assertEquals(List.of("den", "lobby"), listed(type("bob: /wclist"), "bob <- Rooms (3): "));
        // The console is refused, because only players can list rooms.
        assertEquals(List.of("console <- Only players can use this command."), type("/wc list"));
    }

    @Test
    void usersShowsEveryUserToAnOpAndTheOwnRoomToAHolderOfWechatUsers() {
        type("op alice", "alice: /wc create den", "bob: /wc join den", "carol: /wc join lobby", "erin: /wc join den", "quit erin");
        // The count of 4 includes erin, who is offline and is not listed.
        assertEquals(List.of("alice (den)", "bob (den)", "carol (lobby)"), listed(type("alice: /wc users"), "alice <- Users (4): "));
        // bob, who is not an op, sees only the names in his own room, without room names, while
        // the count stays 4.
        assertEquals(List.of("alice", "bob"), listed(type("bob: /wcusers"), "bob <- Users (4): "));
    }

    @Test
    void kickTakesTheTargetOutAndTellsTheRoom() {
        type("op alice", "alice: /wc create den", "bob: /wc join den", "carol: /wc join den");
        assertEquals(Set.of("alice <- Player kicked.", "bob <- You were kicked from den.", "alice <- bob was kicked from the room.",
                "carol <- bob was kicked from the room."), new HashSet<>(type("alice: /wc kick bob")));
        // After the kick, bob is in no room at all, not back in lobby.
        assertEquals(List.of("bob <- You are not in a room."), type("bob: /wc leave"));
    }

    @Test
    void banTakesTheTargetOutForGood() {
        type("op alice", "alice: /wc create den", "bob: /wc join den");
        assertEquals(Set.of("alice <- Player banned.", "bob <- You were banned from den.", "alice <- bob was banned from the room."),
                new HashSet<>(type("alice: /wc ban bob")));
        // A banned player gets this combined refusal whenever he tries to join den.
        assertEquals(List.of("bob <- That room does not exist or you are banned from it."), type("bob: /wc join den"));
    }

    @Test
    void removeKicksTheMembersAndDropsTheRoom() {
        type("op alice", "alice: /wc create den", "bob: /wc join den", "erin: /wc join den", "quit erin");
        // Each online member is told of the kick, the owner alice too; erin is offline and gets
        // nothing.
        assertEquals(Set.of("alice <- [den] You were kicked from den.", "bob <- [den] You were kicked from den.", "alice <- Room den removed."),
                new HashSet<>(type("alice: /wc remove den")));
        assertEquals(List.of("bob <- Room den does not exist."), type("bob: /wc join den"));
        // No user, erin included, is left mapped to den after its removal.
        assertFalse(ChatRooms.chatUsers.containsValue("den"));
    }

    @Test
    void welcomemsgSetsTheTextThatJoinersSee() {
        type("op alice", "alice: /wc create den");
        // Several words after welcomemsg are kept as one text, and a joiner sees it instead of the
        // default welcome.
        assertEquals(List.of("alice <- Welcome message set to: Hello there", "alice <- bob joined the room.", "bob <- You joined den.", "bob <- Hello there"),
                type("alice: /wc welcomemsg Hello there", "bob: /wcjoin den"));
    }

    @Test
    void passwdSetsAndChangesTheRoomsPassword() {
        type("op alice", "alice: /wc create den");
        // Changing a set password needs the old one as the last argument; bob then joins with the
        // new one. subList(0, 4) ignores any lines after bob's join.
        assertEquals(List.of("alice <- Password changed.", "alice <- Password changed.", "alice <- bob joined the room.", "bob <- You joined den."),
                type("alice: /wc passwd first", "alice: /wc passwd second first", "bob: /wc join den second").subList(0, 4));
    }

    @Test
    void formatSetsTheCodeThatTheRoomsLinesCarry() {
        type("op alice", "alice: /wc create den");
        assertEquals(List.of("alice <- Chat format is now like this.", "alice <- [den] alice: hi"), type("alice: /wc format &c", "alice: hi"));
        // The raw output shows &c turned into §c ahead of the message text.
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("alice: §chi"));
    }

    @Test
    void wechatOrWcAloneRepliesAndGivesTheUsage() {
        List<String> got = type("bob: /wechat", "bob: /wc");
        assertEquals("bob <- Not enough arguments.", got.get(0));
        // Each usage line names the label that was typed, /wechat or /wc.
        assertTrue(got.get(1).startsWith("bob <- /wechat <create|join|leave"), got.get(1));
        assertEquals("bob <- Not enough arguments.", got.get(2));
        assertTrue(got.get(3).startsWith("bob <- /wc <create|join|leave"), got.get(3));
    }

    @Test
    void createIsRefusedWithoutPermissionAndForAnExistingNameAndWithoutAName() {
        List<String> got = type("bob: /wc create den", "op alice", "alice: /wc create lobby", "alice: /wc create");
        // bob may not create a room, lobby cannot be created twice, and create without a name gets
        // an error followed by the usage line.
        assertEquals(List.of("bob <- You do not have permission.", "alice <- That room already exists.", "alice <- Not enough arguments."), got.subList(0, 3));
        assertTrue(got.get(3).startsWith("alice <- /wc <create"), got.get(3));
        assertFalse(ChatRooms.roomExists("den"));
    }

    @Test
    void joinIsRefusedForAnUnknownRoomAndAPrivateOneWithoutItsPassword() {
        type("op alice", "alice: /wc create vault pw");
        // A private room refuses a join with no password differently from one with a wrong
        // password, "nope".
        assertEquals(List.of("bob <- Room nowhere does not exist.", "bob <- Room nowhere does not exist.",
                "bob <- The password is missing or wrong.", "bob <- Wrong password."),
                type("bob: /wc join nowhere", "bob: /wcjoin nowhere", "bob: /wc join vault", "bob: /wcjoin vault nope"));
        // getPlayer(String) finds bob because his typed lines made him an online player; all four
        // refusals left him in no room.
        assertFalse(ChatRooms.playerInRoom(server.getPlayer("bob").getUniqueId()));
    }

    @Test
    void passwordProtectedRoomsAskTheOwnerForThePassword() {
        type("op alice", "alice: /wc create vault pw");
        // The owner is refused removal without the password; passwd with a wrong old password,
        // then with no old password at all, is refused too.
        List<String> got = type("alice: /wc remove vault", "alice: /wc passwd new wrong", "alice: /wc passwd new");
        assertEquals(List.of("alice <- The password is missing or wrong.", "alice <- The current password is wrong.", "alice <- Not enough arguments."),
                got.subList(0, 3));
        // None of the refusals changed the stored password.
        assertEquals("pw", ChatRooms.chatRooms.get("vault").get("passwd"));
        // With the right password, the removal kicks alice, the only member, and drops vault.
        assertEquals(Set.of("alice <- [vault] You were kicked from vault.", "alice <- Room vault removed."), new HashSet<>(type("alice: /wc remove vault pw")));
    }

    @Test
    void roomCommandsNeedARoom() {
        List<String> got = type("bob: /wc leave", "bob: /wcleave", "bob: /wc welcomemsg hi", "bob: /wc passwd pw", "bob: /wc format &a", "bob: /wcusers", "bob: /wc users");
        // Seven room commands from bob, who is in no room, including both forms of users, all get
        // the same refusal.
        assertEquals(Collections.nCopies(7, "bob <- You are not in a room."), got);
    }

    @Test
    void ownerCommandsAreRefusedToOthers() {
        type("op alice", "alice: /wc create den", "bob: /wc join den");
        List<String> got = type("bob: /wc welcomemsg hi", "bob: /wc passwd pw", "bob: /wc format &a", "bob: /wc remove den",
                "bob: /wc kick alice", "bob: /wc ban alice");
        // Four owner commands name den in their refusal, and kick and ban are refused for lack of
        // permission; any other lines in got, such as usage lines, are not checked.
        assertEquals(4, Collections.frequency(got, "bob <- You are not an owner of den."), got::toString);
        assertEquals(2, Collections.frequency(got, "bob <- You do not have permission."), got::toString);
        // Both members are still in den, so the refused kick and ban removed nobody.
        assertEquals(2, ChatRooms.usersInRoom("den"));
        // No password was set, so den stays public.
        assertEquals(null, ChatRooms.chatRooms.get("den").get("passwd"));
    }

    @Test
    void kickAndBanRefuseOneselfAndUnknownPlayers() {
        type("op alice", "alice: /wc create den");
        // The refusal to kick oneself carries the room in brackets, and the one to ban oneself
        // does not; unknown names are refused in the same way for both.
        assertEquals(List.of("alice <- [den] You can not kick yourself.", "alice <- You can not ban yourself.",
                "alice <- No such player is online.", "alice <- No such player is online."),
                type("alice: /wc kick alice", "alice: /wc ban alice", "alice: /wc kick nobody", "alice: /wc ban nobody"));
        // bob is neither an op nor in a room, yet he gets the self-kick reply with empty brackets
        // instead of a permission refusal, so the check against kicking oneself runs first.
        assertEquals(List.of("bob <- [] You can not kick yourself."), type("bob: /wc kick bob"));
    }

    @Test
    void formatMustBeOneCode() {
        type("op alice", "alice: /wc create den");
        // "&a&l" holds two codes and is refused.
        assertEquals(List.of("alice <- The format must be one & code, for a colour or a style."), type("alice: /wc format &a&l"));
        // The format is left at "&f", the value a new room has.
        assertEquals("&f", ChatRooms.chatRooms.get("den").get("format"));
    }
}

package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API's Server and for the Minecraft server that hosts the plug-in: it
 * loads and enables one plug-in, then takes typed lines:
 * "op NAME" makes NAME an operator, "quit NAME" takes NAME offline, "NAME: /command args" runs a
 * command as NAME, "/command args" runs it from the console and "NAME: text" is NAME's chat. A name
 * is an online player from a line that names it until it quits; its UUID comes from the name.
 */
public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final PrintStream out;
    private final CommandSender console;
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        this.console = message -> out.println("console <- " + message);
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

    /** Reads plugin.yml through the loader, gives the plug-in PLUGINS/NAME as data folder and enables it. */
    public void load(ClassLoader loader, File plugins) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(plugins, description.getName()), loader);
        plugin.onEnable();
    }

    public void handle(String line) {
        line = line.trim();
        int colon = line.indexOf(':');
        if (line.startsWith("op ") && colon < 0) {
            player(line.substring(3).trim()).setOp(true);
            return;
        }
        if (line.startsWith("quit ") && colon < 0) {
            players.remove(line.substring(5).trim());
            return;
        }
        if (line.startsWith("/")) {
            command(console, line);
            return;
        }
        if (colon < 1) {
            if (!line.isEmpty()) {
                out.println("? type: op NAME | quit NAME | NAME: /command args | /command args | NAME: text");
            }
            return;
        }
        Player player = player(line.substring(0, colon).trim());
        String text = line.substring(colon + 1).trim();
        if (text.startsWith("/")) {
            command(player, text);
            return;
        }
        AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, text, new LinkedHashSet<>(players.values()));
        pluginManager.callEvent(chat);
        if (!chat.isCancelled()) {
            for (Player recipient : chat.getRecipients()) {
                recipient.sendMessage(String.format(chat.getFormat(), player.getDisplayName(), chat.getMessage()));
            }
        }
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.substring(1).split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(this, key, out));
    }

    public String getPermissionDefault(String permission) {
        return plugin.getDescription().getPermissionDefault(permission);
    }

    /** java -jar bukkit-stand-in.jar PLUGIN.jar: runs the plug-in with plugins/ in the working folder. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar bukkit-stand-in.jar PLUGIN.jar");
            System.exit(2);
        }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        Server server = new Server(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}

package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit API: an online player of the stand-in server. Every message it receives
 * is printed as "NAME <- text".
 */
public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final PrintStream out;
    private boolean op;

    public Player(Server server, String name, PrintStream out) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.out = out;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean isOnline() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Follows the permission's default in plugin.yml; an undeclared one is op only. */
    public boolean hasPermission(String name) {
        switch (server.getPermissionDefault(name)) {
            case "true":
                return true;
            case "false":
                return false;
            case "not op":
            case "notop":
                return !op;
            default:
                return op;
        }
    }

    @Override
    public void sendMessage(String message) {
        out.println(name + " <- " + message);
    }
}

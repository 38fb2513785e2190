package org.bukkit;

/**
 * Stand-in for the Bukkit API: only what WeChat calls. The stand-in server puts itself here.
 */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }
}

package org.bukkit;

/**
 * Stand-in for the Bukkit API: hands on to the served BungeeCord chat library.
 */
public final class ChatColor {
    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
    }

    public static String stripColor(String input) {
        return net.md_5.bungee.api.ChatColor.stripColor(input);
    }
}

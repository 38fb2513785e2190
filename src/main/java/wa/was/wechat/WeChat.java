/*
 * Bukkit plugin entry point that sets up the chat-room system when the server enables it.
 * `onEnable` makes sure config.yml exists, caches the plugin description, and binds five commands
 * to their own `Commands` instances. It then registers the `ChannelMessages` listener and builds
 * the room store last. The static name and version getters read the cached description, so they
 * only work after `onEnable` has run.
 */
package wa.was.wechat;

import java.io.File;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import wa.was.wechat.db.ChatRooms;
import wa.was.wechat.events.ChannelMessages;
import wa.was.wechat.events.Commands;

public class WeChat extends JavaPlugin {
		/**
		 * Assigned in `onEnable`. Until then it is null, and both static getters would throw
		 * `NullPointerException`.
		 */
		private static PluginDescriptionFile desc;

	    @Override
	    public void onEnable() {
	        createConfig();
	        desc = this.getDescription();
	        // Each command gets a separate `Commands` instance built from the same plugin.
	        this.getCommand("wechat").setExecutor(new Commands(this));
	        this.getCommand("wcjoin").setExecutor(new Commands(this));
	        this.getCommand("wcleave").setExecutor(new Commands(this));
	        this.getCommand("wclist").setExecutor(new Commands(this));
	        this.getCommand("wcusers").setExecutor(new Commands(this));
	        this.getServer().getPluginManager().registerEvents(new ChannelMessages(), this);
	        // The constructor stores the plugin in ChatRooms' static field and builds the default
	        // rooms from config, which is why this must come after createConfig.
	        new ChatRooms(this);
	        this.getLogger().info("\u001b[32m\u001b[1m" + getPluginName() + " " + "\u001b[33m\u001b[1m" + getPluginVersion() + "\u001b[0m" + " has started.");
	    }
	    
	    public static String getPluginVersion() {
	    	return desc.getVersion();
	    }
	    
	    public static String getPluginName() {
	    	return desc.getName();
	    }
	    private void createConfig() {
	        try {
	            // Ensures the plugin's data folder exists before looking for config.yml inside it.
	            if (!getDataFolder().exists()) {
	                getDataFolder().mkdirs();
	            }
	            File file = new File(getDataFolder(), "config.yml");
	            if (!file.exists()) {
	            	this.getLogger().info("\u001b[32m\u001b[1m" + "Creating configuration..." + "\u001b[0m");
	                // Copies the bundled default config only when no file exists yet. An existing
	                // config.yml is left as it is and only logged.
	                saveDefaultConfig();
	            } else {
	            	this.getLogger().info("\u001b[32m\u001b[1m" + "Loading configuration..." + "\u001b[0m");
	            }
	        } catch (Exception exception) {
	            // Any failure is printed and `onEnable` carries on.
	            exception.printStackTrace();
	        }
	    }
}

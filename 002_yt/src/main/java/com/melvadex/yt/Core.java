/*
 * Acts as the plugin's entry point and its own event listener. onEnable stores the instance in a
 * static field that CommandManager and the handlers read, prepares the message file and the main
 * config, registers the listeners, runs an update check and binds "jm" to CommandManager. On join
 * it sets the join message, schedules the title, subtitle and action bar after configured delays,
 * and broadcasts a first-join notice. On quit it sets or clears the quit message. Message text
 * comes from MessagesConfiguration.config, while on/off switches and timings come from the main
 * config.
 */
package com.melvadex.yt;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Core extends JavaPlugin implements Listener {
	
    /**
     * Set in onEnable and null until then; static callers such as CommandManager reach the
     * plugin's config through it.
     */
    public static Core plugin;
    PluginDescriptionFile pdfFile = this.getDescription();
    String version = pdfFile.getVersion();


	@Override
	public void onEnable() {
    // Assigned first so that every later call made through Core.plugin during enable sees this
    // instance.
    plugin = this;
	MessagesConfiguration.saveDefaultConfigValues();
    MessagesConfiguration.loadFiles();
    reloadConfigFiles();
    getServer().getPluginManager().registerEvents(this, this);
    this.checkUpd();

		// saveDefaultConfig writes the bundled config.yml only when no file exists yet;
		// copyDefaults(true) lets bundled values fill keys missing from the user's file.
		this.saveDefaultConfig();
		this.getConfig().options().copyDefaults(true);
		getServer().getConsoleSender().sendMessage("The plugin has been enabled");

	// The command is bound last, after the message and config files have been prepared above.
	getCommand("jm").setExecutor(new CommandManager());
	}
	
	@Override
    public void onDisable() {
		getServer().getConsoleSender().sendMessage("The plugin has been disabled. cYa!");
    }


	/**
	 * Used both at enable and by "/jm reload": it rereads config.yml from disk, then restores the
	 * default file if it is missing.
	 */
	public void reloadConfigFiles() {

		super.reloadConfig();
		this.saveDefaultConfig();
		this.getConfig().options().copyDefaults(true);
	
	}



    /**
     * Reports the outcome to the console only, with one line for each of the three response cases.
     */
    public void checkUpd() {
    	UpdateCheck.of(plugin)
	    .resourceId(79340)
	    .handleResponse((versionResponse, version) -> {
	        switch (versionResponse) {
	            case FOUND_NEW:
	            	getServer().getConsoleSender().sendMessage("NEW update for plugin JQmessages: " + version);
	            	getServer().getConsoleSender().sendMessage("https://www.spigotmc.org/resources/%E2%98%85-jqmessages-join-and-quit-custom-%E2%98%85-editable-messages-%E2%98%85.79340/history");
	                break;
	            case LATEST:
	            	getServer().getConsoleSender().sendMessage("There are no new updates.");
	                break;
	            case UNAVAILABLE:
	            	getServer().getConsoleSender().sendMessage("Unable to perform an update check.");
	                break;
	        }
	    })
	    .check();
    }
    /**
     * Only operators or holders of jm.admin get a check on join; the LATEST case has no branch, so
     * an up-to-date player sees nothing.
     */
    @EventHandler
    public void registerUpdates(PlayerJoinEvent e) {
        Player player = e.getPlayer();

        if (player.isOp() || player.hasPermission("jm.admin")) {
            UpdateCheck.of(plugin)
                    .resourceId(79340)
                    .handleResponse((versionResponse, version) -> {
                        switch (versionResponse) {
                            case FOUND_NEW:
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&' , "&aYou are using old version of plugin JQMessages &6[" + version + "]"));
                                player.sendMessage(ChatColor.WHITE + "You can download it from : " + ChatColor.GREEN + " https://bit.ly/3eqOjwZ");
                                break;
                            case UNAVAILABLE:
                            	player.sendMessage(ChatColor.RED + "[JMessage] Unable to perform an update check." );
                            break;
                        }

                    })
                    .check();
        }
    }

	/**
	 * send-after values are seconds and are multiplied by 20 for the scheduler's tick delays, so
	 * send-after 3 waits 60 ticks.
	 */
	@EventHandler
	public void register1(final PlayerJoinEvent event) {
		int Ticks = plugin.getConfig().getInt("Title-Subtitle.send-after");
		int ActionBarTicks = plugin.getConfig().getInt("Actionbar.send-after");
        Player player = event.getPlayer();

		// %player% is replaced after the colour swap, so colour codes inside a player name stay
		// untouched.
		if (plugin.getConfig().getBoolean("Options.join-msg.enabled")) {
	         String msgStringed = MessagesConfiguration.config.getString("Messages.join-message");
	         String msg1 = msgStringed.replace("&", "§");
	         String msg = msg1.replace("%player%", player.getName());
	         event.setJoinMessage(msg);
			}

	    // The title and subtitle text and packets are built on every join, even when both are
	    // disabled below.
	    String titlemsg = (MessagesConfiguration.config.getString("Messages.title.format").replace("&", "§"));
	      String title = titlemsg.replace("%player%", event.getPlayer().getName());
	      
	   
	      String subtitlemsg = (MessagesConfiguration.config.getString("Messages.subtitle.format").replace("&", "§"));
	      String subtitle = subtitlemsg.replace("%player%", event.getPlayer().getName());
	      // interval is used directly as the stay time in ticks, so an interval of 60 keeps the
	      // title up for about three seconds at 20 ticks per second.
	      int time = plugin.getConfig().getInt("Title-Subtitle.interval");
	      // '\' and '"' are escaped so the text stays one JSON string. Fade in and out are fixed at
	      // 20 ticks; interval is the stay time in ticks.
	      PacketPlayOutTitle packet = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + title.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}"), 20, time, 20);
	      PacketPlayOutTitle packet1 = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + subtitle.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}"), 20, time, 20);
	      // Final copies are needed because the anonymous Runnables below capture these packets.
	      final PacketPlayOutTitle title1 = packet;
	      final PacketPlayOutTitle subtitle1 = packet1;
	      // Title and subtitle share the same delay, so they are sent on the same later tick.
	      if (plugin.getConfig().getBoolean("Title-Subtitle.title.enabled")) {
	          getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
	              @Override
	              public void run() {
	                  ((CraftPlayer)event.getPlayer()).getHandle().playerConnection.sendPacket(title1);
	              }
	          }, 20 * Ticks);
	      }
	      if (plugin.getConfig().getBoolean("Title-Subtitle.subtitle.enabled")) {
	          getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
	              @Override
	              public void run() {
	                  ((CraftPlayer)event.getPlayer()).getHandle().playerConnection.sendPacket(subtitle1);
	              }
	          }, 20 * Ticks);
	      }



		if (plugin.getConfig().getBoolean("first-join.enabled")) {
		// hasPlayedBefore is false only on a player's first join, so the broadcast goes out once
		// per player.
		if (event.getPlayer().hasPlayedBefore() == false ) {
            Bukkit.broadcastMessage(plugin.getConfig().getString("first-join.format").replace("&", "§").replace("%player%", player.getName()));
	     }
		}



		// Runs after the join message is set above, so "none" in the main config clears any
		// message set earlier.
		if ("none".equals(plugin.getConfig().getString("Messages.join-message"))) {
			event.setJoinMessage(null);
		}
		// The bar text is resolved now, and the delayed task only sends it, to the player captured
		// at join.
		if (plugin.getConfig().getBoolean("Actionbar.enabled")) {
			 String msgS = MessagesConfiguration.config.getString("Messages.actionbar.format");
	         String msg1S = msgS.replace("&", "§");
	         String msg2 = msg1S.replace("%player%", player.getName());
	         ActionBar ab2 = new ActionBar(msg2);
	         BukkitScheduler s = getServer().getScheduler();
	         s.scheduleSyncDelayedTask(this, new Runnable() {
	 			@Override
	 			public void run() {
	 				ab2.sendBar(player);
	 			}
	 		}, 20*ActionBarTicks);
			}
	    }
	    
    	@EventHandler()
	    public void onPlayerQuit(PlayerQuitEvent event) {

    		// When quit messages are enabled, the text comes from the message file; the "none"
    		// check in the main config runs only when they are disabled.
    		Player player = event.getPlayer();
    		if (plugin.getConfig().getBoolean("Options.quit-msg.enabled")) {

	         String msgStringed = MessagesConfiguration.config.getString("Messages.quit-message");
	         String msg1 = msgStringed.replace("&", "§");
	         String msg = msg1.replace("%player%", player.getName());

           event.setQuitMessage(msg);
            
         	} else  if ("none".equals(plugin.getConfig().getString("Messages.quit-message"))) {
    			event.setQuitMessage(null);
    	      }
    	}
	
}

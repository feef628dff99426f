/*
 * Main plugin class and event listener. On enable it sets the shared static instance, prepares
 * both configuration stores, registers its handlers and the jm command, and runs an update check
 * if config allows it. On each join it applies configured join text, either as the vanilla join
 * line or as a hover/click component sent to every online player, and schedules a title, subtitle
 * and action bar with delays read from config. Quits follow the same text handling as joins.
 * Message text comes from MessagesConfiguration.config, while switches, delays and hover text come
 * from the plugin's main config.
 */
package com.melvadex.yt;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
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

public class Core extends JavaPlugin implements Listener {
	/**
	 * Set in onEnable and read by CommandManager and the handlers below; null until the plugin is
	 * enabled.
	 */
	public static Core plugin;
	/**
	 * Field initializers run when the server constructs the plugin, so the description is read
	 * before onEnable.
	 */
	PluginDescriptionFile pdfFile = getDescription();
	String version = pdfFile.getVersion();

	@Override
	public void onEnable() {
		// Assigned first so that every later step, including the command executor, can reach
		// Core.plugin.
		plugin = this;
		// A missing PlaceholderAPI only produces a console warning; enabling continues.
		if (getServer().getPluginManager().getPlugin("PlaceholderAPI") == null) {
			getServer().getConsoleSender().sendMessage("You must install PlaceholderAPI plugin if you want some Placeholders!");
		}
		// MessagesConfiguration is prepared before events are registered, because the join and
		// quit handlers read MessagesConfiguration.config directly.
		MessagesConfiguration.saveDefaultConfigValues();
		MessagesConfiguration.loadFiles();
		reloadConfigFiles();
		getServer().getPluginManager().registerEvents(this, this);
		// checkUpd runs before saveDefaultConfig here, but reloadConfigFiles above has already
		// written the default config if none existed.
		checkUpd();
		this.saveDefaultConfig();
		getConfig().options().copyDefaults(true);
		getServer().getConsoleSender().sendMessage("The plugin has been enabled.");
		getCommand("jm").setExecutor(new CommandManager());
	}

	@Override
	public void onDisable() {
		getServer().getConsoleSender().sendMessage("Plugin is disabled.");
	}

	/**
	 * Re-reads config.yml from disk, writes the bundled default file only if none exists, and
	 * turns on copying of defaults so keys absent on disk fall back to the bundled values.
	 */
	public void reloadConfigFiles() {
		super.reloadConfig();
		this.saveDefaultConfig();
		getConfig().options().copyDefaults(true);
	}

	/**
	 * Runs only when plugin.update-check is true; the callback logs one line for each outcome,
	 * plus a download link when a newer version is found.
	 */
	public void checkUpd() {
		if (getConfig().getBoolean("plugin.update-check")) {
			UpdateCheck.of(plugin).resourceId(79340).handleResponse((versionResponse, version) -> {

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
				default:
					break;
				}
			}).check();
		}
	}

	/**
	 * A second join handler that notifies only operators or jm.admin holders; unlike the console
	 * check, a LATEST response sends nothing here.
	 */
	@EventHandler
	public void checkUpdatesOnJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if (p.isOp() || p.hasPermission("jm.admin")) {
			if (getConfig().getBoolean("plugin.update-check")) {
				UpdateCheck.of(plugin).resourceId(79340).handleResponse((versionResponse, version) -> {
					switch (versionResponse) {
					case FOUND_NEW:
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&dJoinAndQuit&8] &eYou are using old version of plugin J&QMessages &6[&e" + version + "]"));
						// Each literal is converted from & to section signs before the two are
						// joined, so both parts keep their colors.
						p.sendMessage("&8&m-&r &aYou can download it from : ".replace("&", "§")+" &fhttps://bit.ly/3eqOjwZ".replace("&", "§"));
						break;

					case UNAVAILABLE:
						p.sendMessage(ChatColor.translateAlternateColorCodes('&',
								"&8[&dJoinAndQuit&8] &cUnable to perform update check, please reinstall plugin!"));
						break;
					default:
						break;
					}
				}).check();

			}
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		// Both delays are whole seconds and are multiplied by 20 when scheduling: a value of 3
		// waits 60 ticks.
		int titleSendAfter = plugin.getConfig().getInt("Title-Subtitle.send-after");
		int actionBarSendAfter = plugin.getConfig().getInt("Actionbar.send-after");

		Player player = e.getPlayer();
		if (plugin.getConfig().getBoolean("Options.join-msg.enabled")) {
			String prefix = PlaceholderAPI.setPlaceholders(player, "%vault_prefix%");
			if (getConfig().getBoolean("Options.join-msg.Hover.enabled")) {
				// Clearing the vanilla join line avoids a duplicate, because the component below
				// is sent to each online player instead, the joining player included.
				e.setJoinMessage(null);

				for (Player all : Bukkit.getOnlinePlayers()) {
					TextComponent component = new TextComponent();
					// %prefix% is filled from the vault_prefix value resolved through
					// PlaceholderAPI; the hover text fills only %player% and turns \n into the
					// system line separator.
					component.setText(MessagesConfiguration.config.getString("Messages.join-message")
							.replace("&", "§")
							.replace("%player%", player.getName())
							.replace("%prefix%", prefix));
					component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(getConfig().getString("Options.join-msg.Hover.hover-message").replace("&", "§")
							.replace("%player%", player.getName())
							.replace("\n", System.lineSeparator())).create()));
					// When enabled, clicking the message puts the configured command, with
					// %player% filled in, into the chat box instead of running it.
					if(getConfig().getBoolean("Options.join-msg.Hover.click-command.enabled")) { 
					component.setClickEvent(
							new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, getConfig().getString("Options.join-msg.Hover.click-command.value").replace("%player%", player.getName())));
					}
					all.spigot().sendMessage(component);
				}
			} else {
				e.setJoinMessage(MessagesConfiguration.config.getString("Messages.join-message")
						.replace("&", "§")
						.replace("%player%", player.getName())
						.replace("%prefix%", prefix));
			}
		}
		// Title and subtitle text and packets are built on every join, even when both are disabled
		// below.
		String titlemsg = MessagesConfiguration.config.getString("Messages.title.format").replace("&", "§").replace("%player%", e.getPlayer().getName());
		String subtitlemsg = MessagesConfiguration.config.getString("Messages.subtitle.format").replace("&", "§").replace("%player%", e.getPlayer().getName());
		// The interval is already in ticks, because the display command stores seconds times 20;
		// it is used as the stay time between a 20-tick fade-in and a 20-tick fade-out.
		final int time = plugin.getConfig().getInt("Title-Subtitle.interval");
		final PacketPlayOutTitle title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + titlemsg.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}"), 20, time, 20);
		final PacketPlayOutTitle subtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE,
				IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + subtitlemsg.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}"), 20, time, 20);

		// SEND TITLE
		if (plugin.getConfig().getBoolean("Title-Subtitle.title.enabled")) {
			// Title and subtitle are both scheduled with the same title send-after delay.
			getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					((CraftPlayer) e.getPlayer()).getHandle().playerConnection.sendPacket(title);
				}
			}, 20 * titleSendAfter);
		}
		// SEND SUBTITLE
		if (plugin.getConfig().getBoolean("Title-Subtitle.subtitle.enabled")) {
			getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					((CraftPlayer) e.getPlayer()).getHandle().playerConnection.sendPacket(subtitle);
				}
			}, 20 * titleSendAfter);
		}
		// FIRST TIME
		if (plugin.getConfig().getBoolean("first-join.enabled")) {
			// The broadcast goes out only on a player's first join, in addition to the normal join
			// message.
			if (!e.getPlayer().hasPlayedBefore()) {

				Bukkit.broadcastMessage(plugin.getConfig().getString("first-join.format").replace("&", "§").replace("%player%", player.getName()));

			}
		}
		// IF MESSAGE IS NONE
		if ("none".equals(plugin.getConfig().getString("Messages.join-message"))) {
			// This runs after the join message was set above and so overrides it; the check reads
			// the main config, while the message text comes from MessagesConfiguration.config.
			e.setJoinMessage(null);
		}
		// ENABLE ACTIONBAR
		if (plugin.getConfig().getBoolean("Actionbar.enabled")) {
			String actionBarMsg = MessagesConfiguration.config.getString("Messages.actionbar.format").replace("&", "§").replace("%player%", player.getName());
			// The action bar is built once from the text at join time and sent after the delay, so
			// edits made during the wait do not change it.
			final ActionBar actionBar = new ActionBar(actionBarMsg);
			getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				public void run() {
					actionBar.sendBar(e.getPlayer());
				}
			}, 20 * actionBarSendAfter);
		}
	}

	/**
	 * Handles quits the same way as joins, with the same prefix, hover and click steps, but with
	 * no title, action bar or first-join parts.
	 */
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {

		Player player = e.getPlayer();
		if (plugin.getConfig().getBoolean("Options.quit-msg.enabled")) {
			String prefix = PlaceholderAPI.setPlaceholders(player, "%vault_prefix%");

			if (getConfig().getBoolean("Options.quit-msg.Hover.enabled")) {
				e.setQuitMessage(null);

				for (Player all : Bukkit.getOnlinePlayers()) {
					TextComponent component = new TextComponent();
					component.setText(MessagesConfiguration.config.getString("Messages.quit-message")
							.replace("&", "§")
							.replace("%player%", player.getName())
							.replace("%prefix%", prefix));
					component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(getConfig().getString("Options.quit-msg.Hover.hover-message").replace("&", "§")
							.replace("%player%", player.getName())
							.replace("\n", System.lineSeparator())).create()));
					if(getConfig().getBoolean("Options.quit-msg.Hover.click-command.enabled")) { 
					component.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, getConfig().getString("Options.quit-msg.Hover.click-command.value").replace("%player%", player.getName())));
					}
					all.spigot().sendMessage(component);
				}
			} else {
				e.setQuitMessage(MessagesConfiguration.config.getString("Messages.quit-message")
						.replace("&", "§")
						.replace("%player%", player.getName())
						.replace("%prefix%", prefix));
			}
		}
		// As with joins, this last check reads the main config, and when it holds the literal none
		// it suppresses the quit line whatever was set above.
		if ("none".equals(plugin.getConfig().getString("Messages.quit-message"))) {
			e.setQuitMessage(null);
		}
	}
}

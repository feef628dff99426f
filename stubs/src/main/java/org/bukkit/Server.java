package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for a Minecraft 1.8.8 server: loads plug-ins by their plugin.yml, takes the console lines
 * that README.md lists, and prints what the console and each player receive.
 */
public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
	private final Set<String> seen = new HashSet<>();
	private final Set<String> ops = new HashSet<>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public void broadcastMessage(String message) {
		players.values().forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
	}

	public void loadPlugins(File folder) throws Exception {
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			loadPlugin(jar.toURI().toURL());
		}
	}

	/** Loads the plug-in whose plugin.yml lies at the root of this jar or folder, its classes first from there. */
	public void loadPlugin(URL root) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { root }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		Plugin plugin = (Plugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		pluginManager.addPlugin(description.getName(), plugin);
		description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand(name)));
	}

	public void enablePlugins() {
		pluginManager.getPlugins().forEach(Plugin::onEnable);
	}

	public void disablePlugins() {
		pluginManager.getPlugins().forEach(Plugin::onDisable);
	}

	/** Carries out one console line: join NAME, quit NAME, op NAME, NAME /LABEL ARGS, or LABEL ARGS from the console. */
	public void handle(String line) {
		String[] words = line.trim().split(" ");
		CraftPlayer player = players.get(words[0]);
		if (words.length == 2 && words[0].equals("join")) {
			// Played-before is true only for a name joined since this Server was built; a real
			// server reads saved player data.
			CraftPlayer joined = new CraftPlayer(words[1], !seen.add(words[1]), ops, out);
			players.put(words[1], joined);
			PlayerJoinEvent event = new PlayerJoinEvent(joined, "§e" + words[1] + " joined the game");
			pluginManager.callEvent(event);
			if (event.getJoinMessage() != null) {
				broadcastMessage(event.getJoinMessage());
			}
		} else if (words.length == 2 && words[0].equals("quit") && players.containsKey(words[1])) {
			PlayerQuitEvent event = new PlayerQuitEvent(players.get(words[1]), "§e" + words[1] + " left the game");
			pluginManager.callEvent(event);
			if (event.getQuitMessage() != null) {
				broadcastMessage(event.getQuitMessage());
			}
			players.remove(words[1]);
		} else if (words.length == 2 && words[0].equals("op")) {
			ops.add(words[1]);
		} else if (player != null && words.length > 1 && words[1].startsWith("/")) {
			String label = words[1].substring(1);
			PluginCommand command = commands.get(label);
			if (command == null) {
				// A bare "Unknown command", shorter than a real server's reply.
				player.sendMessage("Unknown command");
			} else {
				command.execute(player, label, Arrays.copyOfRange(words, 2, words.length));
			}
		} else if (commands.containsKey(words[0])) {
			commands.get(words[0]).execute(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		} else if (!line.trim().isEmpty()) {
			console.sendMessage("Unknown command");
		}
	}
}

/*
 * Keeps one static YAML configuration tied to messages.yml, filled from that file when the class
 * is first used. loadFiles rereads the file or creates it, saveDefaultConfigValues layers the
 * bundled messages.yml resource underneath as defaults and writes the merge, reloadConfiguration
 * rereads the file, and saveConfigurationSection writes then rereads. All methods share the same
 * file and config fields.
 */
package com.melvadex.yt;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessagesConfiguration {
	
	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	static File file = new File("plugins/JoinAndQuit/messages.yml");
	static YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

	public static void loadFiles() {
		if (file.exists()) {
			try {
				config.load(file);
			} catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				file.createNewFile();
				// Writes the in-memory config, which is empty here because the file was absent, so
				// later loads find a file.
				config.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static void reloadConfiguration() {
		try {
			try {
				// Rereads the file, so edits made to it by hand take effect.
				config.load(file);
			} catch (InvalidConfigurationException e) {
				Bukkit.getServer().getConsoleSender().sendMessage("Error while saving messages.yml file! caused by InvalidConfigurationException (maybe you do not have messages.yml)");
				e.printStackTrace();
			}
			// Sets the option so that defaults set by saveDefaultConfigValues are written on the
			// next save.
			config.options().copyDefaults(true);
		} catch (IOException e) {
			Bukkit.getServer().getConsoleSender().sendMessage("Error while saving messages.yml file!");
			e.printStackTrace();
		}
	}
	public static void saveConfigurationSection() {
		try {
			config.save(file);
			try {
				// Rereads after saving so the in-memory state matches exactly what was written.
				config.load(file);
			} catch (InvalidConfigurationException e) {
				Bukkit.getServer().getConsoleSender().sendMessage("Error while saving messages.yml file! caused by InvalidConfigurationException (maybe you do not have messages.yml)");
				e.printStackTrace();
			}
		} catch (IOException e) {
			Bukkit.getServer().getConsoleSender().sendMessage("Error while saving messages.yml file!");
			e.printStackTrace();
		}		
	}
	public static void saveDefaultConfigValues() {
		Reader defConfigStream = null;
		try {
			defConfigStream = new InputStreamReader(Core.plugin.getResource("messages.yml"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Null only when the UTF-8 reader could not be built, and then no defaults are applied or
		// saved.
		if (defConfigStream != null) {
			@SuppressWarnings("deprecation")
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			config.setDefaults(defConfig);
			// With copyDefaults on, the save adds bundled keys missing from the file while keeping
			// values already set there.
			config.options().copyDefaults(true);
			try {
				config.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

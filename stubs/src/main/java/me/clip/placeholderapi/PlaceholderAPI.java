package me.clip.placeholderapi;

import org.bukkit.entity.Player;

/** Stand-in for the PlaceholderAPI plug-in's API: knows %player_name% and leaves any other placeholder as written. */
public class PlaceholderAPI {
	public static String setPlaceholders(Player player, String text) {
		return text.replace("%player_name%", player.getName());
	}
}

package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player. */
public interface Player extends CommandSender {
	String getName();

	boolean isOp();

	boolean hasPlayedBefore();

	Spigot spigot();

	/** Stand-in for Spigot's extra player methods: sending a chat component. */
	abstract class Spigot {
		public abstract void sendMessage(BaseComponent component);
	}
}

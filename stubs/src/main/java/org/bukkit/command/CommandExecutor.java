package org.bukkit.command;

/** Stand-in for Bukkit's CommandExecutor: handles a command that a player typed. */
public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

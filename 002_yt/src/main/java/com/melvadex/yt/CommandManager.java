/*
 * Handles the "jm" admin command: after a permission check it either reloads the message file and
 * the main config, or stores the text typed after "set <key>" in one of five entries of
 * MessagesConfiguration.config. Each set branch writes the entry, saves and reloads that file, and
 * echoes the new text twice, once raw and once with & colour codes translated. Help and status
 * replies are read from the main config, so their wording follows config.yml. Every branch for
 * "jm" returns true, and other command names return false.
 */
package com.melvadex.yt;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandManager implements CommandExecutor {


	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// A player or the console; every reply below goes through this reference.
		CommandSender player = sender;

		// Only "jm" is handled here; returning false for anything else tells Bukkit the command
		// went unhandled.
		if(cmd.getName().equalsIgnoreCase("jm")) {
			if (!player.hasPermission("jm.admin")) {
				// The plain "&" to "§" replace turns every ampersand into a section sign, whereas
				// translateAlternateColorCodes only converts "&" when a valid colour code follows
				// it.
				player.sendMessage(Core.plugin.getConfig().getString("Messages.no-permission").replace("&", "§"));
			return true;
			}
			// With no arguments the help text is sent, with each newline swapped for the platform
			// line separator before colour codes are translated.
			if (args.length == 0) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',
						Core.plugin.getConfig().getString("Messages.invalid-arguments").replace("\n", System.getProperty("line.separator"))));
				return true;
			}
			// The message file is reloaded before the main config, and the reply is read
			// afterwards, so it comes from the freshly reloaded config.
			if (args[0].equalsIgnoreCase("reload")) {
				MessagesConfiguration.reloadConfiguration();
				Core.plugin.reloadConfigFiles();
				player.sendMessage(Core.plugin.getConfig().getString("Messages.reloaded-config").replace("&", "§"));
				return true;
			}
			// /jm set joinmsg player %player%
			if (args.length == 1) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',
						Core.plugin.getConfig().getString("Messages.invalid-arguments").replace("\n", System.getProperty("line.separator"))));
				return true;
			}

			// the message starts at the third argument and runs to the end
			if (args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("joinmsg") && args.length > 1) {
				String msg = "";
				for(int i = 2; i < args.length; i++)
					msg = msg + args[i] + " ";

				// True when no text follows the key, so the command ends with a hint.
				if (args.length < 3) {
					player.sendMessage(ChatColor.RED + "You must type some message");
					player.sendMessage(ChatColor.GRAY + "Variables: %player%");
					return true;
				}
				// Saving runs before the reload, so the reloaded file already holds the new join
				// text; %player% is stored literally and substituted only when a player joins.
				MessagesConfiguration.config.set("Messages" + "." + "join-message", msg);
				MessagesConfiguration.saveConfigurationSection();
				MessagesConfiguration.reloadConfiguration();
					player.sendMessage(ChatColor.GREEN + "[Join] Message is now: " + msg);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&' , "- " + msg));
				return true;

			}

			// Same pattern as joinmsg but for Messages.quit-message; here the confirmation is sent
			// before the save and reload.
			if ( args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("quitmsg") && args.length > 1) {
				String msg = "";
				for(int i = 2; i < args.length; i++)
					msg = msg + args[i] + " ";
				if (args.length < 3) {
					player.sendMessage(ChatColor.RED + "You must type some message");
					player.sendMessage(ChatColor.GRAY + "Variables: %player%");
					return true;
				} else {

					MessagesConfiguration.config.set("Messages" + "." + "quit-message", msg);
					player.sendMessage(ChatColor.GREEN + "[Quit] Message is now: " + msg);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&' , "- " + msg));
					MessagesConfiguration.saveConfigurationSection();
					MessagesConfiguration.reloadConfiguration();
				}
				return true;
			}

			// Stores the action bar text under Messages.actionbar.format, which the join handler
			// reads.
			if ( args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("actionbar") && args.length > 1) {
				String msg = "";
				for(int i = 2; i < args.length; i++)
					msg = msg + args[i] + " ";
				if (args.length < 3) {
					player.sendMessage(ChatColor.RED + "You must type some message");
					player.sendMessage(ChatColor.GRAY + "Variables: %player%");
					return true;
				} else {

					MessagesConfiguration.config.set("Messages" + "." + "actionbar" + ".format", msg);
					player.sendMessage(ChatColor.GREEN + "[ActionBar] Message is now: " + msg);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&' , "- " + msg));
					MessagesConfiguration.saveConfigurationSection();
					MessagesConfiguration.reloadConfiguration();
				}
				return true;
			}

			// Stores the title text under Messages.title.format; the join handler builds the title
			// packet from it.
			if ( args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("title") && args.length > 1) {
				String msg = "";
				for(int i = 2; i < args.length; i++)
					msg = msg + args[i] + " ";
				if (args.length < 3) {
					player.sendMessage(ChatColor.RED + "You must type some message");
					player.sendMessage(ChatColor.GRAY + "Variables: %player%");
					return true;
				} else {

					MessagesConfiguration.config.set("Messages" + "." + "title" + ".format", msg);
					player.sendMessage(ChatColor.GREEN + "[Title] Message is now: " + msg);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&' , "- " + msg));
					MessagesConfiguration.saveConfigurationSection();
					MessagesConfiguration.reloadConfiguration();
				}
				return true;
			}

			// Stores the subtitle text under Messages.subtitle.format.
			if ( args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("subtitle") && args.length > 1) {
				String msg = "";
				for(int i = 2; i < args.length; i++)
					msg = msg + args[i] + " ";
				if (args.length < 3) {
					player.sendMessage(ChatColor.RED + "You must type some message");
					player.sendMessage(ChatColor.GRAY + "Variables: %player%");
					return true;
				} else {

					MessagesConfiguration.config.set("Messages" + "." + "subtitle" + ".format", msg);
					player.sendMessage(ChatColor.GREEN + "[SubTitle] Message is now: " + msg);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&' , "- " + msg));
					MessagesConfiguration.saveConfigurationSection();
					MessagesConfiguration.reloadConfiguration();
				}
				return true;
			}

			// An unknown key after "set", or an unknown first word, ends here silently, with no
			// reply to the sender.
			return true;
		}
		return false;
	}
}

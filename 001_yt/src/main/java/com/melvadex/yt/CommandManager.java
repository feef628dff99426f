/*
 * Handles the jm command for senders with the jm.admin permission. reload re-reads both
 * configuration stores. set joinmsg, quitmsg, actionbar, title or subtitle writes the remaining
 * arguments as text into MessagesConfiguration and saves it. set display or sendafter writes a
 * number into the plugin's main config. Branches are checked in order of first argument and
 * argument count, and each returns when it matches; short or unknown input gets a usage hint or no
 * reply, but every jm path reports the command as handled.
 */
package com.melvadex.yt;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandManager implements CommandExecutor {

	public CommandManager() {

	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only the jm command is handled here; any other command routed to this executor returns
		// false at the end, so Bukkit shows its usage text.
		if (cmd.getName().equalsIgnoreCase("jm")) {
			// The permission check comes before any argument parsing, so a sender without
			// permission sees only the no-permission text, with & turned into section signs.
			if (!sender.hasPermission("jm.admin")) {
				sender.sendMessage(Core.plugin.getConfig().getString("Messages.no-permission").replace("&", "§"));
				return true;
			}
			if (args.length == 0) {
				sender.sendMessage(
						ChatColor.translateAlternateColorCodes('&', Core.plugin.getConfig().getString("Messages.invalid-arguments").replace("\n", System.lineSeparator())));
				return true;
			}

			// Reload is matched before the length-1 check below, so /jm reload works with no
			// further arguments; the confirmation is scheduled 5 ticks later on the main thread
			// rather than sent at once.
			if (args[0].equalsIgnoreCase("reload")) {
				MessagesConfiguration.reloadConfiguration();
				Core.plugin.reloadConfigFiles();
				Bukkit.getScheduler().scheduleSyncDelayedTask(Core.plugin, new Runnable() {
					@Override
					public void run() {
						sender.sendMessage(Core.plugin.getConfig().getString("Messages.reloaded-config").replace("&", "§"));
					}
				}, 5L);
				return true;
			}
			// Every branch from here on reads args[1], so a single argument other than reload
			// stops here with the usage text.
			if (args.length == 1) {
				sender.sendMessage(
						ChatColor.translateAlternateColorCodes('&', Core.plugin.getConfig().getString("Messages.invalid-arguments").replace("\n", System.lineSeparator())));
				return true;
			}
			// Arguments from index 2 on are joined with a space after each one, leaving a trailing
			// space: /jm set joinmsg &e%player% joined stores "&e%player% joined ".
			if (args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("joinmsg")) {
				if (args.length > 1) {
					String msg = "";
					for (int i = 2; i < args.length; i++) {
						msg += args[i] + " ";
					}
					// True when no text follows the key, so the command ends with a hint.
					if (args.length < 3) {
						sender.sendMessage(ChatColor.RED + "You must type some message");
						sender.sendMessage(ChatColor.GRAY + "Variables: %player%");
						return true;
					}
					// The text goes into the in-memory section, is saved to disk and then
					// reloaded, so the next join event reads the new value; raw & codes are stored
					// and translated only when shown.
					MessagesConfiguration.config.set("Messages.join-message", msg);
					MessagesConfiguration.saveConfigurationSection();
					MessagesConfiguration.reloadConfiguration();
					sender.sendMessage(ChatColor.GREEN + "[Join] Message is now: " + msg);
					// Echoes the message a second time with & codes translated, so the sender sees
					// the colored result.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "- " + msg));
					return true;
				}
			}
			if (args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("quitmsg")) {
				if (args.length > 1) {
					String msg = "";
					for (int i = 2; i < args.length; i++) {
						msg += args[i] + " ";
					}
					if (args.length < 3) {
						sender.sendMessage(ChatColor.RED + "You must type some message");
						sender.sendMessage(ChatColor.GRAY + "Variables: %player%");
						return true;
					}
					// Same steps as the join branch, except the sender is told before the save.
					MessagesConfiguration.config.set("Messages.quit-message", msg);
					sender.sendMessage(ChatColor.GREEN + "[Quit] Message is now: " + msg);
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "- " + msg));
					MessagesConfiguration.saveConfigurationSection();
					MessagesConfiguration.reloadConfiguration();
					return true;
				}
			}

			if (args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("actionbar")) {
				if (args.length > 1) {
					String msg = "";
					for (int i = 2; i < args.length; i++) {
						msg += args[i] + " ";
					}
					if (args.length < 3) {
						sender.sendMessage(ChatColor.RED + "You must type some message");
						sender.sendMessage(ChatColor.GRAY + "Variables: %player%");
						return true;
					}
					// Stored under the action bar format key, which onPlayerJoin reads to build
					// the action bar.
					MessagesConfiguration.config.set("Messages.actionbar.format", msg);
					sender.sendMessage(ChatColor.GREEN + "[ActionBar] Message is now: " + msg);
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "- " + msg));
					MessagesConfiguration.saveConfigurationSection();
					MessagesConfiguration.reloadConfiguration();
					return true;
				}
			}
			if (args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("title")) {
				if (args.length > 1) {
					String msg = "";
					for (int i = 2; i < args.length; i++) {
						msg += args[i] + " ";
					}
					if (args.length < 3) {
						sender.sendMessage(ChatColor.RED + "You must type some message");
						sender.sendMessage(ChatColor.GRAY + "Variables: %player%");
						return true;
					}
					MessagesConfiguration.config.set("Messages.title.format", msg);
					sender.sendMessage(ChatColor.GREEN + "[Title] Message is now: " + msg);
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "- " + msg));
					MessagesConfiguration.saveConfigurationSection();
					MessagesConfiguration.reloadConfiguration();
					return true;
				}
			}
			if (args[0].equalsIgnoreCase("set") && args[1].equalsIgnoreCase("subtitle")) {
				if (args.length > 1) {
					String msg = "";
					for (int i = 2; i < args.length; i++) {
						msg += args[i] + " ";
					}
					if (args.length < 3) {
						sender.sendMessage(ChatColor.RED + "You must type some message");
						sender.sendMessage(ChatColor.GRAY + "Variables: %player%");
						return true;
					}
					MessagesConfiguration.config.set("Messages.subtitle.format", msg);
					sender.sendMessage(ChatColor.GREEN + "[SubTitle] Message is now: " + msg);
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "- " + msg));
					MessagesConfiguration.saveConfigurationSection();
					MessagesConfiguration.reloadConfiguration();
					return true;
				}
			}
			// Reached only with two or three arguments whose second word is none of the text keys
			// above; these lengths can only produce hints, because a number needs a fourth
			// argument.
			if (args.length <= 3) {

				// Three arguments means the target was named but the seconds value is missing;
				// combinations not listed fall through to a silent return true.
				if (args.length == 3) {
					if (args[0].equalsIgnoreCase("set")) {
						if (args[1].equalsIgnoreCase("sendafter")) {
							if (args[2].equalsIgnoreCase("title-subtitle")) {
								sender.sendMessage(ChatColor.RED + "You must type a number");
								sender.sendMessage(
										ChatColor.GRAY + "/jm set " + args[1].toString() + " " + args[2].toString() + " <seconds>");
								return true;
							}
							if (args[2].equalsIgnoreCase("actionbar")) {
								sender.sendMessage(ChatColor.RED + "You must type a number");
								sender.sendMessage(
										ChatColor.GRAY + "/jm set " + args[1].toString() + " " + args[2].toString() + " <seconds>");
								return true;

							}
						}
						if (args[1].equalsIgnoreCase("display")) {
							if (args[2].equalsIgnoreCase("title-subtitle")) {
								sender.sendMessage(ChatColor.RED + "You must type a number");
								sender.sendMessage(
										ChatColor.GRAY + "/jm set " + args[1].toString() + " " + args[2].toString() + " <seconds>");
								return true;
							}
						}

					}
					return true;

				}
				// Two arguments: the target is missing too, so the hint lists the targets each key
				// accepts.
				if (args[0].equalsIgnoreCase("set")) {
					if (args[1].equalsIgnoreCase("sendafter")) {
						sender.sendMessage(ChatColor.RED + "You must type a number");
						sender.sendMessage(ChatColor.GRAY + "/jm set " + args[1].toString() + " title-subtitle/actionbar <seconds>");
						return true;
					}
					if (args[1].equalsIgnoreCase("display")) {
						sender.sendMessage(ChatColor.RED + "You must type a number");
						sender.sendMessage(ChatColor.GRAY + "/jm set " + args[1].toString() + " title-subtitle <seconds>");
						return true;
					}
				}
				return true;

			}

			// Four arguments carry the seconds value; five or more that match no text key reach
			// the final return with no reply.
			if (args.length == 4) {
				if (args[0].equalsIgnoreCase("set")) {
					if (args[1].equalsIgnoreCase("display")) {
						if (args[2].equalsIgnoreCase("title-subtitle")) {
							try {
								// Display time is stored in ticks, 20 per second: an input of 5
								// becomes 100, and the reply divides by 20 to show 5 again; a
								// non-integer string throws NumberFormatException and gets the
								// error text.
								int number = Integer.valueOf(args[3]) * 20;
								Core.plugin.getConfig().set("Title-Subtitle.interval", number);
								sender.sendMessage(
										ChatColor.GREEN + "[Title-Subtitle] Title and subtitle will now display in screen: " + number / 20 + " seconds");
								// The main config is saved before reloadConfigFiles re-reads it
								// from disk; otherwise the reload would drop the value just set.
								Core.plugin.saveConfig();
								Core.plugin.reloadConfigFiles();
								return true;
							} catch (NumberFormatException e) {
								sender.sendMessage(ChatColor.RED + "Please be correct, your argument is like they are not a number!");
								return true;
							}
						}
					}
					if (args[1].equalsIgnoreCase("sendafter")) {
						if (args[2].equalsIgnoreCase("title-subtitle")) {
							try {
								// Unlike display, send-after values are stored as plain seconds;
								// onPlayerJoin multiplies them by 20 when it schedules.
								int number = Integer.valueOf(args[3]);
								Core.plugin.getConfig().set("Title-Subtitle.send-after", number);
								sender.sendMessage(ChatColor.GREEN + "[Title-Subtitle] Title and subtitle will now send after: " + number + " seconds");
								Core.plugin.saveConfig();
								Core.plugin.reloadConfigFiles();
								return true;
							} catch (NumberFormatException e) {
								sender.sendMessage(ChatColor.RED + "Please be correct, your argument is like they are not a number!");
								return true;
							}
						} else if (args[2].equalsIgnoreCase("actionbar")) {
							try {
								int number = Integer.valueOf(args[3]);
								Core.plugin.getConfig().set("Actionbar.send-after", number);
								sender.sendMessage(ChatColor.GREEN + "[Actionbar] Actionbar will now send after: " + number + " seconds");
								Core.plugin.saveConfig();
								Core.plugin.reloadConfigFiles();
								return true;
							} catch (NumberFormatException e) {
								sender.sendMessage(ChatColor.RED + "Please be correct, your argument is like they are not a number!");
								return true;
							}
						}
					}

				}
			}
			return true;
		}
		return false;
	}

}

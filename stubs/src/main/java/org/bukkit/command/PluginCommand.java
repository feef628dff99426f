package org.bukkit.command;

/** Stand-in for a command declared in a plugin.yml; what players type goes to its executor. */
public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// Unlike Bukkit's execute, this has no permission check, no usage reply and no fallback to
		// the plug-in.
		return executor.onCommand(sender, this, label, args);
	}
}

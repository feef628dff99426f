package org.bukkit.scheduler;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's scheduler: tasks run on the main thread on the tick they are due, in the order given. */
public class BukkitScheduler {
	private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
	private long tick;

	/**
	 * The plugin is not checked; the server rejects a disabled one.
	 */
	public synchronized void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new SimpleEntry<>(tick + delay, task));
	}

	/** Runs the task on the next tick; safe to call from any thread. */
	public void runTask(Plugin plugin, Runnable task) {
		scheduleSyncDelayedTask(plugin, task, 0);
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	/** One tick of the main thread: runs the tasks that are due. */
	public void tick() {
		List<Runnable> due = new ArrayList<>();
		synchronized (this) {
			tick++;
			for (Iterator<Map.Entry<Long, Runnable>> it = tasks.iterator(); it.hasNext();) {
				Map.Entry<Long, Runnable> task = it.next();
				if (task.getKey() <= tick) {
					due.add(task.getValue());
					it.remove();
				}
			}
		}
		due.forEach(Runnable::run);
	}
}

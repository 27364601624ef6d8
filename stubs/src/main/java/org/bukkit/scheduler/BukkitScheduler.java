/* Stand-in for the Bukkit API: only what N1v1 calls. The real API is not served here. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs each task once, when its delay in server ticks (20 a second) has passed. */
public class BukkitScheduler {
	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private long tick;

	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Object[] { task, tick + delay });
	}

	/** Called by the server once a tick: runs the tasks that are due, in the order they were scheduled. */
	public void tick() {
		tick++;
		List<Runnable> due = new ArrayList<Runnable>();
		for (Iterator<Object[]> it = tasks.iterator(); it.hasNext();) {
			Object[] task = it.next();
			if ((Long) task[1] <= tick) {
				due.add((Runnable) task[0]);
				it.remove();
			}
		}
		for (Runnable task : due) {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}

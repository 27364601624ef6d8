/* Stand-in for the Bukkit API: only what N1v1 calls. The real API is not served here. */
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	/** The loaded world of that name, or null. */
	World getWorld(String name);
}

/* Stand-in for the Bukkit API: only what N1v1 calls. The real API is not served here. */
package org.bukkit;

public interface World {
	String getName();
}

/* Stand-in for the Bukkit API: only what N1v1 calls. The real API is not served here. */
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String permission);
}

/* Stand-in for the Bukkit API: only what N1v1 calls. The real API is not served here. */
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

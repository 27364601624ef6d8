/* Stand-in for the Bukkit API: only what N1v1 calls. The real API is not served here. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {
	/** A copy of where the player stands. */
	Location getLocation();

	World getWorld();

	void teleport(Location location);

	PlayerInventory getInventory();

	/** 0 kills the player: the server fires PlayerDeathEvent at once. */
	void setHealth(double health);
}

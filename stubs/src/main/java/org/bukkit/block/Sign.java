/* Stand-in for the Bukkit API: only what N1v1 calls. The real API is not served here. */
package org.bukkit.block;

public interface Sign extends BlockState {
	/** Line 0 to 3 of the sign's text. */
	String getLine(int index);
}

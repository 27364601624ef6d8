/* Stand-in for the Bukkit API: only what N1v1 calls. The real API is not served here. */
package org.bukkit;

public enum Material {
	IRON_SWORD(267, 1), MUSHROOM_SOUP(282, 1), IRON_HELMET(306, 1), IRON_CHESTPLATE(307, 1),
	IRON_LEGGINGS(308, 1), IRON_BOOTS(309, 1);

	private final int id, maxStack;

	Material(int id, int maxStack) {
		this.id = id;
		this.maxStack = maxStack;
	}

	public int getId() {
		return id;
	}

	public int getMaxStackSize() {
		return maxStack;
	}

	/** The constant with that game id, or null. */
	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}
}

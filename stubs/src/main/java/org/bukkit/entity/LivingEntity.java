// Stand-in for the Bukkit API: an entity that can die.
package org.bukkit.entity;

public interface LivingEntity {

	/** The player who killed this entity, or null. */
	Player getKiller();
}

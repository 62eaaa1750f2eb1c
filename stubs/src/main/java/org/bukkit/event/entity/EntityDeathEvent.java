// Stand-in for the Bukkit API: an entity died.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public final class EntityDeathEvent {

	private final LivingEntity entity;

	public EntityDeathEvent(final LivingEntity entity) {
		this.entity = entity;
	}

	public LivingEntity getEntity() {
		return entity;
	}
}

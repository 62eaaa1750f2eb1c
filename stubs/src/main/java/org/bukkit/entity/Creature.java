// Stand-in for the Bukkit API: a mob.
package org.bukkit.entity;

public interface Creature extends LivingEntity {
}

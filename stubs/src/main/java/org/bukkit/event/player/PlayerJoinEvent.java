// Stand-in for the Bukkit API: a player came online.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public final class PlayerJoinEvent extends PlayerEvent {

	public PlayerJoinEvent(final Player player) {
		super(player);
	}
}

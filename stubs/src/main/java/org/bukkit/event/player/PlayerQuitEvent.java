// Stand-in for the Bukkit API: a player goes offline.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public final class PlayerQuitEvent extends PlayerEvent {

	public PlayerQuitEvent(final Player player) {
		super(player);
	}
}

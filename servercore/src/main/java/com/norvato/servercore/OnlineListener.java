/*
 * Measures play sessions. A player's join time in seconds is kept in memory at join and used at
 * quit, where the session length is added to the stored online-time stat and the last-seen time is
 * written. ServerCore.join and ServerCore.leave are called last, to load the player's stats or to
 * save and unload them. The constructor publishes the single listener through the static instance,
 * which CoreAPI and ServerPlugin use.
 */
package com.norvato.servercore;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class OnlineListener implements Listener {

	/**
	 * Maps a UUID to its join time in seconds; an entry exists only between join and leave.
	 */
	private HashMap<UUID,Long> join;
	
	
	public static final String last_online = "last_online";
	public static final String online_time = "ontime";
	
	protected static OnlineListener instance; //our Listener is only 1x instantiated.
	
	public OnlineListener() {
		join = new HashMap<UUID, Long>();
		instance = this;
	}
	
	@EventHandler
	public void onJoin(final PlayerJoinEvent e) {
		join(e.getPlayer());
	}
	
	@EventHandler
	public void onQuit(final PlayerQuitEvent e) {
		leave(e.getPlayer());
	}
	

	/**
	 * Precondition: the player went through join; otherwise the null map value fails to unbox and
	 * throws a NullPointerException.
	 */
	protected long getOnline(final Player p) {
		return join.get(p.getUniqueId());
	}
	
	protected void leave(final Player player) {
		final long time = CoreAPI.currentTimeSeconds();
		// Written on every quit, stored as a long.
		CoreAPI.changeStat(player.getUniqueId(), last_online, time, Stat.TYPE_long); //LAST SEEN online
		
		if(join.containsKey(player.getUniqueId())) {
			long old = 0;
			
			if(CoreAPI.getPlayerWithStats(player.getUniqueId()).hasStat(online_time)) {
				old = CoreAPI.getPlayerWithStats(player.getUniqueId()).getStat(online_time).getAsLong(); //old ontime config
			}
			
			// Example: joined at 1000, quitting at 1600, with 300 stored gives 600 + 300 = 900.
			CoreAPI.changeStat(player.getUniqueId(), online_time, (time-join.get(player.getUniqueId()))+old, Stat.TYPE_long); //ONLINE TIME Stat
			join.remove(player.getUniqueId());
		}
		
		// Runs after the stat changes, so the save in ServerCore.leave includes them.
		ServerCore.leave(player.getUniqueId());
	}
	
	protected void join(final Player player) {
		// A repeated join for the same UUID restarts the session clock from now.
		if(join.containsKey(player.getUniqueId())) {
			join.remove(player.getUniqueId());
		}
		join.put(player.getUniqueId(), CoreAPI.currentTimeSeconds()); 
		ServerCore.join(player.getUniqueId());
	}
	
}

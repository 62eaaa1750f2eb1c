/*
 * Measures play sessions in seconds. join stamps the time for each UUID and has ServerCore load
 * that player's stats. leave writes last_online, adds the session to ontime, then lets ServerCore
 * save and unload the player. The constructor publishes the instance that CoreAPI and ServerPlugin
 * call.
 */
package com.norvato.servercore;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class OnlineListener implements Listener{
	
	private HashMap<UUID, Long> join = new HashMap<UUID, Long>();
	public static final String last_online = "last_online";
	public static final String online_time = "ontime";
	protected static OnlineListener instance;
	
	public OnlineListener(){
		instance = this;
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		join(e.getPlayer());
	}
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		leave(e.getPlayer());
	}
	/**
	 * Returns the seconds stamped at join, so the player must have joined first, because there is
	 * no entry to unbox otherwise.
	 */
	protected long getOnline(Player p){
		return join.get(p.getUniqueId());
	}
	protected void leave(Player player) {
		long time = CoreAPI.currentTimeSeconds();
		// For a joined player this writes into the loaded copy without saving, and
		// ServerCore.leave below saves it.
		CoreAPI.changeStat(player.getUniqueId(), last_online, time, Stat.TYPE_long);
		if(join.containsKey(player.getUniqueId())){
			long old = 0;
			if(CoreAPI.getPlayerWithStats(player.getUniqueId()).hasStat(online_time))
				old = CoreAPI.getPlayerWithStats(player.getUniqueId()).getStat(online_time).getAsLong();
			// Example: joined at 1000, leaving at 1600 with a stored ontime of 300 gives 600 + 300
			// = 900.
			CoreAPI.changeStat(player.getUniqueId(), online_time, time-join.get(player.getUniqueId())+old, Stat.TYPE_long);
			join.remove(player.getUniqueId());
		}
		ServerCore.leave(player.getUniqueId());
	}
	protected void join(Player player) {
		if(join.containsKey(player.getUniqueId())){
			join.remove(player.getUniqueId());
		}
		// A second join overwrites the stamp, which restarts the session clock.
		join.put(player.getUniqueId(), CoreAPI.currentTimeSeconds());
		ServerCore.join(player.getUniqueId());
	}
}

package com.norvato.servercore;

import java.util.UUID;
import java.util.Vector;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * All static methods go through instance, which load() sets, so none may be called before load().
 */
public final class ServerCore {
	private Vector<StatsPlayer> players;
	private ConfigLoader config;
	private boolean enabled = false;
	private static ServerCore instance;
	
	protected void load(){
		players = new Vector<StatsPlayer>();
		//Load Config
		config = new ConfigLoader(CoreAPI.config);
		
		// Create the Instance
		instance = this;
	}
	
	protected void enable(){
		this.enabled = true;
	}
	
	protected void save() {
		// Quit events don't reach a disabled plugin, so online players leave first, which adds
		// their session.
		for(Player player : Bukkit.getOnlinePlayers()){
			OnlineListener.instance.leave(player);
		}
		// iterate over a copy, leave() removes the player from the list
		for(StatsPlayer s : new Vector<StatsPlayer>(players)){
			leave(s.getUUID());
		}
	}

	protected void disable(){
		this.enabled = false;
	}
	
	protected Vector<StatsPlayer> getPlayers(){
		return players;
	}

	/**
	 * Linear search by UUID; null when the player is not loaded.
	 */
	protected static StatsPlayer getPlayer(UUID uuid) {
		for(StatsPlayer p : instance.getPlayers()){
			if(p.getUUID().equals(uuid))
				return p;
		}
		return null;
	}

	private static boolean hasPlayerLoaded(UUID uuid) {
		for(StatsPlayer s : instance.players){
			if(s.getUUID().equals(uuid))
				return true;
		}
		return false;
	}

	protected static void join(UUID uuid) {
		// Repeated joins reuse the loaded entry instead of adding a second one for the same UUID.
		if(!hasPlayerLoaded(uuid))
			instance.players.add(StatsPlayer.getStatsPlayer(uuid));
	}

	protected static void leave(UUID uuid) {
		// Saves before removing, so the loaded copy is the one written.
		CoreAPI.getPlayerWithStats(uuid).saveData();
		if(hasPlayerLoaded(uuid)){
			instance.players.remove(getPlayer(uuid));
		}
	}

	protected static YamlConfiguration getConfig() {
		return instance.config.getRaw();
	}
	
	protected static boolean isEnabled(){
		return instance.enabled;
	}
}

package com.norvato.servercore;

import java.util.UUID;
import java.util.Vector;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Only one live instance, held in a static field that every static helper reads, so load() must
 * run before any of them.
 */
public final class ServerCore {

	private Vector<StatsPlayer> players;
	private ConfigLoader config;
	private boolean enabled = false;
	private static ServerCore instance;
	
	protected static Vector<Plugin> registered;
	protected static Vector<String> names; //names of the registered plugins, used for metrics.
	
	//+----------------------------------------------------------------------------------------------------------------
	//+ Basic
	//+----------------------------------------------------------------------------------------------------------------
	
	/**
	 * load the core on plugin start
	 * actions:
	 * - create objects
	 * - create the config file
	 */
	protected void load() {
		// load() replaces all state, including the registered plugin list and names.
		players = new Vector<>();
		config = new ConfigLoader(ConfigLoader.config);
		registered = new Vector<>();
		names = new Vector<>();
		instance = this;
	}
	
	/**
	 * enable the core if everything is ready.
	 * (ServerPlugin starts all players if using a /reload)
	 */
	protected void enable() {
		enabled = true;
	}
	
	/**
	 * Saves all online players
	 */
	protected void save() {
		// Each loaded player is saved and unloaded here, leaving the player list empty. Quit events
		// don't reach a disabled plugin, so online players leave first, which adds their session.
		for(Player p : Bukkit.getOnlinePlayers()) {
			OnlineListener.instance.leave(p);
		}
		for(StatsPlayer s : new Vector<>(players)) { //copy, leave() removes from players
			leave(s.getUUID());
		}
	}
	
	/**
	 * disable the core.
	 * only with server shutdown!
	 */
	protected void disable() {
		enabled = false;
	}
	
	//+----------------------------------------------------------------------------------------------------------------
	//+ Manage Players
	//+----------------------------------------------------------------------------------------------------------------
	
	protected Vector<StatsPlayer> getPlayers() {
		return players;
	}
	
	/**
	 * Linear search over the loaded players. Returns null when the UUID is not loaded.
	 */
	protected static StatsPlayer getPlayer(final UUID uuid) {
		for(StatsPlayer p : instance.getPlayers()) {
			if(p.getUUID().equals(uuid)) {
				return p;
			}
		}
		return null;
	}
	
	private static boolean hasPlayerLoaded(final UUID uuid) {
		for(StatsPlayer s : instance.players) {
			if(s.getUUID().equals(uuid)) {
				return true;
			}
		}
		return false;
	}
	
	protected static void register(final Plugin pl, final String name) {
		// names is appended in step with registered, so the same index refers to the same plugin.
		if(!registered.contains(pl)) {
			registered.add(pl);
			names.add(name); //get the name.
		}
	}
	
	/**
	 * joins a player like login.
	 * @param uuid uuid of the player.
	 */
	protected static void join(final UUID uuid) {
		// A repeated join does not load a second copy of the player.
		if(!hasPlayerLoaded(uuid)) {
			instance.players.add(StatsPlayer.getStatsPlayer(uuid)); //load when not loaded.
		}
	}
	
	/**
	 * leave player like logout.
	 * @param uuid uuid of player.
	 */
	protected static void leave(final UUID uuid) { 
		// Saving happens before the loaded check and removal, so data is written before the player
		// is dropped.
		CoreAPI.getPlayerWithStats(uuid).saveData(); //save
		
		if(hasPlayerLoaded(uuid)) { //remove when loaded.
			instance.players.remove(getPlayer(uuid));
		}
	}
	
	//+----------------------------------------------------------------------------------------------------------------
	//+ Useful methods
	//+----------------------------------------------------------------------------------------------------------------
	
	protected static YamlConfiguration getConfig() {
		return instance.config.getRaw();
	}
	
	protected static boolean isEnabled() {
		return instance.enabled;
	}
	
	//+----------------------------------------------------------------------------------------------------------------
	//+ Useless methods
	//+----------------------------------------------------------------------------------------------------------------
	
	/**
	 * Gets the API version of the ServerCore.
	 * @return String with version.
	 */
	public static final String version() {
		return ServerPlugin.version;
	}
}

package com.norvato.servercore;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * AAAAALLL functions to handle with the ServerCore are inside.
 * <p>Please have a good read before coding, to use the corrent values.
 */
public final class CoreAPI {

	
	//+----------------------------------------------------------------------------------------------------------------
	//+ Static Access
	//+----------------------------------------------------------------------------------------------------------------
	
	public static final String folder = "./plugins/ServerCore/";
	public static final String config = folder+"config.yml";
	
	//+----------------------------------------------------------------------------------------------------------------
	//+ Basic
	//+----------------------------------------------------------------------------------------------------------------
	
	/**
	 * Returns the current time the core works with in seconds.
	 * 
	 * @return <code>long</code> with current time in seconds.
	 */
	public static long currentTimeSeconds() {
		// Integer division truncates toward zero: 1999 ms gives 1 second, not 2.
		return System.currentTimeMillis()/1000;
	}

	//+----------------------------------------------------------------------------------------------------------------
	//+ Player & Stats - [UUID, Player]
	//+----------------------------------------------------------------------------------------------------------------
	
	/**
	 * Returns a StatsPlayer instance with all stats from the Player
	 * 
	 * @param uuid
	 * UUDI to access the player.
	 * @return <code>StatsPlayer</code> with loaded data.
	 */
	public static StatsPlayer getPlayerWithStats(final UUID uuid) {
		if(uuid == null) {
			return null;
		}
		return StatsPlayer.getStatsPlayer(uuid);
	}
	
	/**
	 * Returns the current offline time of the player in seconds.
	 * <p>If player is not offline, this returns <code>0</code>. If the player NEVER played on the server, you get the current time.
	 * 
	 * @param uuid
	 * UUID to access the player.
	 * @return <code>long</code> with seconds a player is offline or <code>0</code>.
	 */
	public static long playerOfflineSeconds(final UUID uuid) {
		if(uuid == null) {
			return 0;
		}
		// Online players always count as 0 offline seconds, even if a last_online value is stored.
		if(Bukkit.getOfflinePlayer(uuid).isOnline()) {
			return 0;
		}
		// Seconds since the stamp written on the last quit. For example, now 1000 and last_online
		// 400 gives 600.
		return (currentTimeSeconds()-storedSeconds(uuid, OnlineListener.last_online));
	}
	
	/**
	 * Returns the current offline time of the player in seconds.
	 * <p>If player is not offline, this returns <code>0</code>. If the player NEVER played on the server, you get the current time.
	 * 
	 * @param player
	 * OfflinePlayer to access the player.
	 * @return <code>long</code> with seconds a player is offline or <code>0</code>.
	 */
	public static long playerOfflineSeconds(final OfflinePlayer player) {
		if(player == null) {
			return 0;
		}
		return playerOfflineSeconds(player.getUniqueId());
	}

	/**
	 * Returns the amount of seconds a player was online since the plugin was installed.
	 * <p>Player does not have to be online, he needs just need joined once, with the plugin installed. This returns 0 if the player never played.
	 * 
	 * @param player
	 * OfflinePlayer to access the player.
	 * @return <code>long</code> with amount of seconds or <code>0</code>.
	 */
	public static long playerOnlineTimeSeconds(final OfflinePlayer player) {
		if(player == null) {
			return 0;
		}
		if(player.isOnline()) {
			// For an online player this is the current session (now minus join stamp) plus the
			// stored total. For example, joined at 900, now 1000, stored 300 gives 400. The stored
			// total only grows on quit, so the running session is never counted twice.
			return (currentTimeSeconds()-OnlineListener.instance.getOnline(player.getPlayer()))+storedSeconds(player.getUniqueId(), OnlineListener.online_time) ; //current online time at startup and stored.
		}
		return storedSeconds(player.getUniqueId(), OnlineListener.online_time); //only what we got stored.
	}
	
	/**
	 * Returns the amount of seconds a player was online since the plugin was installed. 
	 * <p>Player does not have to be online, he needs just need joined once, with the plugin installed. This returns 0 if the player never played.
	 * <p>This does NOT return the current online time of a player! The returned value is only the time that is stored as data. 
	 * 
	 * @param uuid
	 * UUDI to access the player.
	 * @return <code>long</code> with amount of seconds or <code>0</code>.
	 */
	public static long playerOnlineTimeSeconds(final UUID uuid) {
		// Unlike the OfflinePlayer overload, the current session is never added here, even for
		// online players.
		return storedSeconds(uuid, OnlineListener.online_time);
	}
	
	/**
	 * A stored long stat of the player, in seconds; <code>0</code> if the player does not have it yet.
	 */
	private static long storedSeconds(final UUID uuid, final String name) {
		final Stat stat = getStat(uuid, name);
		return stat == null ? 0 : stat.getAsLong();
	}
	
	
	/**
	 * Returns a StatsPlayer instance with all stats from the Player
	 * 
	 * @param player
	 * Player to access the data.
	 * @return <code>StatsPlayer</code> with loaded data.
	 */
	public static StatsPlayer getPlayerWithStats(final Player player) {
		if(player == null) {
			return null;
		}
		return ServerCore.getPlayer(player.getUniqueId());
	}
	
	/**
	 * Set a player stat, can be used for all stats. New ones will be created, if the stat does not exist yet.
	 * 
	 * @param uuid
	 *  UUID to access the player.
	 * @param name
	 *  Name of the stat to change.
	 * @param value
	 *  Value to set. Must fit to the assigned type.
	 * @param type
	 *  <code>Stat</code> Type of the new stat. <code>Stat</code> MUST be set for performance. ALL reading to this value MUST ONLY use getAs...()!
	 * @return <code>true</code> if success, <code>false</code> if error.
	 */
	public static boolean changeStat(final UUID uuid, final String name, final Object value, final int type) {
		// Null arguments are rejected here before any player lookup happens.
		if(name == null || uuid == null || value == null) {
			return false;
		}
		// A player who is not online is read from its file, so the change is written back to it.
		final StatsPlayer sp = getPlayerWithStats(uuid);
		return sp.setStat(name, value, type) && (ServerCore.getPlayer(uuid) == sp || sp.saveData());
	}
	
	/**
	 * Set a player stat, can be used for all stats. New ones will be created, if the stat does not exist yet.
	 * 
	 * @param player
	 *  Player to access the data.
	 * @param name
	 *  Name of the stat to change.
	 * @param value
	 *  Value to set. Must fit to the assigned type.
	 * @param type
	 *  <code>Stat</code> Type of the new stat. <code>Stat</code> MUST be set for performance. ALL reading to this value MUST ONLY use getAs...()!
	 * @return <code>true</code> if success, <code>false</code> if error.
	 */
	public static boolean changeStat(final Player player, final String name, final Object value, final int type) {
		if(player == null) {
			return false;
		}
		return changeStat(player.getUniqueId(), name, value ,type);
	}
	
	/**
	 * Increase a stat by something. Only Number Stats, or Text-Stats are supported. Other types are left unchanged.
	 * <p>You have to pass always the inc value, if you enter negative Number-Values these will be subtracted. Text-Stats can ONLY be increased.
	 * 
	 * @param player
	 *  Player to access the data.
	 * @param name
	 *  Name of the stat to change.
	 * @param increment
	 *  Value to compare and increment.
	 * @param type
	 *  <code>Stat</code> Type to add. MUST FIT! <code>Stat</code> MUST be set for performance. ALL reading to this value MUST ONLY use getAs...()!
	 * @return <code>true</code> if success, <code>false</code> if error.
	 */
	public static boolean incStat(final Player player, final String name, final Object increment, final int type) {
		if(player == null) {
			return false;
		}
		return incStat(player.getUniqueId(), name, increment ,type);
	}
	
	/**
	 * Increase a stat by something. Only Number Stats, or Text-Stats are supported.
	 * <p>You have to pass always the inc value, if you enter negative values these will be subtracted.
	 * 
	 * @param uuid
	 *  UUID to access the player.
	 * @param name
	 *  Name of the stat to change.
	 * @param increment
	 *  Value to compare and increment.
	 * @param type
	 *  <code>Stat</code> Type to add. MUST FIT! <code>Stat</code> MUST be set for performance. ALL reading to this value MUST ONLY use getAs...()!
	 * @return <code>true</code> if success, <code>false</code> if error, <code>false</code> if type not supported.
	 */
	public static boolean incStat(final UUID uuid, final String name, final Object increment, final int type) {
		if(uuid == null || name == null || increment == null) {
			return false;
		}
		
		// Type codes are 0 int, 1 string, 2 double and 3 long. The increment must be the matching
		// boxed class, or the cast throws ClassCastException; a long stat needs 5L, not 5. Any
		// other code returns false and changes nothing.
		switch(type) {
		
		case Stat.TYPE_int://ints
			return changeStat(uuid, name, getStat(uuid, name).getAsInteger()+((Integer) increment).intValue(), type);
			
		case Stat.TYPE_string://strings
			// String stats append rather than add: "ab" with increment "c" becomes "abc".
			return changeStat(uuid, name, getStat(uuid, name).getAsString()+((String) increment), type);
			
		case Stat.TYPE_double://decimal
			return changeStat(uuid, name, getStat(uuid, name).getAsDouble()+((Double) increment).doubleValue(), type);
			
		case Stat.TYPE_long://long
			return changeStat(uuid, name, getStat(uuid, name).getAsLong()+((Long) increment).longValue(), type);
		}
		return false;
	}
	
	/**
	 * Gets the <code>Stat</code> instance of a player.
	 * @param uuid UUID of the player.
	 * @param name Name of the stat to get.
	 * @return the <code>Stat</code> instance or <code>null</code> if error.
	 */
	public static Stat getStat(final UUID uuid, final String name) {
		if(uuid == null || name == null) {
			return null;
		}
		// A player who is not online is read from its file.
		return getPlayerWithStats(uuid).getStat(name);
	}
	
	/**
	 * Gets the <code>Stat</code> instance of a player.
	 * @param player
	 *  Player to access the data.
	 * @param name
	 *  Name of the stat. 
	 * @return <code>Stat</code> instance or <code>null</code> if error.
	 */
	public static Stat getStat(final Player player, final String name) {
		if(player == null) {
			return null;
		}
		return getStat(player.getUniqueId(), name);
	}
	
	/**
	 * Checks if a user does have a stat.
	 * @param uuid
	 *  UUID to access the player.
	 * @param name
	 *  Stat name to check.
	 * @return <code>true</code> if it exists, <code>false</code> if NOT or error.
	 */
	public static boolean hasStat(final UUID uuid, final String name) {
		if(uuid == null || name == null) {
			return false;
		}
		return getPlayerWithStats(uuid).hasStat(name);
	}
	
	/**
	 * Checks if a user does have a stat.
	 * @param player
	 *  Player to access the data.
	 * @param name
	 *  Stat name to check.
	 * @return <code>true</code> if it exists, <code>false</code> if NOT or error.
	 */
	public static boolean hasStat(final Player player, final String name) {
		if(player == null) {
			return false;
		}
		return hasStat(player.getUniqueId(), name);
	}
	
	/**
	 * Gets the stats list of an player.
	 * @param uuid Player UUID.
	 * @return <code>List</code> with the stats. Can be <code>null</code> if an error appeared.
	 */
	public static List<String> statsList(final UUID uuid) {
		if(uuid == null) {
			return null;
		}
		return getPlayerWithStats(uuid).statsList();
	}
	
	/**
	 * Gets the stats list of an player.
	 * @param player Player to access the data.
	 * @return <code>List</code> with the stats. Can be <code>null</code> if an error appeared.
	 */
	public static List<String> statsList(final Player player) {
		if(player == null) {
			return null;
		}
		return statsList(player.getUniqueId());
	}
	
	//+----------------------------------------------------------------------------------------------------------------
	//+ Manage Core
	//+----------------------------------------------------------------------------------------------------------------
	
	/**
	 * Gets the Config of the Server Core.
	 * @return <code>YamlConfiguration</code> instance of the config.
	 */
	public static YamlConfiguration getConfig() {
		return ServerCore.getConfig();
	}
	
	/**
	 * Sets a value at a location instantly and saves the changes to the config.
	 * @param path Path to get called of.
	 * @param value Value to pass.
	 * @throws IOException error if could not be saved.
	 */
	public static void setConfigValue(final String path, final Object value) throws IOException {
		// This mutates the shared in-memory config. The value stays set even if saving then
		// throws.
		final YamlConfiguration yaml = ServerCore.getConfig();
		yaml.set(path, value);
		// Writes the whole config, including any other unsaved in-memory changes. This is the same
		// path ConfigLoader reads.
		yaml.save(new File(config));
	}
	
	/**
	 * Returns the <code>Object</code> set in the config by using the path. The <code>def</code> value is used, if there is no value set or the call was wrong.
	 * @param path Path to get called of.
	 * @param def Default Value if not found.
	 * @return <code>null || Object</code> set object.
	 */
	public static Object getConfigValue(final String path, final Object def) {
		// Reads the in-memory config only; it is not reloaded from disk.
		return ServerCore.getConfig().get(path, def);
	}
	
	/**
	 * Registers your plugin by passing the main class and the name of the plugin as <code>String</code> for credits.
	 * @param pl your instance of <code>JavaPlugin</code>
	 * @param name name of the plugin to get ranked in the stats credits.
	 */
	public static void register(final Plugin pl, final String name) {
		// Registering a plugin that is already registered is ignored.
		ServerCore.register(pl, name);
	}
	
	//+----------------------------------------------------------------------------------------------------------------
	//+ Informations
	//+----------------------------------------------------------------------------------------------------------------
	
	/**
	 * @return <code>true</code> if the core is enabled.
	 */
	public static boolean enabled() {
		return ServerCore.isEnabled();
	}
}

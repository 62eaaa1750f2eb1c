package com.norvato.servercore;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * The API of the ServerCore.
 * It will return null, if something with the value is wrong.
 */
public final class CoreAPI {
	
	/**
	 * Relative to the server's working directory; every data file path in the plugin starts with
	 * this prefix.
	 */
	public static final String folder = "./plugins/ServerCore/";
	public static final String config = folder+"config.yml";
	
	//UTITLITY
	/**
	 * @return the current time in seconds.
	 */
	public static long currentTimeSeconds(){
		// Integer division drops the remainder, so 1999 ms becomes 1 s. All stored times use this
		// unit, so differences between them are whole seconds.
		return System.currentTimeMillis()/1000;
	}
	//************************************************************************
	
	//PLAYER STUFF
	/**
	 * Get a player with his stats.<br>
	 * <b>DON'T SAVE OR CHANGE THE REFERENCE OF!<b>
	 * @param uuid the UUID of the player
	 * @return the StatsPlayer or {@code null} if the UUID is null
	 */
	public static StatsPlayer getPlayerWithStats(UUID uuid){
		if(uuid == null)
			return null;
		// A player who is not online is read from its file.
		return StatsPlayer.getStatsPlayer(uuid);
	}
	/**
	 * Time of seconds since the UUID has left the server
	 * @return the time or {@code 0} if the UUID is currently online or null
	 */
	public static long playerOfflineSeconds(UUID uuid){
		if(uuid == null)
			return 0;
		// Checked first because last_online is written only on quit, so during a session it still
		// holds the previous quit time.
		if(Bukkit.getOfflinePlayer(uuid).isOnline())
			return 0;
		// Expects last_online to be stored as a long. Example: now 5000, last quit 4200 gives 800.
		return currentTimeSeconds()-storedSeconds(uuid, OnlineListener.last_online);
	}
	/**
	 * Time of seconds since the player has left the server
	 * @return the time or {@code 0} if the player is currently online or {@code null}
	 */
	public static long playerOfflineSeconds(OfflinePlayer player){
		if(player == null)
			return 0;
		return playerOfflineSeconds(player.getUniqueId());
	}
	/**
	 * Times in seconds of the online time of a player, including the current session.
	 */
	public static long playerOnlineTimeSeconds(OfflinePlayer player){
		if(player == null)
			return 0;
		else if(player.isOnline())
			return currentTimeSeconds()-OnlineListener.instance.getOnline(player.getPlayer())+storedSeconds(player.getUniqueId(), OnlineListener.online_time);
		else
			return storedSeconds(player.getUniqueId(), OnlineListener.online_time);
	}
	/**
	 * Times in seconds of the online time of an UUID.
	 */
	public static long playerOnlineTimeSeconds(UUID uuid){
		// Stored total only. The current session is added to online_time only on quit.
		return storedSeconds(uuid, OnlineListener.online_time);
	}
	/**
	 * A stored long stat of the player, in seconds; {@code 0} if the player does not have it yet.
	 */
	private static long storedSeconds(UUID uuid, String name){
		Stat stat = getStat(uuid, name);
		return stat == null ? 0 : stat.getAsLong();
	}
	/**
	 * Get a player with his stats.<br>
	 * <b>DON'T SAVE OR CHANGE THE REFERENCE OF!<b>
	 * @param player the Player
	 * @return the StatsPlayer or {@code null} if the player is null
	 */
	public static StatsPlayer getPlayerWithStats(Player player){
		if(player == null)
			return null;
		return ServerCore.getPlayer(player.getUniqueId());
	}
	/**
	 * Change a Stat for a player. All four values musn't be null and the type must be existend.
	 * @param uuid the UUID {@link CoreAPI#getPlayerWithStats(UUID)}
	 * @param name an unique name
	 * @param value the new value
	 * @param type the type of the value
	 * @return If the process was succesful.
	 */
	public static boolean changeStat(UUID uuid,String name,Object value,int type){
		// The type is not checked here. For a stat that already exists, StatsPlayer.setStat keeps
		// its recorded type and ignores this one.
		if(name == null || uuid == null || value == null)
			return false;
		// A player who is not online is read from its file, so the change is written back to it.
		StatsPlayer sp = getPlayerWithStats(uuid);
		return sp.setStat(name, value, type) && (ServerCore.getPlayer(uuid) == sp || sp.saveData());
		
	}
	/**
	 * Change a Stat for a player. All four values musn't be null and the type must be existend.
	 * @param player the player {@link CoreAPI#getPlayerWithStats(Player)}
	 * @param name an unique name
	 * @param value the new value
	 * @param type the type of the value
	 * @return If the process was succesful.
	 */
	public static boolean changeStat(Player player,String name,Object value,int type){
		if(player == null)
			return false;
		return changeStat(player.getUniqueId(), name, value, type);
	}
	/**
	 * Get a stat for a player. All values musn't be null.
	 * @param uuid the UUID {@link CoreAPI#getPlayerWithStats(UUID)}
	 * @param name an unique name
	 * @return the Stat or {@code null} if it doesn't exist.
	 */
	public static Stat getStat(UUID uuid,String name){
		if(name == null || uuid == null )
			return null;
		return getPlayerWithStats(uuid).getStat(name);
	}
	/**
	 * Get a stat for a player. All values musn't be null.
	 * @param player the player {@link CoreAPI#getPlayerWithStats(Player)}
	 * @param name an unique name
	 * @return the Stat or {@code null} if it doesn't exist.
	 */
	public static Stat getStat(Player player,String name){
		if(player == null)
			return null;
		return getStat(player.getUniqueId(), name);
	}
	/**
	 * Ask a Stat for a player. All values musn't be null.
	 * @param uuid the UUID {@link CoreAPI#getPlayerWithStats(UUID)}
	 * @param name an unique name
	 * @return If the player has the Stat.
	 */
	public static boolean hasStat(UUID uuid,String name){
		if(name == null || uuid == null )
			return false;
		return getPlayerWithStats(uuid).hasStat(name);
	}
	/**
	 * Ask a Stat for a player. All values musn't be null.
	 * @param player the player {@link CoreAPI#getPlayerWithStats(Player)}
	 * @param name an unique name
	 * @return If the player has the Stat.
	 */
	public static boolean hasStat(Player player,String name){
		if(player == null)
			return false;
		return hasStat(player.getUniqueId(), name);
	}
	/**
	 * Get a list of the names of all the Stat of a player.
	 * @param uuid the UUID {@link CoreAPI#getPlayerWithStats(UUID)}
	 * @return a list of all Stats
	 */
	public static List<String> statsList(UUID uuid){
		if(uuid == null )
			return null;
		return getPlayerWithStats(uuid).statsList();
	}
	/**
	 * Get a list of the names of all the Stat of a player.
	 * @param player the player {@link CoreAPI#getPlayerWithStats(Player)}
	 * @return a list of all Stats
	 */
	public static List<String> statsList(Player player){
		if(player == null)
			return null;
		return statsList(player.getUniqueId());
	}
	//************************************************************************
	

	//CONFIG
	/**
	 * Get the configFile of the server.
	 * @return the YamlConfig
	 */
	public static YamlConfiguration getConfig(){
		return ServerCore.getConfig();
	}
	/**
	 * Set a value in the config and save it.
	 */
	public static void setConfigValue(String path, Object value) throws IOException{
		// This is the instance loaded at startup. It is written back to the same path it was read
		// from, and IO failures reach the caller.
		YamlConfiguration yaml = ServerCore.getConfig();
		
		//Set Value
		yaml.set(path, value);
		
		//Save
		yaml.save(new File(config));
	}
	/**
	 * Ask if the core is enabled.
	 */
	public static boolean enabled(){
		// Reads the core instance, so load() must have run first.
		return ServerCore.isEnabled();
	}
	//************************************************************************
}

/*
 * Binds a UUID to its stats and to a YAML file under playerdata with the keys u, id and stats.
 * getStatsPlayer returns the copy ServerCore keeps for joined players. Otherwise it builds a new
 * object from the file, or writes a default file with a fresh id taken from the shared counter in
 * num.dat. Callers change stats with setStat and persist them with saveData.
 */
package com.norvato.servercore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;

public final class StatsPlayer {
	protected static final String path = CoreAPI.folder+"playerdata/";
	protected static final String number = CoreAPI.folder+"num.dat";
	private UUID uuid;
	private StatsBase stats;
	private File file;
	private long id;

	private StatsPlayer(UUID uuid){
		this.uuid = uuid;
		this.file = getStatsPlayerFile(uuid);
		this.stats = new StatsBase();
		// A new player gets a file with only u and id, and its stats stay empty until saveData
		// runs.
		if(!file.exists()){
			createDefault();
		} else {
			loadStats();
		}
		
	}
	
	protected static void checkUp() {
		//NUMBER File
		File f = new File(number);
		if(!f.exists()){
			if(!f.getParentFile().exists())
				f.getParentFile().mkdirs();
			try {
				f.createNewFile();
			} catch (Exception e) {
				System.out.println("ERROR");
			}
		}
	}

	private void loadStats(){
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		uuid = UUID.fromString(cfg.getString("u"));
		id = cfg.getLong("id");
		// A file without a stats key, as createDefault or saveData with no stats writes it, is
		// rewritten at once.
		if(cfg.contains("stats"))
			stats = StatsBase.fromList(cfg.getStringList("stats"));
		else{
			stats = new StatsBase();
			saveData();
		}
	}

	private void createDefault() {
		YamlConfiguration cfg = new YamlConfiguration();
		cfg.set("u", uuid.toString());
		id = getNextNum();
		cfg.set("id", id);
		try
		{
			cfg.save(file);
		}
		catch (Exception e){}
	}

	/**
	 * Reads next, stores next + 1 and returns the old value. An empty num.dat stores 1 and returns
	 * 0, then a stored 1 becomes 2 and returns 1.
	 */
	protected long getNextNum(){
		YamlConfiguration c = YamlConfiguration.loadConfiguration(new File(number));
		long next = 1;
		if(c.contains("next")){
			next = c.getLong("next");
			next+=1;
			c.set("next", next);
		} else
			c.set("next", next);
		try {
			c.save(new File(number));
		} catch(Exception e ){
			e.printStackTrace();
		}
		return (next-1);
	}
	
	public UUID getUUID(){
		return uuid;
	}
	public long getID(){
		return id;
	}
	public OfflinePlayer getOfflinePlayer(){
		return Bukkit.getOfflinePlayer(uuid);
	}
	
	protected Stat getStat(String name){
		if(stats == null)
			return null;
		else if(stats.stats() == 0)
			return null;
		for(Stat s : stats.getStats()){
			if(s.getName().equals(name))
				return s;
		}
		return null;
		
	}
	
	protected boolean addStat(Stat s){
		return stats.addStat(s);
	}
	
	protected boolean removeStat(String name){
		return stats.removeStat(getStat(name));
	}
	
	protected boolean hasStat(String name){
		if(getStat(name) != null)
			return true;
		return false;
	}
	protected  List<String> statsList(){
		List<String> list = new ArrayList<String>();
		for(Stat s : stats.getStats()){
			list.add(s.getName());
		}
		return list;
	}
	
	protected StatsBase getStats(){
		return stats;
	}

	private static File getStatsPlayerFile(UUID uuid) {
		return new File(path+"_"+uuid.toString()+"_.pdb");
	}
	
	protected static StatsPlayer getStatsPlayer(UUID uuid){
		if(ServerCore.getPlayer(uuid) != null)
			return ServerCore.getPlayer(uuid);
		return new StatsPlayer(uuid);
	}
	
	protected boolean saveData() {
		YamlConfiguration cfg = new YamlConfiguration();
		cfg.set("u", uuid.toString());
		cfg.set("id", id);
		List<String> list = StatsBase.toList(stats);
		// An empty list is left out, so the stats key exists only when the player holds at least
		// one stat.
		if(list.size() > 0)
			cfg.set("stats", list);
		try
		{
			cfg.save(file);
			return true;
		}
		catch (Exception e){
			return false;
		}
	}
	
	/**
	 * An existing stat keeps its original type code and ignores the type argument. Only its value
	 * changes, and the replacement moves to the end of the list.
	 */
	protected boolean setStat(String name,Object value,int type){
		if(getStat(name) == null){
			return addStat(new Stat(name, value, type));
		} else {
			Stat s = new Stat(name, value, getStat(name).getValueType());
			stats.removeStat(getStat(name));
			return addStat(s);
		}
	}
}

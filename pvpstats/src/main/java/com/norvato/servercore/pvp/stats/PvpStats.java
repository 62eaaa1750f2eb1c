/*
 * Tracks per-player kills of players, kills of mobs, and deaths as CoreAPI stats. The
 * "pvpStats.enabled" config flag controls it and is written as true when absent. On join, any
 * missing stat is set to 0; each entity death then increments the killer's or victim's counter.
 */
package com.norvato.servercore.pvp.stats;

import com.norvato.servercore.CoreAPI;
import com.norvato.servercore.Stat;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class PvpStats extends JavaPlugin implements Listener{

	/**
	 * The kill handler relies on this order: index 0 for player kills, 1 for mob kills, 2 for
	 * deaths.
	 */
	private String[] stats = new String[] {"kill.players", "kill.mobs","deaths"};
	
	private String config_value = "pvpStats.";
	private boolean enabled;
	
	@Override
	public void onEnable(){
		enabled = true;
		YamlConfiguration yml = CoreAPI.getConfig();
		if(yml.contains(config_value+"enabled")) {
			enabled = yml.getBoolean(config_value+"enabled");
		}else {
			// A failure to save the default is ignored, and the plugin still runs with enabled
			// true.
			try {
				CoreAPI.setConfigValue(config_value+"enabled", enabled);
			} catch (Exception e) {
			}
		}
		if (enabled) {
			Bukkit.getPluginManager().registerEvents(this, this);
			CoreAPI.register(this,"SurvivalStats");
			System.out.println("[SC] [PvPStats] enabled!");
		}
	}
	
	@Override
	public void onDisable() {
		if(enabled) {
			System.out.println("[SC] [PvPStats] disabled!");
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if(enabled) {
			checkStats(e.getPlayer());
		}
	}
	
	/**
	 * No enabled check here, because listeners are registered only when enabled.
	 */
	@EventHandler
	public void kill(EntityDeathEvent e) {
		// null when the entity was not killed by a player
		Player killer = e.getEntity().getKiller();
		// A player death counts for the victim even without a killer; other non-Creature entities
		// add nothing.
		if(e.getEntity() instanceof Player) {
			if(killer != null) {
				CoreAPI.incStat(killer, stats[0], 1, Stat.TYPE_int);
			}
			CoreAPI.incStat((Player) e.getEntity(), stats[2], 1, Stat.TYPE_int);
		}else if(e.getEntity() instanceof Creature){
			if(killer != null) {
				CoreAPI.incStat(killer, stats[1], 1, Stat.TYPE_int);
			}
		}
	}
	
	/**
	 * Runs on each join, so all three stats exist as 0 before any increment.
	 */
	private void checkStats(Player p) {
		for(String stat : stats) {
			if(!CoreAPI.hasStat(p, stat)) {
				CoreAPI.changeStat(p, stat, 0, Stat.TYPE_int);
			}
		}
	}
	
}

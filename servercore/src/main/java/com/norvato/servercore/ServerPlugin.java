/*
 * Plugin entry point. On enable it creates, loads and enables the ServerCore, then runs setup, and
 * finally schedules the metrics start for a later tick. On disable it saves all players and then
 * disables the core. Setup checks the stored stats and registers the join/quit listener, the stats
 * command and the translations. It also joins players who are already online. The static core,
 * translator and instance are shared with the rest of the package, for example through
 * getTranslation.
 */
package com.norvato.servercore;

import com.norvato.api.translator.Translator;

import java.io.InputStreamReader;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class ServerPlugin extends JavaPlugin implements Listener {

	private static ServerCore core;
	
	/**
	 * Chat prefix built from section-sign colour and format codes, prepended to console and player
	 * messages.
	 */
	public static final String pre = "§7[§6§lServer§6Core§7]§r ";
	protected static final String version = "0.3.0.0";
	
	private final String translations = "translations.yml";
	
	private static Translator t;
	private static ServerPlugin instance;
	
	private Metrics m;
	
	@Override
	public void onEnable() {
		
		println("§9----- "+pre+"§9 -----");
		println("§9 - §aby Example Dev");
		println("§9 - §aversion "+version);
		println(" §7core loading...");
		//+----------------------------------------------------------------------------------------------------------------
		core = new ServerCore();
		// Must come before setup, because setup's joins reach ServerCore.join, which needs the
		// instance and player list set by load.
		core.load();
		//+----------------------------------------------------------------------------------------------------------------
		println(" §2core loaded.");
		println(" §7enabling...");
		//+----------------------------------------------------------------------------------------------------------------
		core.enable();
		//+----------------------------------------------------------------------------------------------------------------
		println(" §2core enabled.");
		println(" §7setup running...");
		//+----------------------------------------------------------------------------------------------------------------
		setup();
		//+----------------------------------------------------------------------------------------------------------------
		println(" §2setup complete.");
		println("§9----- "+pre+"§9 -----");
		
		// With a delay of 0 the task runs on a later server tick, so the plotters are built from
		// ServerCore.names as it stands then, not while onEnable is still running.
		Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {
				try {
					// Relies on instance, which setup has already set.
					m = new Metrics(instance);
				} catch(Exception e) {
					System.out.println("[SC] Metrics could not be started! (0)");
					return;
				}
				final Metrics.Graph g = m.createGraph("used plug-in's");
				for(String s : ServerCore.names) {
					// Each registered plugin name becomes its own plotter, always reporting 1.
					g.addPlotter(new Metrics.Plotter(s) {
						public int getValue() {
							return 1;
						}
					});
				}
				m.addGraph(g);
				
				try {
					// Failures here are ignored; the result of start below is still checked and
					// reported.
					m.enable();
				} catch(Exception e) { }
				
				if(!m.start()) {
					System.out.println("[SC] Metrics could not be started! (1)");
				}
			}
		},0L);
	}

	
	@Override
	public void onDisable() {
		println("§9----- "+pre+"§9 -----");
		println(" §7saving...");
		//+----------------------------------------------------------------------------------------------------------------
		core.save();
		//+----------------------------------------------------------------------------------------------------------------
		println(" §2saved.");
		println(" §7disabling...");
		//+----------------------------------------------------------------------------------------------------------------
		core.disable();
		//+----------------------------------------------------------------------------------------------------------------
		println(" §2core disabled.");
		println("§9----- "+pre+"§9 -----");
	}
	
	private void setup() {
		// Runs before the listener is registered, so stats are checked before any join is handled.
		StatsPlayer.checkUp(); //check up to create or copy all stats.
		final PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new OnlineListener(), this);
		pm.registerEvents(this, this);
		
		getCommand("stats").setExecutor(new StatCommand());
		
		t = Translator.getTranslator();
		t.register(this, YamlConfiguration.loadConfiguration(new InputStreamReader(getResource(translations))));
		// getTranslation reads instance, so translations are usable only from here on.
		instance = this;
		
		// After a reload no join events are fired for players already online, so their sessions
		// and stats are started here.
		if(Bukkit.getOnlinePlayers() != null) { //players are online, if you use reload.
			for(Player p : Bukkit.getOnlinePlayers()) {
				OnlineListener.instance.join(p); //join because spigot reload can lead to unusual work
			}
		}
	}
	
	protected static Translator getTranslator() {
		return t;
	}
	
	
	private void println(final String line) {
		Bukkit.getConsoleSender().sendMessage(line);
	}
	
	/**
	 * Looks the key up in the translations registered for this plugin.
	 */
	protected static String getTranslation(final String key) {
		return getTranslator().getTranslation(instance, key);
	}
	
}

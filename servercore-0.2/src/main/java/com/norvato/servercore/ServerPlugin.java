package com.norvato.servercore;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class ServerPlugin extends JavaPlugin {
	private static ServerCore core;// The Core of the Server
	
	/**
	 * § starts a Minecraft colour or format code.
	 */
	private final String pre = "§7[§6§lServer§6Core§7]§r ";// Prefix

	private final String version = "0.2.0.0";// version of ServerCore

	@Override
	public void onEnable() {
		//Header
		println("§9----- ----- "+pre+"§9 ----- -----");
		println("§9 - §aby PluginAuthor");
		println("§9 - §aversion "+version);
	
		//Start Loading
		println(" §7core loading...");
		// The core must be loaded before enable and setup, since the listener and CoreAPI use the
		// static instance that load() sets.
		core = new ServerCore();
		core.load();
		println(" §2core loaded.");
		//LoadEnd
		
		//Start Enable
		println(" §7enabling...");
		core.enable();
		println(" §2core enabled.");
		//EnableEnd
		
		//Start Setup
		println(" §2setup running...");
		// Listeners are registered only after the core is ready, so join events never reach an
		// unloaded core.
		setup();
		println(" §2setup complete.");
		//SetupEnd
		
		//Footer
		println("§9----- ----- "+pre+"§9 ----- -----");
	}

	@Override
	public void onDisable() {
		//Header
		println("§9----- ----- "+pre+"§9 ----- -----");
		
		//Start Saving
		println(" §7saving...");
		// Runs before disable and writes every loaded player's file through ServerCore.leave.
		core.save();
		println(" §2saved.");
		//SaveEnd
		
		//Start disabling
		println(" §7disabling...");
		core.disable();
		println(" §2core disabled.");
		//DisableEnd
		
		//Footer
		println("§9----- ----- "+pre+"§9 ----- -----");
	}
	
	private void setup() {
		//Check up for the files and folders
		StatsPlayer.checkUp();
		
		//Register all listeners
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new OnlineListener(), this);
		
		//Join the players already online after a reload, they fire no join event
		for(Player p : Bukkit.getOnlinePlayers()){
			OnlineListener.instance.join(p);
		}
	}

	private void println(String line) {
		Bukkit.getConsoleSender().sendMessage(line);
	}
}

// Stand-in for the Bukkit API: the static access point, handing each call on to the running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import stubs.Server;

public final class Bukkit {

	private static Server server;

	public static void setServer(final Server running) {
		server = running;
	}

	public static OfflinePlayer getOfflinePlayer(final UUID uuid) {
		return server.getOfflinePlayer(uuid);
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}
}

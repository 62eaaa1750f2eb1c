/*
 * Handles the stats command for senders holding the stats.command permission. With no arguments, a
 * player sees all their stats, without the session bookkeeping ones, sorted case-insensitively.
 * With one argument, a player sees that stat only if they have it. Console senders are refused,
 * and senders without the permission get a message.
 */
package com.norvato.servercore;

import java.util.Vector;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class StatCommand implements CommandExecutor {

	/**
	 * Stat names left out of the full listing: last-seen time and total online time.
	 */
	private Vector<String> dontDisplay = new Vector<>();
	
	public StatCommand() {
		dontDisplay.add(OnlineListener.last_online);
		dontDisplay.add(OnlineListener.online_time);
	}
	
	@Override
	public boolean onCommand(final CommandSender cs, final Command cmd, final String label, final String[] args) {
		
		// The command name and the permission must both match; the else branch only answers a
		// missing permission.
		if(cmd.getName().equalsIgnoreCase("stats") && cs.hasPermission("stats.command")) {
			// Senders that are not players, such as the console, are answered here, before the cast.
			if(!(cs instanceof Player)) {
				cs.sendMessage(ServerPlugin.getTranslation("not_for_console")+"!");
				return true;
			}
			
			final Player p = (Player) cs;
			final StatsPlayer sp = CoreAPI.getPlayerWithStats(p);
			
			if(args.length == 0) {
				final Vector<String> msg = new Vector<>();
				p.sendMessage("§6----- ----- §3Stats§6 ----- -----");
				for(String s : sp.statsList()) {
					final Stat stat = sp.getStat(s);
					if(stat != null && !dontDisplay.contains(stat.getName())) {
						// One display line per stat: coloured name, a colon, then its value.
						msg.add("§9"+stat.getName()+"§7: §a"+stat.getValue().toString());
					}
				}
				final String[] m = new String[msg.size()];
				for(int i = 0; i < m.length; i++) {
					m[i] = msg.get(i);
				}
				// Bubble sort: passes repeat until one makes no swap. All lines share the same
				// colour prefix, so the order follows the stat names, e.g. "deaths" before
				// "kills".
				boolean sort = false;
				while(!sort) {
					sort = true;
					for(int i = 0; i < m.length-1; i++) {
						if(m[i].compareToIgnoreCase(m[i+1]) > 0) {
							String s = m[i];
							m[i] = m[i+1];
							m[i+1] = s;
							sort = false;
						}
					}
				}
				for(String s : m) {
					p.sendMessage(s);
				}
				return true;
			}
			
			if(args.length == 1) {
				// An unknown stat name sends nothing. More than one argument also sends nothing.
				if(sp.hasStat(args[0])) {
					final Stat s = sp.getStat(args[0]);
					p.sendMessage(ServerPlugin.pre+s.getName()+" §7= §a"+s.getValue().toString());
				}
				return true;
			}
			
		} else if(!cs.hasPermission("stats.command")) {
			 cs.sendMessage(ServerPlugin.pre+"§c"+ServerPlugin.getTranslation("no_permissions"));
		}
		// Always true, so Bukkit never prints the command's usage text.
		return true;
	}
	
	
}

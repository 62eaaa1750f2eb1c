/*
 * Holds one player's stats in an ordered Vector where no two stats share a name, since Stat
 * equality compares only names. fromList and toList convert between it and the "name=value=type"
 * strings kept in the player file.
 */
package com.norvato.servercore;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class StatsBase {
	private Vector<Stat> stats = new Vector<Stat>();
	
	protected StatsBase() {
	}

	protected Vector<Stat> getStats(){
		return stats;
	}
	
	protected Stat getStat(int i) {
		return stats.get(i);
	}
	
	/**
	 * Returns false for a name already held, so fromList keeps the first of any repeated lines.
	 */
	protected boolean addStat(Stat stat){
		if(!stats.contains(stat))
			return stats.add(stat);
		return false;
	}
	
	protected boolean removeStat(Stat stat){
		return stats.remove(stat);
	}
	
	protected int stats(){
		return stats.size();
	}
	
	protected static StatsBase fromList(List<String> stringList){
		StatsBase sb = new StatsBase();
		for(String stat : stringList){
			sb.addStat(Stat.fromDataString(stat));
		}
		return sb;
	}
	
	protected static List<String> toList(StatsBase stats){
		List<String> list = new ArrayList<String>();
		if(stats != null){
			for(Stat s : stats.getStats()){
				list.add(s.toDataString());
			}
			return list;
		} else
			return list;
	}
}

// Stand-in for the plug-in metrics client, whose statistics server can't be had here: start() reports the graphs on
// the console instead.
package com.norvato.servercore;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class Metrics {

	private final List<Graph> graphs = new ArrayList<>();
	private boolean enabled;

	public Metrics(final Plugin plugin) {
	}

	public Graph createGraph(final String name) {
		return new Graph(name);
	}

	public void addGraph(final Graph graph) {
		graphs.add(graph);
	}

	public void enable() {
		enabled = true;
	}

	/** false unless enable() ran; else prints each graph with its plotters' names and values. */
	public boolean start() {
		if(!enabled) {
			return false;
		}
		for(Graph g : graphs) {
			final StringBuilder line = new StringBuilder("[Metrics] " + g.name + ":");
			for(Plotter p : g.plotters) {
				line.append(" " + p.name + "=" + p.getValue());
			}
			Bukkit.getConsoleSender().sendMessage(line.toString());
		}
		return true;
	}

	public static final class Graph {

		private final String name;
		private final List<Plotter> plotters = new ArrayList<>();

		private Graph(final String name) {
			this.name = name;
		}

		public void addPlotter(final Plotter plotter) {
			plotters.add(plotter);
		}
	}

	public abstract static class Plotter {

		private final String name;

		public Plotter(final String name) {
			this.name = name;
		}

		public abstract int getValue();
	}
}

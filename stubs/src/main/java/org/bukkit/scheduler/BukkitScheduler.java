// Stand-in for the Bukkit API: runs scheduled tasks on the stand-in server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {

	private record Task(long due, Runnable task) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long tick;
	private int ids;

	/** The task runs on the tick that comes delay ticks from now; delay 0 is the next tick. */
	public int scheduleSyncDelayedTask(final Plugin plugin, final Runnable task, final long delay) {
		tasks.add(new Task(tick + delay, task));
		return ++ids;
	}

	/** One server tick: runs the tasks that are due. */
	public void tick() {
		for(Task t : new ArrayList<>(tasks)) {
			if(t.due() <= tick) {
				tasks.remove(t);
				t.task().run();
			}
		}
		tick++;
	}
}

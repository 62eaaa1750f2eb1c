// Stand-in for the Bukkit API: a command declared in a plugin.yml.
package org.bukkit.command;

public final class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(final String name) {
		super(name);
	}

	public void setExecutor(final CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}
}

// Stand-in for the Bukkit API: the base of a plugin's main class, set up by the stand-in server from its plugin.yml.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private URL base;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** For the stand-in server, before onEnable: the plugin's jar or folder, and the commands its plugin.yml declares. */
	public final void init(final URL base, final Iterable<String> commandNames) {
		this.base = base;
		for(String name : commandNames) {
			commands.put(name.toLowerCase(), new PluginCommand(name));
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** null for a command that plugin.yml does not declare. */
	public PluginCommand getCommand(final String name) {
		return commands.get(name.toLowerCase());
	}

	/** A file from the plugin's own jar or folder, or null. */
	public InputStream getResource(final String name) {
		try {
			return new URL(base, name).openStream();
		} catch(IOException e) {
			return null;
		}
	}
}

// Stand-in for the Minecraft server: it does the host's part for the plugins and no more. It loads plugin jars (or
// folders holding plugin.yml), enables them after those they depend on, runs scheduled tasks on ticks, and turns
// console lines into players joining, quitting, dying and running commands.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {

	/** One class loader for every plugin, so that each sees the others' classes. */
	private static final class Loader extends URLClassLoader {

		private Loader() {
			super(new URL[0], Server.class.getClassLoader());
		}

		private void add(final URL url) {
			addURL(url);
		}
	}

	/** A player this server has seen: online or not, with its permissions and its last killer. */
	private static final class Person implements Player {

		private final String name;
		private final UUID uuid;
		private boolean online;
		private boolean op;
		private Player killer;

		private Person(final String name, final UUID uuid) {
			this.name = name;
			this.uuid = uuid;
		}

		public UUID getUniqueId() {
			return uuid;
		}

		public boolean isOnline() {
			return online;
		}

		public Player getPlayer() {
			return online ? this : null;
		}

		public Player getKiller() {
			return killer;
		}

		public void sendMessage(final String message) {
			println(name + ": " + message);
		}

		public boolean hasPermission(final String permission) {
			return op;
		}
	}

	private record Mob(Player getKiller) implements Creature {
	}

	private static final class Console implements ConsoleCommandSender {

		public void sendMessage(final String message) {
			println(message);
		}

		public boolean hasPermission(final String permission) {
			return true;
		}
	}

	private final Loader loader = new Loader();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Console console = new Console();
	private final Map<String, Person> players = new LinkedHashMap<>();
	/** plugin.yml of each loaded plugin, and where its files are, by name. */
	private final Map<String, Map<String, Object>> descriptions = new LinkedHashMap<>();
	private final Map<String, URL> bases = new LinkedHashMap<>();
	/** In the order they were enabled. */
	private final Map<String, JavaPlugin> enabled = new LinkedHashMap<>();

	public Server() {
		Bukkit.setServer(this);
	}

	/** A server with these plugins loaded and enabled, after its first tick. */
	public static Server start(final File... plugins) throws IOException {
		final Server server = new Server();
		for(File plugin : plugins) {
			server.load(plugin);
		}
		server.enable();
		server.tick();
		return server;
	}

	/** Console lines from standard input, in a folder whose plugins/ holds the plugin jars. */
	public static void main(final String[] args) throws IOException {
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		jars = jars == null ? new File[0] : jars;
		Arrays.sort(jars);
		final Server server = start(jars);
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while((line = in.readLine()) != null) {
			try {
				if(!server.run(line)) {
					break;
				}
			} catch(RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
		server.stop();
	}

	/** Reads a plugin jar, or a folder holding plugin.yml, and makes its classes visible to every plugin. */
	public void load(final File plugin) throws IOException {
		final URL url = plugin.toURI().toURL();
		final URL base = plugin.isDirectory() ? url : new URL("jar:" + url + "!/");
		final Map<String, Object> description;
		try(InputStream in = new URL(base, "plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		loader.add(url);
		descriptions.put(description.get("name").toString(), description);
		bases.put(description.get("name").toString(), base);
	}

	/** Enables every loaded plugin after those it depends on. */
	public void enable() {
		final List<String> waiting = new ArrayList<>(descriptions.keySet());
		boolean progress = true;
		while(progress) {
			progress = false;
			for(String name : new ArrayList<>(waiting)) {
				final Object depend = descriptions.get(name).get("depend");
				if(depend == null || enabled.keySet().containsAll((List<?>) depend)) {
					waiting.remove(name);
					enable(name);
					progress = true;
				}
			}
		}
		for(String name : waiting) {
			println("[" + name + "] Could not enable " + name + ": it depends on " + descriptions.get(name).get("depend"));
		}
	}

	private void enable(final String name) {
		final Map<String, Object> description = descriptions.get(name);
		println("[" + name + "] Enabling " + name + " v" + description.get("version"));
		try {
			final JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getDeclaredConstructor().newInstance();
			final Object commands = description.get("commands");
			plugin.init(bases.get(name), commands == null ? List.of() : ((Map<String, ?>) commands).keySet());
			enabled.put(name, plugin);
			plugin.onEnable();
		} catch(ReflectiveOperationException e) {
			e.printStackTrace(System.out);
		}
	}

	/** One server tick: the scheduled tasks that are due run. */
	public void tick() {
		scheduler.tick();
	}

	/** Every plugin's onDisable, in reverse order. */
	public void stop() {
		final List<String> names = new ArrayList<>(enabled.keySet());
		Collections.reverse(names);
		for(String name : names) {
			println("[" + name + "] Disabling " + name + " v" + descriptions.get(name).get("version"));
			enabled.remove(name).onDisable();
		}
	}

	/** One console line, then a tick; false for stop. */
	public boolean run(final String line) {
		final String[] words = line.trim().split(" +");
		if(words[0].startsWith("/")) {
			command(null, line.trim().substring(1));
		} else if(words.length > 1 && words[1].startsWith("/")) {
			command(words[0], line.trim().substring(words[0].length()).trim().substring(1));
		} else if(words.length == 1 && words[0].equals("stop")) {
			return false;
		} else if(words.length == 2 && words[0].equals("join")) {
			join(words[1]);
		} else if(words.length == 2 && words[0].equals("quit")) {
			quit(words[1]);
		} else if(words.length == 2 && words[0].equals("op")) {
			op(words[1]);
		} else if(words.length == 3 && words[0].equals("kill")) {
			kill(words[1], words[2]);
		} else if(!words[0].isEmpty()) {
			println("Unknown line. Lines: join NAME, quit NAME, op NAME, kill KILLER|- VICTIM|mob, [NAME] /COMMAND ARGS..., stop");
		}
		tick();
		return true;
	}

	/** NAME comes online; its UUID is derived from the name. */
	public Player join(final String name) {
		final Person player = players.computeIfAbsent(name, n -> new Person(n, UUID.nameUUIDFromBytes(n.getBytes(StandardCharsets.UTF_8))));
		if(!player.online) {
			player.online = true;
			println(name + " joined the game");
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		return player;
	}

	public void quit(final String name) {
		final Person player = online(name);
		if(player != null) {
			pluginManager.callEvent(new PlayerQuitEvent(player));
			player.online = false;
			println(name + " left the game");
		}
	}

	/** NAME gets every permission. */
	public void op(final String name) {
		final Person player = online(name);
		if(player != null) {
			player.op = true;
			println("Made " + name + " a server operator");
		}
	}

	/** The online player or "mob" victim dies, killed by the online player killer, or by no player for "-". */
	public void kill(final String killer, final String victim) {
		final Person by = killer.equals("-") ? null : online(killer);
		if(by == null && !killer.equals("-")) {
			return;
		}
		final LivingEntity dead;
		if(victim.equals("mob")) {
			dead = new Mob(by);
		} else {
			final Person player = online(victim);
			if(player == null) {
				return;
			}
			player.killer = by;
			dead = player;
		}
		println((victim.equals("mob") ? "A mob" : victim) + " died" + (by == null ? "" : ", killed by " + killer));
		pluginManager.callEvent(new EntityDeathEvent(dead));
	}

	/** The online player NAME, or the console for null, runs the command in text ("stats Alice"). */
	public void command(final String name, final String text) {
		final CommandSender sender = name == null ? console : online(name);
		if(sender == null) {
			return;
		}
		final String[] words = text.trim().split(" +");
		for(JavaPlugin plugin : enabled.values()) {
			final PluginCommand command = plugin.getCommand(words[0]);
			if(command != null && command.getExecutor() != null) {
				command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: /" + words[0]);
	}

	private Person online(final String name) {
		final Person player = players.get(name);
		if(player == null || !player.online) {
			println(name + " is not online");
			return null;
		}
		return player;
	}

	public OfflinePlayer getOfflinePlayer(final UUID uuid) {
		for(Person player : players.values()) {
			if(player.uuid.equals(uuid)) {
				return player;
			}
		}
		return new Person(null, uuid);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public List<Player> getOnlinePlayers() {
		final List<Player> online = new ArrayList<>();
		for(Person player : players.values()) {
			if(player.online) {
				online.add(player);
			}
		}
		return online;
	}

	/** A console line; the chat colour codes (§ and one character) are left out, as a console shows none. */
	private static void println(final String line) {
		System.out.println(line.replaceAll("§.", ""));
	}
}

/*
 * Each test starts a server with the core loaded from ../classes, drives it with players joining,
 * quitting and running commands, then checks the captured console, the files the core writes under
 * plugins/ and CoreAPI's answers. ServerFolderTest deletes plugins/ before every test, so each
 * test begins with no player files and no config. Only tests that stop and start again within one
 * test see data carried across a restart. The server stop after each test finds nothing left to
 * disable when the test already stopped it.
 */
package com.norvato.servercore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import stubs.Server;

/**
 * Loads ServerCore from its plugin.yml on the stand-in server.
 */
class ServerCoreTest extends ServerFolderTest {

	/**
	 * Server.start loads, enables and runs one tick, so work the core schedules at enable has
	 * finished before the test continues.
	 */
	private static Server start() throws IOException {
		return Server.start(new File("../classes"));
	}

	/**
	 * A player's data file, built as StatsPlayer.path, then _uuid_ and .pdb; tests read it to see
	 * what was saved.
	 */
	private static Path file(final UUID uuid) {
		return Path.of(StatsPlayer.path + "_" + uuid + "_.pdb");
	}

	@Test
	void enableCreatesTheFilesRegistersTheCoreAndJoinsPlayersAlreadyOnline() throws IOException {
		// Alice is online before the plugin loads, so no join event reaches the core; her file
		// existing after the tick shows that players already online get loaded at enable or setup.
		server = new Server();
		final Player alice = server.join("Alice");
		server.load(new File("../classes"));
		server.enable();
		server.tick();
		assertTrue(console.toString().contains(" - version 0.3.0.0\n core loading...\n core loaded.\n enabling...\n core enabled.\n setup running...\n setup complete.\n"));
		// No plugin has registered, so the metrics line lists no names.
		assertTrue(console.toString().endsWith("[Metrics] used plug-in's:\n"));
		// With no config file present, the core writes this default; an existing file gets no next
		// key, as the config test shows.
		assertEquals("next: 0\n", Files.readString(Path.of(CoreAPI.config)));
		assertTrue(new File(StatsPlayer.number).exists());
		assertTrue(Files.exists(file(alice.getUniqueId())));
		assertTrue(Files.exists(file(server.join("Bob").getUniqueId())));
		console.reset();
		// A null name runs the command as the console, which stats refuses.
		server.command(null, "stats");
		assertEquals("This command can only be used by players!\n", console.toString());
	}

	@Test
	void newPlayersGetIdsFromTheCounterAndKeepThemAfterARestart() throws IOException {
		// Ids come in join order: Alice 0, Bob 1.
		server = start();
		final Player alice = server.join("Alice");
		final Player bob = server.join("Bob");
		// Right after a first join, the file holds only the UUID and id, with no stats section.
		assertEquals("u: " + alice.getUniqueId() + "\nid: 0\n", Files.readString(file(alice.getUniqueId())));
		assertEquals(1, CoreAPI.getPlayerWithStats(bob).getID());
		CoreAPI.changeStat(bob, "coins", 5, Stat.TYPE_int);
		server.quit("Bob");
		// Changing a stat by UUID after the quit still returns true, and after the restart the
		// value is there, as is the one set while online.
		assertTrue(CoreAPI.changeStat(bob.getUniqueId(), "gems", 2, Stat.TYPE_int));
		server.stop();
		server = start();
		server.join("Bob");
		assertEquals(1, CoreAPI.getPlayerWithStats(bob).getID());
		assertEquals(5, CoreAPI.getStat(bob, "coins").getAsInteger());
		assertEquals(2, CoreAPI.getStat(bob, "gems").getAsInteger());
	}

	@Test
	void quitStoresLastOnlineAddsTheSessionToOntimeAndUnloadsThePlayer() throws IOException {
		server = start();
		final long joined = CoreAPI.currentTimeSeconds();
		final UUID alice = server.join("Alice").getUniqueId();
		// A stored ontime of 100 makes it visible that quitting adds to the stat rather than
		// replacing it.
		CoreAPI.changeStat(alice, OnlineListener.online_time, 100L, Stat.TYPE_long);
		server.quit("Alice");
		final long left = CoreAPI.currentTimeSeconds();
		assertNull(ServerCore.getPlayer(alice));
		final long lastOnline = CoreAPI.getStat(alice, OnlineListener.last_online).getAsLong();
		final long ontime = CoreAPI.getStat(alice, OnlineListener.online_time).getAsLong();
		assertTrue(joined <= lastOnline && lastOnline <= left);
		// The session adds 0 to left minus joined seconds, e.g. 100 becomes 100 to 100 + (left -
		// joined).
		assertTrue(100 <= ontime && ontime <= 100 + left - joined);
		// The trailing =3 is the type written for this long stat; coins set as TYPE_int is written
		// with =0.
		assertTrue(Files.readString(file(alice)).contains("- ontime=" + ontime + "=3\n"));
	}

	@Test
	void statsListsTheStatsSortedByNameWithoutTheTimes() throws IOException {
		server = start();
		final Player alice = server.join("Alice");
		// Quitting and joining again creates last_online and ontime, so the listing below shows
		// that they are left out.
		server.quit("Alice");
		server.join("Alice");
		server.op("Alice");
		CoreAPI.changeStat(alice, "zeal", 3, Stat.TYPE_int);
		CoreAPI.changeStat(alice, "Apples", "red", Stat.TYPE_string);
		CoreAPI.changeStat(alice, "bread", 1.5, Stat.TYPE_double);
		console.reset();
		server.command("Alice", "stats");
		// Apples sorts first, ahead of bread and zeal.
		assertEquals("Alice: ----- ----- Stats ----- -----\nAlice: Apples: red\nAlice: bread: 1.5\nAlice: zeal: 3\n", console.toString());
	}

	@Test
	void statsAnswersOneStatAndRefusesTheConsoleAndPlayersWithoutPermission() throws IOException {
		server = start();
		final Player alice = server.join("Alice");
		server.op("Alice");
		server.join("Bob");
		console.reset();
		// Before any stat is set, stats prints only the header.
		server.command("Alice", "stats");
		CoreAPI.changeStat(alice, "zeal", 3, Stat.TYPE_int);
		server.command("Alice", "stats zeal");
		// An unknown stat name gives no reply at all.
		server.command("Alice", "stats unknown");
		server.command(null, "stats");
		// Bob was never made op, and the test player's hasPermission returns only the op flag.
		server.command("Bob", "stats");
		assertEquals("Alice: ----- ----- Stats ----- -----\nAlice: [ServerCore] zeal = 3\nThis command can only be used by players!\n"
				+ "Bob: [ServerCore] You do not have permission to use this command.\n", console.toString());
	}

	@Test
	void disableSavesEveryLoadedPlayerAndDisablesTheCore() throws IOException {
		server = start();
		final Player alice = server.join("Alice");
		CoreAPI.changeStat(alice, "coins", 5, Stat.TYPE_int);
		assertTrue(CoreAPI.enabled());
		// No quit happened, so the last_online and ontime entries checked below come from the save
		// that stopping runs for online players.
		server.stop();
		assertFalse(CoreAPI.enabled());
		assertTrue(Files.readString(file(alice.getUniqueId())).contains("- coins=5=0\n"));
		assertTrue(Files.readString(file(alice.getUniqueId())).contains("- last_online="));
		assertTrue(Files.readString(file(alice.getUniqueId())).contains("- ontime="));
	}

	@Test
	void coreApiChangesAndIncreasesStats() throws IOException {
		server = start();
		final Player alice = server.join("Alice");
		assertSame(ServerCore.getPlayer(alice.getUniqueId()), CoreAPI.getPlayerWithStats(alice.getUniqueId()));
		assertTrue(CoreAPI.changeStat(alice, "coins", 5, Stat.TYPE_int));
		// This returns true and stores 7 but keeps the stat's int type: 7 plus the later increment
		// of 2 gives the 9 checked below.
		assertTrue(CoreAPI.changeStat(alice, "coins", 7, Stat.TYPE_string));
		CoreAPI.changeStat(alice, "name", "ab", Stat.TYPE_string);
		CoreAPI.changeStat(alice, "ratio", 0.5, Stat.TYPE_double);
		CoreAPI.changeStat(alice, "time", 10L, Stat.TYPE_long);
		assertTrue(CoreAPI.incStat(alice, "coins", 2, Stat.TYPE_int));
		assertTrue(CoreAPI.incStat(alice, "name", "c", Stat.TYPE_string));
		assertTrue(CoreAPI.incStat(alice, "ratio", 0.25, Stat.TYPE_double));
		assertTrue(CoreAPI.incStat(alice, "time", 5L, Stat.TYPE_long));
		// A type code that is none of the four named types makes incStat fail.
		assertFalse(CoreAPI.incStat(alice, "coins", 1, 4));
		assertEquals(Stat.TYPE_int, CoreAPI.getStat(alice, "coins").getValueType());
		assertEquals(9, CoreAPI.getStat(alice, "coins").getAsInteger());
		assertEquals("abc", CoreAPI.getStat(alice, "name").getAsString());
		assertEquals(0.75, CoreAPI.getStat(alice, "ratio").getAsDouble());
		assertEquals(15L, CoreAPI.getStat(alice, "time").getAsLong());
		assertTrue(CoreAPI.hasStat(alice, "coins"));
		assertFalse(CoreAPI.hasStat(alice, "gold"));
		assertEquals(Set.of("coins", "name", "ratio", "time"), new HashSet<>(CoreAPI.statsList(alice)));
		// Each null player, UUID or stat name gives false or null rather than an exception.
		assertNull(CoreAPI.getPlayerWithStats((Player) null));
		assertFalse(CoreAPI.changeStat(alice, null, 1, Stat.TYPE_int));
		assertFalse(CoreAPI.incStat((UUID) null, "coins", 1, Stat.TYPE_int));
		assertNull(CoreAPI.getStat(alice, null));
		assertFalse(CoreAPI.hasStat((Player) null, "coins"));
		assertNull(CoreAPI.statsList((UUID) null));
	}

	@Test
	void onlineAndOfflineSecondsForOnlineOfflineAndNewPlayers() throws IOException {
		server = start();
		final long now = CoreAPI.currentTimeSeconds();
		final UUID carol = UUID.randomUUID();
		// The player folder may not exist yet, since no player has been saved in this test.
		file(carol).toFile().getParentFile().mkdirs();
		// A hand-written file for a player who never joined: id 5, last online 600 seconds ago, 42
		// seconds of ontime.
		Files.writeString(file(carol), "u: " + carol + "\nid: 5\nstats:\n- last_online=" + (now - 600) + "=3\n- ontime=42=3\n");
		assertEquals(42, CoreAPI.playerOnlineTimeSeconds(carol));
		assertEquals(42, CoreAPI.playerOnlineTimeSeconds(Bukkit.getOfflinePlayer(carol)));
		// Up to 601 allows the clock to pass a second boundary between now and the call.
		assertTrue(600 <= CoreAPI.playerOfflineSeconds(carol) && CoreAPI.playerOfflineSeconds(carol) <= 601);
		// A UUID with no file gives at least the current time in seconds.
		assertTrue(CoreAPI.playerOfflineSeconds(UUID.randomUUID()) >= now);
		final Player alice = server.join("Alice");
		assertEquals(0, CoreAPI.playerOfflineSeconds(alice));
		// Right after joining, the stored ontime is 0 and the session adds nothing within the same
		// second.
		assertEquals(0, CoreAPI.playerOnlineTimeSeconds((OfflinePlayer) alice));
		CoreAPI.changeStat(alice, OnlineListener.online_time, 300L, Stat.TYPE_long);
		assertEquals(300, CoreAPI.playerOnlineTimeSeconds(alice.getUniqueId()));
		// By UUID only the stored 300 counts; the OfflinePlayer form also adds the running
		// session, so this difference lies between 0 and the seconds since now.
		final long session = CoreAPI.playerOnlineTimeSeconds((OfflinePlayer) alice) - 300;
		assertTrue(0 <= session && session <= CoreAPI.currentTimeSeconds() - now);
	}

	@Test
	void configValuesAreReadFromAnExistingFileSetAndSaved() throws IOException {
		new File(CoreAPI.folder).mkdirs();
		// Written before start, so the core reads this file instead of creating its default.
		Files.writeString(Path.of(CoreAPI.config), "greeting: hello\n");
		server = start();
		assertEquals("hello", CoreAPI.getConfigValue("greeting", null));
		assertFalse(CoreAPI.getConfig().contains("next"));
		assertEquals("none", CoreAPI.getConfigValue("motd.text", "none"));
		CoreAPI.setConfigValue("motd.text", "hi");
		assertEquals("hi", CoreAPI.getConfigValue("motd.text", null));
		// Reloading the file from disk proves setConfigValue also saved it.
		assertEquals("hi", YamlConfiguration.loadConfiguration(new File(CoreAPI.config)).getString("motd.text"));
	}

	@Test
	void registeredPluginsCountOnceAndAreTheMetricsPlotters() throws IOException {
		server = new Server();
		server.load(new File("../classes"));
		server.enable();
		final JavaPlugin extra = new JavaPlugin() { };
		CoreAPI.register(extra, "Extra");
		// Registering the same plugin twice adds it once, so Extra shows a count of 1.
		CoreAPI.register(extra, "Extra");
		CoreAPI.register(new JavaPlugin() { }, "Other");
		// Metrics print on the tick, after the registrations, so both names appear.
		server.tick();
		assertTrue(console.toString().endsWith("[Metrics] used plug-in's: Extra=1 Other=1\n"));
		assertEquals("0.3.0.0", ServerCore.version());
	}
}

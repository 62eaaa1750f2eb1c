/*
 * Each test starts a server from the core's and this module's class folders, joins players, runs
 * console lines and checks the outcome through CoreAPI stats, the core config, captured console
 * text and saved player files. The `server` and `console` fields come from ServerFolderTest.
 */
package com.norvato.servercore.pvp.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvato.servercore.CoreAPI;
import com.norvato.servercore.ServerFolderTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import stubs.Server;

/**
 * Loads ServerCore and PvpStats from their plugin.yml files on the stand-in server.
 */
class PvpStatsTest extends ServerFolderTest {

	private static Server start() throws IOException {
		// Both paths are relative to the working directory; the core's classes are passed first.
		return Server.start(new File("../../../servercore/target/classes"), new File("../classes"));
	}

	private static int stat(final UUID uuid, final String name) {
		// Assumes the stat exists, since a null Stat makes this call throw.
		return CoreAPI.getStat(uuid, name).getAsInteger();
	}

	@Test
	void enableSwitchesItselfOnRegistersAndReportsToMetrics() throws IOException {
		server = start();
		assertTrue(YamlConfiguration.loadConfiguration(new File(CoreAPI.config)).getBoolean("pvpStats.enabled"));
		// Checks that the enable message is the last line before the metrics report.
		assertTrue(console.toString().endsWith("[SC] [PvPStats] enabled!\n[Metrics] used plug-in's: SurvivalStats=1\n"));
		server.stop();
		assertTrue(console.toString().contains("[PvpStats] Disabling PvpStats v1.0\n[SC] [PvPStats] disabled!\n"));
	}

	@Test
	void switchedOffInTheConfigItRegistersNothing() throws IOException {
		new File(CoreAPI.folder).mkdirs();
		// Written before start, so the plugin reads `enabled: false` on load.
		Files.writeString(Path.of(CoreAPI.config), "pvpStats:\n  enabled: false\n");
		server = start();
		final UUID alice = server.join("Alice").getUniqueId();
		server.join("Bob");
		server.run("kill Bob Alice");
		server.run("kill Alice mob");
		server.stop();
		// Only the core's own stats remain, so neither join nor the kills added counts.
		assertEquals(List.of("last_online", "ontime"), CoreAPI.statsList(alice));
		assertFalse(console.toString().contains("[PvPStats]"));
		assertTrue(console.toString().contains("[Metrics] used plug-in's:\n"));
	}

	@Test
	void joinAddsMissingCountsAtZeroAndKeepsExistingOnes() throws IOException {
		server = start();
		final UUID alice = server.join("Alice").getUniqueId();
		assertEquals(0, stat(alice, "kill.players"));
		assertEquals(0, stat(alice, "deaths"));
		// Type 0 is int, so this stores 4 while Alice is online; the rejoin after the restart must
		// keep it rather than reset it to zero.
		CoreAPI.changeStat(alice, "kill.mobs", 4, 0);
		server.run("quit Alice");
		server.stop();
		server = start();
		server.run("join Alice");
		assertEquals(4, stat(alice, "kill.mobs"));
	}

	@Test
	void deathsCountForKillerAndVictimAndShowInStatsAndFiles() throws IOException {
		server = start();
		final UUID alice = server.join("Alice").getUniqueId();
		final UUID bob = server.join("Bob").getUniqueId();
		for(String line : new String[] {"kill Alice Bob", "kill - Alice", "kill Bob mob", "kill - mob", "op Alice"}) {
			server.run(line);
		}
		// Killer and victim both count: Alice gets one player kill, and Bob gets one mob kill.
		assertEquals(1, stat(alice, "kill.players"));
		assertEquals(0, stat(alice, "kill.mobs"));
		assertEquals(0, stat(bob, "kill.players"));
		assertEquals(1, stat(bob, "kill.mobs"));
		console.reset();
		server.run("Alice /stats");
		// Alice has not quit, so last_online and ontime are not stored yet, leaving the three
		// counts in alphabetical order.
		assertEquals("Alice: ----- ----- Stats ----- -----\nAlice: deaths: 1\nAlice: kill.mobs: 0\nAlice: kill.players: 1\n", console.toString());
		server.run("quit Bob");
		final File file = new File(CoreAPI.folder + "playerdata/_" + bob + "_.pdb");
		// Each saved entry has the form name=value=type, where type 0 means int.
		assertTrue(YamlConfiguration.loadConfiguration(file).getStringList("stats").containsAll(List.of("kill.players=0=0", "kill.mobs=1=0", "deaths=1=0")));
	}
}

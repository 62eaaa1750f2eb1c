package com.norvato.servercore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import stubs.Server;

/**
 * Runs each test on a stand-in server in a fresh server folder (surefire's working directory, where the plugins
 * write under ./plugins/), with the console captured.
 */
public abstract class ServerFolderTest {

	private static final PrintStream out = System.out;
	protected final ByteArrayOutputStream console = new ByteArrayOutputStream();
	protected Server server;

	@BeforeEach
	void freshServerFolder() {
		delete(new File("plugins"));
		System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
	}

	@AfterEach
	void stop() {
		server.stop();
		System.setOut(out);
	}

	private static void delete(final File file) {
		final File[] files = file.listFiles();
		for(int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}
}

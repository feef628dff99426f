/*
 * Drives the plug-in end to end. Each test writes config.yml and messages.yml into the data
 * folder, builds a Server that loads the plug-in from the test classpath, types console lines,
 * advances scheduler ticks and checks the lines printed to the console and the players. One buffer
 * catches all output, and start and run reset it, so each check sees only what happened since.
 * Update checks go to a local HttpServer from ResourceApi, and await ticks with real sleeps
 * because that answer arrives from another thread.
 */
package com.melvadex.yt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.ResourceApi;

/** The plug-in's jobs, loaded by its plugin.yml into the stand-in server and driven by console lines. */
class JobsTest {
	/**
	 * Relative to the working directory; the tests write the plug-in's files here and read them
	 * back.
	 */
	private static final File DATA = new File("plugins/JoinAndQuit");
	/**
	 * Turns the update check off, so no request is made and no update line is printed.
	 */
	private static final String NO_UPDATES = "plugin: {update-check: false}";
	/**
	 * Points the check at port 1 on this machine, where the tests expect the connection to fail,
	 * giving the UNAVAILABLE answer.
	 */
	private static final String NO_ANSWER = "plugin: {update-url: 'http://127.0.0.1:1/?resource='}";
	/**
	 * Receives every console line and every "[NAME] TEXT" player line.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private HttpServer api;

	/** Starts the server, with config.yml and, when given, messages.yml written first. */
	private void start(String config, String... messages) throws Exception {
		// Clears files left by an earlier start, even within the same test, so the plug-in sees
		// only the two files written below.
		for (File file : DATA.exists() ? DATA.listFiles() : new File[0]) {
			file.delete();
		}
		DATA.mkdirs();
		Files.write(new File(DATA, "config.yml").toPath(), Arrays.asList(config));
		// With no messages given, this writes an empty file, which the first test expects the
		// plug-in to fill with its defaults.
		Files.write(new File(DATA, "messages.yml").toPath(), Arrays.asList(messages));
		out.reset();
		// The new Server registers itself with Bukkit, so a second start in one test takes over
		// from the first.
		server = new Server(new PrintStream(out, true, "UTF-8"));
		// Resolving "." against the plugin.yml resource gives the folder that holds it, so
		// loadPlugin reads plugin.yml and the plug-in's classes from the test classpath root.
		server.loadPlugin(new URL(getClass().getResource("/plugin.yml"), "."));
		server.enablePlugins();
	}

	/** Types the console lines, runs the ticks, and returns the lines printed meanwhile. */
	private List<String> run(int ticks, String... lines) throws Exception {
		// Resetting first means the returned lines cover only these console lines and ticks.
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		// Delayed tasks run only here. For example, a title due after 20 ticks appears on the 20th
		// call and not before.
		for (int i = 0; i < ticks; i++) {
			server.getScheduler().tick();
		}
		return printed();
	}

	private List<String> printed() throws IOException {
		// An empty buffer gives one empty string, not an empty list.
		return Arrays.asList(out.toString("UTF-8").split("\n"));
	}

	/** Ticks until the line is printed, since the update API is asked off the main thread. */
	private void await(String line) throws Exception {
		// Up to 200 rounds of 50 ms, about ten seconds; ticking lets the main-thread task queued
		// by the async check run and print.
		for (int i = 0; i < 200 && !printed().contains(line); i++) {
			server.getScheduler().tick();
			Thread.sleep(50);
		}
		shown(printed(), line);
	}

	private static void shown(List<String> lines, String... expected) {
		for (String line : expected) {
			assertTrue(lines.contains(line), line + " not in " + lines);
		}
	}

	/** Serves the given version of resource 79340, and returns the config.yml that points at it. */
	private String api(String version) throws IOException {
		// Stops any earlier API first, so a test that calls api twice leaves only one running.
		stopApi();
		// Port 0 lets the system pick a free port, read back just below.
		api = ResourceApi.start(0, Collections.singletonMap("79340", version));
		// The URL ends in "?resource=" so that appending the plug-in's resource id asks this
		// server for 79340.
		return "plugin: {update-url: 'http://127.0.0.1:" + api.getAddress().getPort() + "/?resource='}";
	}

	private static String messages(String key) {
		// Reads the file fresh from disk, so assertions see what the plug-in saved.
		return YamlConfiguration.loadConfiguration(new File(DATA, "messages.yml")).getString("Messages." + key);
	}

	@AfterEach
	void stopApi() {
		if (api != null) {
			api.stop(0);
		}
	}

	@Test
	void startWritesMessagesKeepsConfigWarnsAndRegistersJm() throws Exception {
		start(NO_UPDATES);
		shown(printed(), "You must install PlaceholderAPI plugin if you want some Placeholders!", "The plugin has been enabled.");
		assertEquals("&a%player% &7joined the server.", messages("join-message"));
		assertEquals(Arrays.asList(NO_UPDATES), Files.readAllLines(new File(DATA, "config.yml").toPath()));
		// Bob is not an operator; this only checks that jm is declared in plugin.yml, since Server
		// says "Unknown command" only for an undeclared label.
		assertFalse(run(0, "join bob", "bob /jm").contains("[bob] Unknown command"));
	}

	@Test
	void stopSaysSo() throws Exception {
		start(NO_UPDATES);
		server.disablePlugins();
		shown(printed(), "Plugin is disabled.");
	}

	@Test
	void updateCheckAtStartPrintsEachAnswer() throws Exception {
		start(api("2.0"));
		await("NEW update for plugin JQmessages: 2.0");
		// For this line, 1.0 must equal the version in the plug-in's plugin.yml.
		start(api("1.0"));
		await("There are no new updates.");
		start(NO_ANSWER);
		await("Unable to perform an update check.");
	}

	@Test
	void adminsAreToldOfANewVersionOrAFailedCheckOnJoin() throws Exception {
		start(api("2.0"));
		// Alice is made an operator before she joins, so any check at join sees her as one; bob is
		// not.
		run(0, "op alice", "join alice", "join bob");
		await("[alice] §8[§dJoinAndQuit§8] §eYou are using old version of plugin J&QMessages §6[§e2.0]");
		// Only operators get the prefixed notice.
		assertFalse(printed().stream().anyMatch(line -> line.startsWith("[bob] §8[§dJoinAndQuit")));
		start(NO_ANSWER);
		run(0, "op alice", "join alice");
		await("[alice] §8[§dJoinAndQuit§8] §cUnable to perform update check, please reinstall plugin!");
	}

	@Test
	void joinLineComesFromMessagesYml() throws Exception {
		start(NO_UPDATES, "Messages: {join-message: '%prefix% &a%player% joined'}");
		// %prefix% becomes %vault_prefix%, which PlaceholderAPI here leaves as written. The line
		// reaches both the console and alice because a broadcast goes to every player and then the
		// console.
		shown(run(0, "join alice"), "%vault_prefix% §aalice joined", "[alice] %vault_prefix% §aalice joined");
	}

	@Test
	void joinWithHoverSendsEveryoneAComponentInsteadOfTheLine() throws Exception {
		start("plugin: {update-check: false}\nOptions: {join-msg: {Hover: {enabled: true}}}");
		List<String> lines = run(0, "join alice", "join bob");
		// Hover and click parts are printed after the plain text by the player's spigot sender.
		shown(lines, "[alice] §abob §7joined the server. (hover: §7Say hello to §ebob) (click: /msg bob Hello!)",
				"[bob] §abob §7joined the server. (hover: §7Say hello to §ebob) (click: /msg bob Hello!)");
		// The server's own join line must be gone, since the plug-in sends the component instead.
		assertFalse(lines.contains("§ebob joined the game"));
	}

	@Test
	void quitLineIsPlainOrAComponentWithoutClick() throws Exception {
		start(NO_UPDATES);
		// The second expected line is the console's copy of the broadcast.
		shown(run(0, "join alice", "join bob", "quit bob"), "[alice] §cbob §7left the server.", "§cbob §7left the server.");
		start("plugin: {update-check: false}\nOptions: {quit-msg: {Hover: {enabled: true, click-command: {enabled: false}}}}");
		List<String> lines = run(0, "join alice", "join bob", "quit bob");
		// With click-command disabled the line has no "(click: ...)" part.
		shown(lines, "[alice] §cbob §7left the server. (hover: §7Goodbye, §ebob)");
		assertFalse(lines.contains("§ebob left the game"));
	}

	@Test
	void noneInConfigHidesTheJoinAndQuitLines() throws Exception {
		start("plugin: {update-check: false}\nMessages: {join-message: none, quit-message: none}");
		List<String> lines = run(0, "join alice", "join bob", "quit bob");
		// Neither the plug-in's lines ("the server") nor the server's defaults ("the game") may
		// appear.
		assertFalse(lines.stream().anyMatch(line -> line.contains("the server") || line.contains("the game")), lines.toString());
	}

	@Test
	void titleAndSubtitleComeSendAfterSecondsLater() throws Exception {
		start(NO_UPDATES);
		// 19 ticks are one short of the 20 after which the title is due; (20/60/20) are the
		// fade-in, stay and fade-out ticks.
		assertFalse(run(19, "join alice").contains("[alice] title: §6Welcome (20/60/20)"));
		shown(run(1), "[alice] title: §6Welcome (20/60/20)", "[alice] subtitle: §ealice (20/60/20)");
		// The quote and backslash reach a JSON reader, so they come back whole only if the plug-in
		// escapes them when building the JSON.
		start(NO_UPDATES, "Messages: {title: {format: 'Say \"hi\"'}, subtitle: {format: 'C:\\'}}");
		shown(run(20, "join bob"), "[bob] title: Say \"hi\" (20/60/20)", "[bob] subtitle: C:\\ (20/60/20)");
	}

	@Test
	void actionBarComesSendAfterSecondsLater() throws Exception {
		start("plugin: {update-check: false}\nActionbar: {send-after: 2}");
		// send-after 2 seconds is 40 ticks: none after 39, the bar on the 40th.
		assertFalse(run(39, "join alice").contains("[alice] actionbar: §aWelcome to the server, alice!"));
		shown(run(1), "[alice] actionbar: §aWelcome to the server, alice!");
		// The Java text \\o/ is a single backslash in the message.
		start(NO_UPDATES, "Messages: {actionbar: {format: 'Say \"hi\" \\o/'}}");
		shown(run(20, "join bob"), "[bob] actionbar: Say \"hi\" \\o/");
	}

	@Test
	void firstJoinIsBroadcastOnlyTheFirstTime() throws Exception {
		start(NO_UPDATES);
		// Both names are new; the line is broadcast to bob and the console.
		shown(run(0, "join bob", "join alice"), "§dalice joined for the first time!", "[bob] §dalice joined for the first time!");
		// Alice's name was already seen, so her second join is not a first.
		assertFalse(run(0, "quit alice", "join alice").contains("§dalice joined for the first time!"));
	}

	@Test
	void jmNeedsPermissionAndShowsUsageForNoOrAnUnknownArgument() throws Exception {
		start(NO_UPDATES);
		// Five ticks cover the reload's delay, so the test also proves no reply arrives later.
		List<String> lines = run(5, "join bob", "bob /jm reload");
		shown(lines, "[bob] §cYou do not have permission to do that.");
		assertFalse(lines.contains("[bob] §aThe configuration has been reloaded."));
		// No argument and an unknown argument both give the usage lines.
		shown(run(0, "op alice", "join alice", "alice /jm"), "[alice] §cUsage:", "[alice] §7/jm reload");
		shown(run(0, "alice /jm foo"), "[alice] §cUsage:");
	}

	@Test
	void reloadRereadsBothFilesAndRepliesFiveTicksLater() throws Exception {
		start(NO_UPDATES);
		run(0, "op alice", "join alice");
		Files.write(new File(DATA, "messages.yml").toPath(), Arrays.asList("Messages: {join-message: 'Edited %player%'}"));
		// The reply text comes from config.yml, so it changes only after config.yml is reread.
		Files.write(new File(DATA, "config.yml").toPath(), Arrays.asList(NO_UPDATES, "Messages: {reloaded-config: '&bReread'}"));
		// Four ticks are too few; the reply arrives on the fifth.
		assertFalse(run(4, "alice /jm reload").contains("[alice] §bReread"));
		shown(run(1), "[alice] §bReread");
		shown(run(0, "join bob"), "[bob] Edited bob");
		// From the console the reply is printed without a name in brackets.
		shown(run(5, "jm reload"), "§bReread");
	}

	@Test
	void setStoresEachTextInMessagesYml() throws Exception {
		start(NO_UPDATES);
		run(0, "op alice", "join alice");
		String[][] keys = { { "joinmsg", "join-message" }, { "quitmsg", "quit-message" }, { "actionbar", "actionbar.format" },
				{ "title", "title.format" }, { "subtitle", "subtitle.format" } };
		for (String[] key : keys) {
			// The text is typed as words after the key, and the stored text ends with a space, as
			// the asserts below show.
			List<String> lines = run(0, "alice /jm set " + key[0] + " &aHi %player%");
			shown(lines, "[alice] - §aHi %player% ");
			assertTrue(lines.get(0).endsWith("Message is now: &aHi %player% "), lines.toString());
			assertEquals("&aHi %player% ", messages(key[1]));
		}
		// The title shows two spaces before "(" because the stored text ends with one.
		shown(run(20, "join bob"), "[bob] §aHi bob ", "[bob] title: §aHi bob  (20/60/20)");
	}

	@Test
	void setNumbersStoreSecondsAndTicksInConfigYml() throws Exception {
		start(NO_UPDATES);
		run(0, "op alice", "join alice");
		// The middle command prints no checked line; only its saved value is asserted below.
		shown(run(0, "alice /jm set sendafter title-subtitle 3", "alice /jm set sendafter actionbar 4", "alice /jm set display title-subtitle 5"),
				"[alice] §a[Title-Subtitle] Title and subtitle will now send after: 3 seconds",
				"[alice] §a[Title-Subtitle] Title and subtitle will now display in screen: 5 seconds");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(DATA, "config.yml"));
		assertEquals(3, config.getInt("Title-Subtitle.send-after"));
		assertEquals(4, config.getInt("Actionbar.send-after"));
		// Display time is saved in ticks: 5 seconds times 20 is 100.
		assertEquals(100, config.getInt("Title-Subtitle.interval"));
	}

	@Test
	void setNumbersRejectAWordAndHintAtAMissingNumber() throws Exception {
		start(NO_UPDATES);
		run(0, "op alice", "join alice");
		String notANumber = "[alice] §cPlease be correct, your argument is like they are not a number!";
		shown(run(0, "alice /jm set sendafter actionbar x"), notANumber);
		shown(run(0, "alice /jm set display title-subtitle x"), notANumber);
		// Without a number the reply shows the usage for that setting.
		shown(run(0, "alice /jm set sendafter title-subtitle"), "[alice] §cYou must type a number", "[alice] §7/jm set sendafter title-subtitle <seconds>");
		// The missing target still gets the title-subtitle usage.
		shown(run(0, "alice /jm set display"), "[alice] §cYou must type a number", "[alice] §7/jm set display title-subtitle <seconds>");
	}
}

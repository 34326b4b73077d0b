package de.telneren.bcaptcha;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telneren.bcaptcha.configuration.BoolConfig;
import de.telneren.bcaptcha.configuration.IntegerConfig;
import de.telneren.bcaptcha.configuration.StringConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

/** Each job of the plug-in, enabled by the stand-in server as the host, read from what it prints. */
class MainTest {
	@TempDir
	File folder;
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Length of the output already handed back by run, so the next call can return only what is
	 * new.
	 */
	int read;
	ConsoleServer server;

	File configFile() {
		return new File(folder, "plugins/bCaptcha/config.yml");
	}

	/** Starts the server, with this config.yml already there unless it is null, and gives what it printed. */
	String start(String config) throws Exception {
		if (config != null) {
			configFile().getParentFile().mkdirs();
			Files.writeString(configFile().toPath(), config);
		}
		// Auto-flush and UTF-8 make each printed line show up in the buffer at once and decode
		// back unchanged.
		server = new ConsoleServer(folder, new PrintStream(printed, true, UTF_8));
		server.start();
		return run();
	}

	/** Runs the console lines and gives what was printed since the last call. */
	String run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
		String all = printed.toString(UTF_8);
		// If 120 characters were read before and the buffer now holds 180, this returns the last
		// 60 and moves the mark to 180.
		String since = all.substring(read);
		read = all.length();
		return since;
	}

	/** The last code sent to the player, or null. */
	String code(String name) {
		Matcher m = Pattern.compile(name + " <- \\[bCaptcha\\] Your Captcha is (\\d+)").matcher(printed.toString(UTF_8));
		String code = null;
		// Only the last match is kept, because a wrong answer makes the plug-in send the captcha
		// again.
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	boolean pending(String name) {
		// As these tests use it, this is true while the player still owes a captcha answer and
		// false once it is answered or the player quits.
		return ((Main) server.plugin).Check(name);
	}

	FileConfiguration savedConfig() {
		return YamlConfiguration.loadConfiguration(configFile());
	}

	@Test
	void enableWritesEveryDefaultAndKeepsValuesInTheFile() throws Exception {
		String out = start("Settings:\n  TimeToKick: 0\n");
		FileConfiguration config = savedConfig();
		// Each pair holds a list of paths and a list of default values, read in step by index.
		for (List<?>[] defaults : List.of(new List<?>[] { BoolConfig.Path, BoolConfig.Content },
				new List<?>[] { StringConfig.Path, StringConfig.Content }, new List<?>[] { IntegerConfig.Path, IntegerConfig.Content })) {
			for (int i = 0; i < defaults[0].size(); i++) {
				String path = (String) defaults[0].get(i);
				// The file written before start set TimeToKick to 0. That value must survive,
				// while every other path must get its default.
				assertEquals(path.equals("Settings.TimeToKick") ? 0 : defaults[1].get(i), config.get(path), path);
			}
		}
		assertEquals("1.0", config.getString("Info.Version"));
		assertTrue(out.contains("[bCaptcha] bCaptcha v1.0 Enabled!\n"), out);
		assertTrue(out.contains("[bCaptcha] Statistics stand-in, nothing sent: plugin bCaptcha 1.0, players online 0\n"), out);
	}

	@Test
	void joinGetsACodeInRangeUnlessExempt() throws Exception {
		start("Settings:\n  OnlyFirstTimeCaptcha: true\n  Random:\n    Minimum: 20\n    Maximum: 22\nIgnoredUsers: [Steve]\nCheckedUsers: [Alex]\n");
		String out = run("join Bob");
		int code = Integer.parseInt(code("Bob"));
		assertTrue(code >= 20 && code <= 22, out);
		assertEquals("Bob <- [bCaptcha] Your Captcha is " + code + "\nBob <- [bCaptcha] Type your captcha in the chat.\n", out);
		// The player named steve matches the ignored Steve, so the ignore check must not depend on
		// case. Alex has already passed, and Nova holds the bypass permission, so none of the
		// three may receive anything.
		assertEquals("", run("join steve", "join Alex", "join Nova bCaptcha.nocap"));
	}

	@Test
	void chatAnswerFreesOnlyWhenRight() throws Exception {
		start("Settings:\n  OnlyFirstTimeCaptcha: true\n");
		run("join Bob", "join Eve");
		// A wrong answer must resend the code and must not reach the other players as chat.
		String out = run("chat Bob 0042");
		assertTrue(out.contains("Bob <- [bCaptcha] Your Captcha is"), out);
		assertFalse(out.contains("<Bob>"), out);
		assertEquals("Bob <- [bCaptcha] Successfully logged in!\n", run("chat Bob " + code("Bob")));
		assertFalse(pending("Bob"));
		assertEquals(List.of("Bob"), savedConfig().getStringList("CheckedUsers"));
		assertTrue(run("chat Bob hi").contains("Eve <- <Bob> hi"));
	}

	@Test
	void pendingPlayerIsLockedUntilAnswered() throws Exception {
		start(null);
		run("join Bob", "join Eve");
		run("chat Eve " + code("Eve"));
		// Both points lie in block 0 on x and z, so this move is allowed even while the captcha is
		// pending.
		assertTrue(run("move Bob 0.9 64 0.9").endsWith("Bob stands at 0.9 64.0 0.9\n"));
		String out = run("move Bob 3.5 64 0.5");
		// Moving into another block resends the code and leaves Bob at his old point.
		assertTrue(out.contains("Bob <- [bCaptcha] Your Captcha is") && out.endsWith("Bob stands at 0.9 64.0 0.9\n"), out);
		String[] actions = { "hit Bob Eve", "hit Eve Bob", "hit Bob Zombie", "hit Zombie Bob", "drop Bob", "break Bob", "place Bob" };
		out = run(actions);
		// Splitting on the marker gives one piece more than its count. The trailing newline keeps
		// the last piece from being dropped, so seven cancellations give eight pieces.
		assertEquals(7, out.split(": cancelled").length - 1, out);
		run("chat Bob " + code("Bob"));
		out = run(actions);
		// Once the captcha is answered, the drop, break and place actions happen, and all four
		// hits land.
		assertEquals(3, out.split(": happened").length - 1, out);
		assertEquals(4, out.split(": landed").length - 1, out);
		assertTrue(run("move Bob 3.5 64 0.5").endsWith("Bob stands at 3.5 64.0 0.5\n"));
	}

	@Test
	void quitDropsTheCaptchaAndTimeKicksOnlyUnsolved() throws Exception {
		start("Settings:\n  TimeToKick: 1\n");
		run("join Bob", "join Eve", "join Tom");
		run("chat Eve " + code("Eve"), "quit Tom");
		assertFalse(pending("Tom"));
		// Waits until the kick task scheduled at join has run on the timer thread; the empty run()
		// then collects what that task printed.
		Thread.sleep(1500);
		assertEquals("Bob is kicked: Took to long to login!\n", run());
		// Tom quit and Bob was kicked, so only Eve stays online.
		assertEquals(List.of("Eve"), List.of(server.getOnlinePlayers()).stream().map(p -> p.getName()).toList());
	}

	@Test
	void adminCommandNeedsPermissionsAndEditsTheIgnoredList() throws Exception {
		start(null);
		assertEquals("[bCaptcha] bCaptcha Version 1.0\n", run("bcaptcha"));
		run("join Bob");
		// Bob joined without permissions, so each admin subcommand is refused.
		assertEquals("Bob <- [bCaptcha] You don't have permissions!\n".repeat(3),
				run("chat Bob /bcaptcha reload", "chat Bob /bcaptcha ignore Tom", "chat Bob /bcaptcha unignore Tom"));
		assertEquals("[bCaptcha] /bCaptcha ignore \u00A7o<USER>\n[bCaptcha] /bCaptcha unignore \u00A7o<USER>\n",
				run("bcaptcha ignore", "bcaptcha unignore"));
		assertEquals("[bCaptcha] Tom is now in the ingored list.\n[bCaptcha] Tom is already in the list!\n",
				run("bcaptcha ignore Tom", "bcaptcha ignore Tom"));
		assertEquals(List.of("Tom"), savedConfig().getStringList("IgnoredUsers"));
		// Removal ignores case and removes Tom, but the second reply echoes the name as typed.
		assertEquals("[bCaptcha] Tom is nolonger in the ingored list.\n[bCaptcha] tom isn't in the list!\n",
				run("bcaptcha unignore tom", "bcaptcha unignore tom"));
		assertEquals(List.of(), savedConfig().getStringList("IgnoredUsers"));
		String out = run("bcaptcha reload");
		// Reload disables and then re-enables the plug-in, and re-enabling sends the still-pending
		// Bob a fresh code.
		assertTrue(out.startsWith("[bCaptcha] bCaptcha Disabled!\n") && out.endsWith("[bCaptcha] Reload complete!\n"), out);
		assertTrue(out.contains("[bCaptcha] bCaptcha v1.0 Enabled!\n") && out.contains("Bob <- [bCaptcha] Your Captcha is"), out);
	}

	@Test
	void loginAnswersTheCaptcha() throws Exception {
		start("Settings:\n  OnlyFirstTimeCaptcha: true\nCheckedUsers: [Alex]\n");
		run("join Alex", "join Bob");
		assertEquals("Alex <- [bCaptcha] You are already logged in!\n", run("chat Alex /login 1234"));
		assertEquals("Bob <- [bCaptcha] /login <Captchacode>\n", run("chat Bob /login"));
		// A wrong code given through /login prints nothing and keeps Bob pending.
		assertEquals("", run("chat Bob /login 0042"));
		assertTrue(pending("Bob"));
		assertEquals("Bob <- [bCaptcha] Successfully logged in!\n", run("chat Bob /login " + code("Bob")));
		assertFalse(pending("Bob"));
		assertEquals(List.of("Alex", "Bob"), savedConfig().getStringList("CheckedUsers"));
		// Without a player name, the line goes to the console sender, which is refused.
		assertEquals("[bCaptcha] You aren't a player!\n", run("login 1234"));
	}
}

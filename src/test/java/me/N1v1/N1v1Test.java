/*
 * Drives the N1v1 plug-in through typed console actions and checks the printed replies, teleports,
 * inventories and the saved config.yml and custom.yml. start() also clears the plug-in class's
 * static fields, which outlive every server instance, so no test inherits values from the one
 * before. Most tests first call arena() to record both spawns and the respawn. A match then needs
 * two sign clicks, and 80 ticks of countdown must pass before the game starts and players may
 * move.
 */
package me.N1v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

import stubs.ConsoleServer;

/**
 * Each test starts the server stand-in, which loads N1v1 from plugin.yml, in an empty working
 * folder, and types the lines that players would.
 */
public class N1v1Test {
	/**
	 * The trailing space makes startsWith compare each coordinate whole, so 0.0 cannot match a
	 * longer number such as 0.05; these are the block coordinates saved from /SetRespawn at 0.5 70
	 * 0.5 in arena().
	 */
	private static final String RESPAWN = "world 0.0 70.0 0.0 ";
	/**
	 * Shared by every server a test starts; the PrintStream built in startServer autoflushes, so
	 * each println is in the buffer as soon as a line returns.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server;

	@Before
	public void start() throws Exception {
		delete(new File("plugins"));
		// These are static, so without this reset they would still hold what the previous test
		// left.
		main.p1 = null;
		main.p2 = null;
		main.sta = false;
		// Runs after the delete, so onEnable finds an empty plugins folder.
		startServer();
	}

	private void startServer() throws Exception {
		server = new ConsoleServer(new PrintStream(out, true));
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// delete on a missing path only returns false.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Types the lines and returns what they print. */
	private String run(String... lines) {
		// Clears earlier output, so the result holds only the replies to these lines.
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		return out.toString();
	}

	private static FileConfiguration config() {
		// Reads the file fresh from disk each call, so assertions see only what the plug-in has
		// saved.
		return YamlConfiguration.loadConfiguration(new File("plugins/N1v1/config.yml"));
	}

	/** An operator sets both spawns and the respawn; A and B join the server. */
	private void arena() {
		// These become block 10,64,5 for player 1, 20,64,5 for player 2 and 0,70,0 for the
		// respawn, the places later tests look for.
		run("join Admin", "op Admin", "move Admin 10.7 64 5.2 45.7 10", "chat Admin /SetLoc1", "move Admin 20.5 64 5.5 -90 0",
				"chat Admin /SetLoc2", "move Admin 0.5 70 0.5", "chat Admin /SetRespawn", "join A", "join B");
	}

	@Test
	public void enableWritesKitDefaultsOnFirstStartAndKeepsAnExistingFile() throws Exception {
		File custom = new File("plugins/N1v1/custom.yml");
		delete(new File("plugins"));
		// Stack traces from enabling would go to System.err; the finally restores the stream even
		// if startup throws.
		PrintStream err = System.err;
		ByteArrayOutputStream traces = new ByteArrayOutputStream();
		System.setErr(new PrintStream(traces, true));
		try {
			startServer();
		} finally {
			System.setErr(err);
		}
		assertEquals("", traces.toString());
		FileConfiguration kit = YamlConfiguration.loadConfiguration(custom);
		assertEquals(306, kit.get("Helmet"));
		assertEquals(307, kit.get("Chestplate"));
		assertEquals(308, kit.get("Leggings"));
		assertEquals(309, kit.get("Boots"));
		assertEquals(267, kit.get("Sword"));

		// The YAML comment would be lost by any save, so identical bytes after the restart show
		// the existing file was left untouched.
		Files.write(custom.toPath(), "Helmet: 306 # kept\n".getBytes());
		startServer();
		assertEquals("Helmet: 306 # kept\n", new String(Files.readAllBytes(custom.toPath())));
	}

	/** Non-operators are refused by each command form; an operator's place is written under the keys. */
	private void assertSetsPlace(String reply, String[] keys, String... commands) {
		run("join Admin arena", "join Joe", "move Joe 3 64 3");
		for (String command : commands) {
			// The short command and the /1v1 subcommand must both refuse Joe with the same reply.
			assertEquals("[Joe] You don't have permission to use this command!\n", run("chat Joe " + command));
		}
		// A refused command must not save anything.
		assertFalse(config().contains(keys[0]));
		run("op Admin");
		int x = 0;
		for (String command : commands) {
			// x is 10 for the first command and 20 for the second, so each save can be told from
			// the last; Admin then stands at 10.7 64.2 -5.2.
			x += 10;
			run("move Admin " + (x + 0.7) + " 64.2 -5.2 45.5 10");
			assertEquals("[Admin] " + reply + "\n", run("chat Admin " + command));
			FileConfiguration config = config();
			// Saved positions are block coordinates: floor(10.7) = 10, floor(64.2) = 64 and
			// floor(-5.2) = -6, while yaw 45.5 and pitch 10 are kept exactly.
			assertEquals(x, config.getDouble(keys[0]), 0);
			assertEquals(64, config.getDouble(keys[1]), 0);
			assertEquals(-6, config.getDouble(keys[2]), 0);
			assertEquals(45.5, config.getDouble(keys[3]), 0);
			assertEquals(10, config.getDouble(keys[4]), 0);
			// Admin joined the world named arena, so this key must name it rather than the default
			// world.
			assertEquals("arena", config.get(keys[5]));
		}
	}

	@Test
	public void setLoc1WritesPlayer1Spawn() {
		assertSetsPlace("Set 1v1 spawn to player 1!", new String[] { "X1", "Y1", "Z1", "yaw1", "pitch1", "world" }, "/SetLoc1", "/1v1 setloc1");
	}

	@Test
	public void setLoc2WritesPlayer2Spawn() {
		assertSetsPlace("Set 1v1 spawn to player 2!", new String[] { "X2", "Y2", "Z2", "yaw2", "pitch2", "world" }, "/SetLoc2", "/1v1 setloc2");
	}

	@Test
	public void setRespawnWritesWinnersRespawn() {
		assertSetsPlace("Set 1v1 respawn to winner!", new String[] { "REX", "REY", "REZ", "REyaw", "REpitch", "REworld" }, "/SetRespawn",
				"/1v1 setrespawn");
	}

	@Test
	public void helpListsAdminLinesOnlyForOperators() {
		run("join Admin", "op Admin", "join Joe");
		String help = "[Joe] /1v1 - List of commands of 1v1!\n[Joe] /1v1 leave - Leave the 1v1!\n";
		assertEquals(help, run("chat Joe /1v1"));
		// An unknown subcommand gets the same help as none.
		assertEquals(help, run("chat Joe /1v1 dance"));
		assertEquals("[Admin] /1v1 - List of commands of 1v1!\n[Admin] /1v1 leave - Leave the 1v1!\n"
				+ "[Admin] /1v1 setloc1 - Set 1v1 spawn to player 1!(Admin)\n[Admin] /1v1 setloc2 - Set 1v1 spawn to player 2!(Admin)\n"
				+ "[Admin] /1v1 setrespawn - Set 1v1 respawn to winner!(Admin)\n", run("chat Admin /1v1"));
		// The console passes every permission check yet is still refused, because it is not a
		// player.
		assertEquals("[CONSOLE] Only players can use the 1v1 commands!\n", run("console 1v1"));
	}

	@Test
	public void signAssignsPlayersInOrderOnceTheConfigIsComplete() {
		run("join Admin", "op Admin", "join A", "join B");
		String error = "[A] There's an error with the config!\n";
		// Refused with no places set; refused again below with both spawns but no respawn.
		assertEquals(error, run("sign A [1v1]"));
		run("move Admin 10 64 5", "chat Admin /SetLoc1", "move Admin 20 64 5", "chat Admin /SetLoc2");
		assertEquals(error, run("sign A [1v1]"));
		run("move Admin 0 70 0", "chat Admin /SetRespawn");
		// A sign without the 1v1 tag gets no reply.
		assertEquals("", run("sign A [Shop]"));
		assertEquals("[A] Assigned as player 1\n", run("sign A [1v1]"));
		// The tag matches regardless of case, and a second click by A is refused instead of taking
		// slot 2.
		assertEquals("[A] You are already assigned to the 1v1!\n", run("sign A [N1V1]"));
		assertEquals("[B] Assigned as player 2\n", run("sign B [n1v1]"));
		// Each player is teleported to the block coordinates saved for that slot.
		assertTrue(run("look A").startsWith("A world 10.0 64.0 5.0 "));
		assertTrue(run("look B").startsWith("B world 20.0 64.0 5.0 "));
	}

	@Test
	public void countdownThenKitOnceAndTheArenaIsBusy() {
		arena();
		run("sign A [1v1]", "sign B [1v1]", "join C");
		// Nothing prints for 19 ticks; the count starts at tick 20, repeats every 20 ticks and
		// reaches Go at tick 80.
		assertEquals("", run("wait 19"));
		assertEquals("[A] Game Starts in: 3\n[B] Game Starts in: 3\n", run("wait 1"));
		// A third player's sign during the countdown gets no reply, unlike after the start.
		assertEquals("", run("sign C [1v1]"));
		assertEquals("[A] You are already assigned to the 1v1!\n", run("sign A [1v1]"));
		assertEquals("[A] Game Starts in: 2\n[B] Game Starts in: 2\n", run("wait 20"));
		assertEquals("[A] Game Starts in: 1\n[B] Game Starts in: 1\n", run("wait 20"));
		assertEquals("[A] Go Go Go!\n[B] Go Go Go!\n", run("wait 20"));
		assertEquals("", run("wait 40"));
		// Checked at tick 120: the 36 slots hold the sword and 35 single soups.
		String kit = " armour IRON_HELMET IRON_CHESTPLATE IRON_LEGGINGS IRON_BOOTS\n%s items IRON_SWORD*1"
				+ String.join("", Collections.nCopies(35, " MUSHROOM_SOUP*1")) + "\n";
		assertTrue(run("look A").endsWith("A" + String.format(kit, "A")));
		assertTrue(run("look B").endsWith("B" + String.format(kit, "B")));
		assertEquals("[C] Someone is already using the 1v1 arena!\n", run("sign C [1v1]"));
	}

	@Test
	public void assignedPlayersAreHeldOnTheirBlockUntilTheStart() {
		arena();
		// A moves freely while x and z stay in blocks 10 and 5, even rising to y 65.
		run("sign A [1v1]", "sign B [1v1]", "move A 10.9 65 5.9");
		assertTrue(run("look A").startsWith("A world 10.9 65.0 5.9 "));
		// Crossing to x 11.2 puts A back at 10.5 65.0 5.5, the centre of the block it came from.
		run("move A 11.2 65 5.9");
		assertTrue(run("look A").startsWith("A world 10.5 65.0 5.5 "));
		// After the 80-tick countdown the hold ends.
		run("wait 80", "move A 15 64 5");
		assertTrue(run("look A").startsWith("A world 15.0 64.0 5.0 "));
	}

	@Test
	public void assignedPlayersAreWarnedAboutOtherCommands() {
		arena();
		run("sign A [1v1]");
		assertEquals("[A] You can't send commands while you are on 1v1!\n[A] Allowed commands on: /1v1\n", run("chat A /spawn"));
		// /1v1 itself stays allowed to an assigned player.
		assertFalse(run("chat A /1v1").contains("can't"));
		// B is not assigned, so /spawn reaches the server and is unknown there.
		assertEquals("[B] Unknown command\n", run("chat B /spawn"));
	}

	@Test
	public void deathHandsTheWinToTheOpponent() {
		arena();
		run("join C", "sign A [1v1]");
		// A death outside the match keeps the plain message.
		assertEquals("* C died\n", run("kill C"));
		// B fills slot 2 and 80 ticks start the match.
		run("sign B [1v1]", "wait 80");
		assertEquals("* C died\n", run("kill C"));
		// The loser's death message is replaced by the win announcement.
		assertEquals("* [1v1] The Player B Won the 1v1!\n", run("kill A"));
		assertTrue(run("look B").startsWith("B " + RESPAWN));
		// Both slots are free again after the win.
		assertEquals("[C] Assigned as player 1\n", run("sign C [1v1]"));
		// A death during the countdown ends it; the next pair gets only its own.
		run("sign A [1v1]", "wait 30", "kill C", "sign B [1v1]", "sign A [1v1]");
		// B signed first this time, so B holds slot 1 and is told first.
		assertEquals("[B] Game Starts in: 3\n[A] Game Starts in: 3\n", run("wait 20"));
		assertEquals("[B] Game Starts in: 2\n[A] Game Starts in: 2\n", run("wait 20"));
	}

	@Test
	public void quitLosesTheMatch() {
		arena();
		run("join C", "sign A [1v1]", "sign B [1v1]", "wait 80");
		// C is not in the match, so the quit message is unchanged.
		assertEquals("* C left the game\n", run("quit C"));
		// The win is announced before B's own quit message, which is kept.
		assertEquals("* [1v1] The Player A Won the 1v1!\n* B left the game\n", run("quit B"));
		assertTrue(run("look A").startsWith("A " + RESPAWN));
		// D takes slot 1 and quits before any match; A taking slot 1 next shows the quit freed it.
		run("join D", "sign D [1v1]", "quit D");
		assertEquals("[A] Assigned as player 1\n", run("sign A [1v1]"));
	}

	@Test
	public void leaveSendsToRespawnAndFreesTheSlot() {
		arena();
		run("join C", "join D", "sign A [1v1]", "sign B [1v1]");
		// Leaving prints nothing.
		assertEquals("", run("chat A /1v1 leave"));
		assertTrue(run("look A").startsWith("A " + RESPAWN));
		assertEquals("[C] Assigned as player 1\n", run("sign C [1v1]"));
		run("chat B /1v1 leave");
		assertTrue(run("look B").startsWith("B " + RESPAWN));
		assertEquals("[D] Assigned as player 2\n", run("sign D [1v1]"));
		// Leaving after the start also frees both slots.
		run("wait 80", "chat C /1v1 leave", "chat D /1v1 leave");
		assertEquals("[A] Assigned as player 1\n", run("sign A [1v1]"));
	}

	@Test
	public void disableSendsAssignedPlayersToTheRespawn() {
		arena();
		run("sign A [1v1]", "sign B [1v1]");
		// Stopping gives each assigned player this message and sends them to the respawn.
		assertEquals("[A] Sorry but the server reload or shut down!\n[B] Sorry but the server reload or shut down!\n", run("stop"));
		assertTrue(run("look A").startsWith("A " + RESPAWN));
		assertTrue(run("look B").startsWith("B " + RESPAWN));
	}
}

package lanbezo.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInServer;

/** Loads the plug-in into the stand-in server, as a server loads it, and types lines as the start does. */
class MainTest {
	static final String PREFIX = "§3[§fJClearChat§3] §f";
	static final String BARE_PREFIX = "§3[§fJClearChat§3] ";
	StandInServer server = new StandInServer();

	@BeforeEach
	void load() throws Exception {
		server.load(getClass().getClassLoader());
		// The words after each name become that player's node set, matched exactly, so bob holds
		// no node at all.
		type("join alice jcc.*", "join bob", "join carol jcc.clear.*", "join dave jcc.clearimmune jcc.lockimmune",
				"join erin jcc.clear.self");
	}

	void type(String... lines) throws Exception {
		for (String line : lines) {
			server.type(line);
		}
	}

	List<String> got(String name) {
		// The console answers to the name CONSOLE; a name that never joined gives null from the
		// map and so a NullPointerException.
		return name.equals("CONSOLE") ? server.console.received : server.players.get(name).received;
	}

	String last(String name) {
		List<String> received = got(name);
		// Throws IndexOutOfBoundsException when the sender has received nothing yet.
		return received.get(received.size() - 1);
	}

	boolean cleared(String name) {
		// A cleared sender's newest message begins with Main's clearString, read from the loaded
		// plug-in instance.
		return last(name).startsWith(((Main) server.plugin).clearString);
	}

	@Test
	void helpAnswersBareCommandHelpAndAlias() throws Exception {
		type("alice: /jcc", "alice: /jcc help", "alice: /lanbezo");
		String help = PREFIX + "V1.0 commands\n§b/jcc §fand §b/jcc help §f- display this text.";
		// One reply per line shows that the bare command, help and the lanbezo alias all give the
		// same help text.
		assertEquals(3, got("alice").size());
		got("alice").forEach(message -> assertTrue(message.startsWith(help), message));
	}

	@Test
	void clearSelfClearsSenderAndTellsConsoleButRefusesConsole() throws Exception {
		type("erin: /jcc clear self");
		assertTrue(cleared("erin"));
		assertTrue(last("erin").endsWith("Personal chat cleared."));
		assertEquals(BARE_PREFIX + "§berin§f cleared their personal chat.", last("CONSOLE"));
		// bob received nothing, so clearing self reaches only the sender and the console.
		assertTrue(got("bob").isEmpty());
		type("jcc clear self");
		assertEquals(PREFIX + "Can't clear Console, nice try!", last("CONSOLE"));
	}

	@Test
	void clearGlobalClearsOthersAndNotifiesSenderAndImmune() throws Exception {
		type("carol: /jcc clear global");
		String notice = PREFIX + "Global chat has been cleared by §bcarol§f.";
		assertTrue(cleared("bob"));
		assertTrue(cleared("erin"));
		for (String name : List.of("alice", "carol", "dave", "CONSOLE")) {
			// alice, carol, dave and the console each receive only the notice and no clear, while
			// bob and erin are cleared.
			assertEquals(List.of(notice), got(name), name);
		}
	}

	@Test
	void clearNamedPlayerRefusesImmuneAndUnknownTargets() throws Exception {
		type("carol: /jcc clear BOB");
		assertTrue(cleared("bob"));
		assertEquals(PREFIX + "bob's chat has been cleared by §bcarol§f.", last("CONSOLE"));
		type("carol: /jcc clear dave", "carol: /jcc clear alice");
		String refused = PREFIX + "You can't clear that person's chat.";
		// Clearing bob sent carol nothing, so her list holds only the two refusals, for dave and
		// then for alice.
		assertEquals(List.of(refused, refused), got("carol"));
		assertTrue(got("dave").isEmpty());
		type("carol: /jcc clear nobody");
		assertTrue(last("carol").startsWith(PREFIX + "Invalid target."));
		type("carol: /jcc clear");
		assertEquals(PREFIX + "Please specify a target to clear.", last("carol"));
	}

	@Test
	void lockDropsChatOfPlayersWithoutImmunity() throws Exception {
		type("alice: /jcc lock", "bob: hello", "dave: still here");
		assertEquals(PREFIX + "Global chat has been §clocked §fby §balice§f.", got("alice").get(0));
		// bob's hello is dropped, while dave's line, covered by jcc.lockimmune, reaches bob and
		// the console; bob's lock notice leaves out the locker's name.
		assertEquals(List.of(PREFIX + "Global chat has been §clocked§f.", "<dave> still here"), got("bob"));
		assertEquals("<dave> still here", last("CONSOLE"));
		type("alice: /jcc lock");
		assertTrue(last("alice").startsWith(PREFIX + "Chat is already locked."));
	}

	@Test
	void unlockLetsChatFlowAgain() throws Exception {
		type("alice: /jcc lock", "jcc unlock", "bob: hello again");
		assertEquals(PREFIX + "Global chat has been §aunlocked§f.", got("bob").get(1));
		assertEquals("<bob> hello again", last("bob"));
		assertEquals("<bob> hello again", last("alice"));
		type("jcc unlock");
		assertTrue(last("CONSOLE").startsWith(PREFIX + "Global chat is already unlocked."));
	}

	@Test
	void permissionNodesOpenOnlyTheirOwnSubcommands() throws Exception {
		String noPerm = PREFIX + "You don't have permission.";
		type("bob: /jcc help", "bob: /jcc clear self", "bob: /jcc lock");
		// With no nodes, bob is refused even help.
		assertEquals(List.of(noPerm, noPerm, noPerm), got("bob"));
		type("erin: /jcc lock", "erin: /jcc clear global", "erin: /jcc clear bob");
		assertEquals(List.of(noPerm, noPerm, noPerm), got("erin"));
		type("erin: /jcc dance");
		// An unknown subcommand gets Invalid argument rather than the permission refusal.
		assertTrue(last("erin").startsWith(PREFIX + "Invalid argument."));
	}
}

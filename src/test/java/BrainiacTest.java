/*
 * Drives the Brainiac game in MicroEmulator through the Emulator helpers and checks the state its
 * root PegScreen would paint. Before each test a fresh MIDlet starts, and private fields such as
 * cursor, pegState, message, running and blink are read by reflection. Moves go through fire,
 * which steps the cursor to a hole index and presses FIRE, and through play, which empties hole 0
 * and then fires each listed hole in turn. The tests cover the intro, new games, cursor moves,
 * jumps and wrong picks, end-of-game ratings, and the command paths to help, about, scores and
 * exit.
 */
import static app.ui.Emulator.command;
import static app.ui.Emulator.current;
import static app.ui.Emulator.field;
import static app.ui.Emulator.key;
import static app.ui.Emulator.labels;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import app.ui.AppMidlet;
import app.ui.Emulator;
import app.ui.GameLoop;
import app.ui.LoopEntity;
import app.ui.TableScreen;
import app.ui.TextScreen;

// Brainiac run in MicroEmulator and played through its keys and commands
public class BrainiacTest {

	// A solution that leaves one peg, and a game that sticks with eight, both after emptying hole 0
	static final int[] ONE_PEG = {3, 0, 8, 1, 10, 3, 1, 6, 11, 4, 2, 7, 9, 2, 0, 5, 6, 8, 13, 11, 5, 12, 11, 13, 14, 12};
	/**
	 * Entries come in pairs: the peg picked, then the empty hole it lands in. The 26 entries above
	 * make 13 jumps, taking 14 pegs down to one. These 12 make 6 jumps and leave eight pegs.
	 */
	static final int[] EIGHT_PEGS = {3, 0, 12, 3, 9, 7, 6, 8, 5, 12, 0, 5};

	AppMidlet midlet;
	/**
	 * The root screen must be a PegScreen, or the cast in start fails.
	 */
	PegScreen peg;

	@Before
	public void start() throws Exception {
		midlet = Emulator.start("Brainiac");
		peg = (PegScreen) current();
	}

	int cursor() throws Exception {
		return ((Integer) field(peg, "cursor")).intValue();
	}

	/**
	 * Each hole's byte is appended as a digit, so a full board reads as fifteen 1s. A selected peg
	 * shows as 2.
	 */
	String board() throws Exception {
		byte[] state = (byte[]) field(peg, "pegState");
		String s = "";
		for (int i = 0; i < state.length; i++)
			s += state[i];
		return s;
	}

	Object message() throws Exception {
		return field(peg, "message");
	}

	// Steps the cursor to a hole with LEFT or RIGHT and presses FIRE there
	void fire(int hole) throws Exception {
		// key settles after each press, so cursor() reads the moved position before the next
		// comparison.
		while (cursor() != hole)
			key(cursor() < hole ? Canvas.RIGHT : Canvas.LEFT);
		key(Canvas.FIRE);
	}

	void play(int[] jumps) throws Exception {
		// Both sequences assume hole 0 is the first one emptied.
		fire(0);
		for (int i = 0; i < jumps.length; i++)
			fire(jumps[i]);
	}

	/**
	 * On the intro the game is running, the splash lasted at least 3 s, and New is offered because
	 * no game has been played yet.
	 */
	@Test
	public void startShowsSplashThenIntro() throws Exception {
		assertTrue(Emulator.splashShown);
		assertTrue(Emulator.splashMillis >= 3000);
		assertTrue(midlet.getHelpLines().length > 0 && midlet.getAboutLines().length > 0);
		assertEquals(Boolean.TRUE, field(peg, "running"));
		assertEquals("About,Exit,Help,New", labels(peg));
	}

	@Test
	public void defaultsNameEveryLabel() throws Exception {
		String[] all = {AppMidlet.startLabel, AppMidlet.readyLabel, AppMidlet.exitLabel, AppMidlet.helpLabel,
				AppMidlet.scoreLabel, AppMidlet.newLabel, AppMidlet.continueLabel, AppMidlet.aboutLabel,
				AppMidlet.mainLabel, AppMidlet.prevLabel, AppMidlet.highscoresLabel, AppMidlet.enterScoreLabel,
				AppMidlet.enterNameLabel};
		for (int i = 0; i < all.length; i++)
			assertTrue(all[i] != null && all[i].length() > 0);
		assertEquals(AppMidlet.prevLabel, AppMidlet.backCommand.getLabel());
		assertEquals(AppMidlet.mainLabel, AppMidlet.mainCommand.getLabel());
	}

	/**
	 * New fills all 15 holes and stops the intro animation.
	 */
	@Test
	public void newShowsFullBoard() throws Exception {
		command(AppMidlet.newCommand);
		assertEquals("111111111111111", board());
		assertEquals("Remove a peg.", message());
		assertEquals(Boolean.FALSE, field(peg, "running"));
	}

	@Test
	public void cursorMovesOverTriangleAndBlinksByItself() throws Exception {
		// FIRE on the intro starts a game, so the cursor keys below move over the board.
		key(Canvas.FIRE);
		int[] keys = {Canvas.UP, Canvas.LEFT, Canvas.DOWN, Canvas.DOWN, Canvas.UP, Canvas.DOWN, Canvas.RIGHT,
				Canvas.UP, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.UP, Canvas.DOWN, Canvas.RIGHT, Canvas.DOWN,
				Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT};
		// UP goes up-left, or from a row's start to the row above's start; DOWN goes down-left
		int[] cursors = {0, 0, 1, 3, 1, 3, 4, 1, 3, 6, 10, 6, 10, 11, 11, 12, 13, 14, 14, 14};
		// For example, DOWN from 1 gives 3 and DOWN from 6 gives 10, while RIGHT at 14 stays at
		// 14.
		for (int i = 0; i < keys.length; i++) {
			key(keys[i]);
			assertEquals("key " + i, cursors[i], cursor());
		}
		// With no key pressed, blink must change by itself. It is polled every 20 ms, with a 3 s
		// deadline that bounds the wait.
		Object blink = field(peg, "blink");
		long end = System.currentTimeMillis() + 3000;
		while (blink.equals(field(peg, "blink")) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertFalse(blink.equals(field(peg, "blink")));
	}

	@Test
	public void loopPausesWhileCanvasIsHidden() throws Exception {
		final int[] ticks = new int[1];
		// The counter ticks on the screen's loop, so its count shows whether the loop runs. The
		// 150 ms wait after Help lets the pause take effect before the count is sampled.
		peg.register(new LoopEntity() {
			public void tick() {
				ticks[0]++;
			}
		});
		Thread.sleep(300);
		assertTrue(ticks[0] > 0);
		command(AppMidlet.helpCommand);
		Thread.sleep(150);
		int hidden = ticks[0];
		Thread.sleep(400);
		assertEquals(hidden, ticks[0]);
		command(AppMidlet.backCommand);
		Thread.sleep(400);
		assertTrue(ticks[0] > hidden);
	}

	@Test
	public void firstFireEmptiesThenJumpsAndWrongPicks() throws Exception {
		key(Canvas.FIRE);
		fire(0);
		assertEquals("011111111111111", board());
		fire(0);
		assertEquals("Illegal choice.", message());
		// FIRE on a peg selects it, and the peg reads as 2.
		fire(3);
		assertEquals("011211111111111", board());
		// Jumping from 3 over 1 into 0 empties 1 and 3, fills 0, and clears the message.
		fire(0);
		assertEquals("101011111111111", board());
		assertEquals("", message());
		// landing on a full hole
		fire(5);
		fire(14);
		assertEquals("Illegal choice.", message());
		assertEquals("101011111111111", board());
		// an empty hole that is no jump away, and a jump over an empty hole
		fire(10);
		fire(1);
		assertEquals("Illegal choice.", message());
		fire(6);
		fire(1);
		assertEquals("Illegal choice.", message());
		// the selection was cleared, so FIRE on an empty hole picks nothing
		fire(3);
		assertEquals("Illegal choice.", message());
		assertEquals("101011111111111", board());
	}

	/**
	 * ONE_PEG leaves a single peg at hole 12 and is rated "Brainiac!", with Main as the only
	 * command. The intro that Main brings back offers Scores in place of New.
	 */
	@Test
	public void gameEndRatesAndMainReturnsToIntro() throws Exception {
		command(AppMidlet.newCommand);
		play(ONE_PEG);
		assertEquals("000000000000100", board());
		assertEquals("Brainiac!", message());
		assertEquals("Main", labels(peg));
		command(AppMidlet.mainCommand);
		assertSame(peg, current());
		assertEquals(Boolean.TRUE, field(peg, "running"));
		assertEquals("About,Exit,Help,Scores", labels(peg));
		// the intro after a game takes no keys
		key(Canvas.FIRE);
		assertEquals(Boolean.TRUE, field(peg, "running"));
	}

	/**
	 * EIGHT_PEGS is rated "Below Average". The score table always holds ten rows, the last ranked
	 * "10.".
	 */
	@Test
	public void scoresOpenTheTableAfterAGame() throws Exception {
		command(AppMidlet.newCommand);
		play(EIGHT_PEGS);
		assertEquals("Below Average", message());
		command(AppMidlet.mainCommand);
		command(AppMidlet.scoreCommand);
		TableScreen table = (TableScreen) current();
		assertEquals(10, ((String[][]) field(table, "rows")).length);
		assertEquals("10.", ((String[][]) field(table, "rows"))[9][0]);
		command(AppMidlet.backCommand);
		assertSame(peg, current());
	}

	@Test
	public void helpExpandsKeysWrapsAndScrolls() throws Exception {
		command(AppMidlet.helpCommand);
		TextScreen help = (TextScreen) current();
		String[] lines = midlet.getHelpLines();
		String text = "";
		for (int i = 0; i < lines.length; i++)
			text += lines[i] + "\n";
		// The help text must contain no '{' and must have its keys expanded into words.
		assertTrue(text, text.indexOf('{') == -1 && text.indexOf("keys 1, 3, 7 and 9 are") != -1);
		// linescount is above the number of help lines only if some lines were wrapped.
		int count = ((Integer) field(help, "linescount")).intValue();
		assertTrue(count > lines.length);
		key(Canvas.UP);
		assertEquals(0, ((Integer) field(help, "offset")).intValue());
		for (int i = 0; i < count; i++)
			key(Canvas.DOWN);
		// Scrolling stops with four lines still in view, so count DOWN presses leave offset at
		// count - 4, and one UP gives count - 5.
		assertEquals(count - 4, ((Integer) field(help, "offset")).intValue());
		key(Canvas.UP);
		assertEquals(count - 5, ((Integer) field(help, "offset")).intValue());
		command(AppMidlet.backCommand);
		assertSame(peg, current());
	}

	@Test
	public void aboutShowsAboutText() throws Exception {
		command(AppMidlet.aboutCommand);
		TextScreen about = (TextScreen) current();
		assertEquals("Brainiac", ((String[]) field(about, "lines"))[0]);
		command(AppMidlet.backCommand);
		assertSame(peg, current());
	}

	/**
	 * Exit must end the loop thread within 2 s and unload the MIDlet.
	 */
	@Test
	public void exitStopsLoopAndReturnsToLauncher() throws Exception {
		command(AppMidlet.exitCommand);
		GameLoop loop = (GameLoop) field(peg, "loop");
		loop.join(2000);
		assertFalse(loop.isAlive());
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AppMidlet);
	}

	/**
	 * The peg screen handles a list's SELECT: index 1 returns to the peg screen and index 0 quits.
	 * settle runs after each setScreen so that the list is current before it is chosen from.
	 */
	@Test
	public void listQuitsOnFirstItemAndGoesBackOnOthers() throws Exception {
		List list = new List("Quit?", List.IMPLICIT, new String[] {"Yes", "No"}, null);
		list.setCommandListener(peg);
		midlet.setScreen(list, true);
		Emulator.settle();
		list.setSelectedIndex(1, true);
		command(List.SELECT_COMMAND, list);
		assertSame(peg, current());
		midlet.setScreen(list, true);
		Emulator.settle();
		list.setSelectedIndex(0, true);
		command(List.SELECT_COMMAND, list);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AppMidlet);
	}
}

/*
 * Ends games on a fresh Brainiac. endGame adds a score to an Emulator.Game and hides its menu. A
 * qualifying score brings a name form, which is answered through its first field and OK; then the
 * score table must show. The tests check ranking by score, that the table is saved to the
 * "Brainiac-hsdb" record store and reloads equal into a new HighScoreScreen, and that a score not
 * beating row ten skips the form.
 */
package app.ui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class HighScoreScreenTest {

	@Before
	public void start() throws Exception {
		Emulator.start("Brainiac");
	}

	// Ends a game with the given score and answers the name form if it comes
	Emulator.Game endGame(int score, String name) throws Exception {
		Emulator.Game game = new Emulator.Game();
		game.addScore(score);
		game.hideMenu();
		Emulator.settle();
		if (name != null) {
			Form form = (Form) Emulator.current();
			((TextField) form.get(0)).setString(name);
			Emulator.command(AppMidlet.okCommand);
		}
		assertTrue(Emulator.current() instanceof TableScreen);
		return game;
	}

	static String[][] table(HighScoreScreen screen) throws Exception {
		return (String[][]) Emulator.field(screen, "scores");
	}

	@Test
	public void newHighScoreIsAskedRankedAndKept() throws Exception {
		endGame(50, "Ann");
		endGame(80, "Bob");
		String[][] scores = table(endGame(60, "Cy").highScores);
		assertEquals("80 Bob, 60 Cy, 50 Ann", scores[0][1] + " " + scores[0][2] + ", " + scores[1][1] + " "
				+ scores[1][2] + ", " + scores[2][1] + " " + scores[2][2]);
		// getRecord(1) throws if the store or its first record is missing, so this proves the
		// table was saved.
		RecordStore.openRecordStore("Brainiac-hsdb", false).getRecord(1);
		assertArrayEquals(scores, table(new HighScoreScreen(Emulator.midlet)));
	}

	@Test
	public void scoreNotBeatingRowTenShowsTableOnly() throws Exception {
		for (int i = 1; i <= 11; i++)
			endGame(i * 10, "P" + i);
		String[][] scores = table(new HighScoreScreen(Emulator.midlet));
		assertEquals("20", scores[9][1]);
		// Rows run from 110 down to 20. A 20 only ties row ten and does not beat it, and 5 is
		// below it, so neither asks for a name.
		endGame(20, null);
		endGame(5, null);
	}
}

/*
 * Checks how AppMidlet's private parseDefault treats single lines, using a Game that records
 * whatever reaches handleOption. " exit = Quit " trims to set exitLabel. "sound=on=loud" arrives
 * upper-cased and split at its first '='. Lines without '=', and blank lines, are dropped.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

import app.ui.AppMidlet;
import app.ui.Emulator;

public class DefaultsTest {

	// A game that takes options of its own from defaults.txt
	public static class Game extends Brainiac {
		static String options = "";

		protected void handleOption(String key, String value) {
			options += key + "=" + value + ";";
		}
	}

	@Test
	public void linesSetLabelsOrGoToHandleOption() throws Exception {
		Game game = (Game) Emulator.start("DefaultsTest$Game");
		assertEquals("", Game.options);
		Method parse = AppMidlet.class.getDeclaredMethod("parseDefault", new Class[] {String.class});
		parse.setAccessible(true);
		String[] lines = {" exit = Quit ", "sound=on=loud", "no sign", "   "};
		for (int i = 0; i < lines.length; i++)
			parse.invoke(game, new Object[] {lines[i]});
		String exit = AppMidlet.exitLabel;
		// exitLabel is static, so it is reset before the asserts, and a failure cannot leave later
		// tests with a Quit label.
		AppMidlet.exitLabel = "Exit";
		assertEquals("Quit", exit);
		assertEquals("SOUND=on=loud;", Game.options);
	}
}

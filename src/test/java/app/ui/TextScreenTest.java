/*
 * wrapText fills the target from a start index and returns how many lines it used. A word joins a
 * line only while the line stays narrower than the width, so an exact fit starts a new line.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

public class TextScreenTest {

	@Test
	public void wrapKeepsWordsWhileLineStaysNarrower() throws Exception {
		Emulator.running();
		String[] target = new String[5];
		int width = AppMidlet.bodyFont.stringWidth("one two ");
		assertEquals(2, TextScreen.wrapText("one two three", target, 1, width + 1));
		assertEquals("one two ", target[1]);
		assertEquals("three", target[2]);
		assertEquals(3, TextScreen.wrapText("one two three", target, 0, width));
		assertEquals("one ", target[0]);
		assertEquals("two ", target[1]);
	}
}

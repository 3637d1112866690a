/*
 * Tests LineSprite against an Emulator.Game attached before each test, which gives sprites a
 * screen size and takes their hits in onSpriteHit. Launch moves one unit along the direction, so
 * (10,20) heading (1,-1) reads (11,19). Each update then adds direction times speed. A wrapping
 * line re-enters at x = 0 and goes inactive after 17 updates. A plain line stops once off screen.
 * A shot reaching a box marks the target dead. Speeds stay within 1 to 5, and boxes include their
 * edges.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SpriteTest {

	Emulator.Game game;

	@Before
	public void attach() throws Exception {
		Emulator.running();
		game = new Emulator.Game();
		Sprite.attachScreen(game);
	}

	LineSprite line(boolean wrap, int x, int y, int dirX, int dirY, int speed) {
		LineSprite s = new LineSprite(wrap);
		s.setSpeed(speed);
		s.launch(x, y, dirX, dirY);
		return s;
	}

	@Test
	public void registerPutsSpriteOnTheLoop() throws Exception {
		final int[] ticks = new int[1];
		new LineSprite(false) {
			public void tick() {
				ticks[0]++;
			}
		}.register();
		game.loop.start();
		Thread.sleep(800);
		game.restart();
		assertTrue(ticks[0] > 0);
	}

	@Test
	public void lineMovesByDirectionTimesSpeed() {
		LineSprite s = line(false, 10, 20, 1, -1, 3);
		assertEquals(11, s.getX());
		assertEquals(19, s.getY());
		s.update(new Sprite[0]);
		assertEquals(14, s.getX());
		assertEquals(16, s.getY());
	}

	@Test
	public void wrappingLineWrapsAndExpires() {
		int w = game.getWidth();
		LineSprite s = line(true, w, 10, 1, 0, 5);
		s.update(new Sprite[0]);
		assertEquals(0, s.getX());
		for (int i = 1; i < 15; i++)
			s.update(new Sprite[0]);
		assertTrue(s.isActive());
		s.update(new Sprite[0]);
		s.update(new Sprite[0]);
		assertFalse(s.isActive());
	}

	@Test
	public void plainLineStopsOffScreen() {
		LineSprite s = line(false, 2, 10, -1, 0, 2);
		s.update(new Sprite[0]);
		assertEquals(-1, s.getX());
		assertFalse(s.isActive());
	}

	@Test
	public void lineMeetingSpriteMarksItHit() {
		LineSprite target = line(false, 20, 20, 0, 0, 1);
		LineSprite shot = line(false, 17, 20, 1, 0, 1);
		// The array may hold null slots, as sprite tables do.
		Sprite[] sprites = {null, target};
		shot.update(sprites);
		assertTrue(shot.isActive());
		shot.update(sprites);
		assertFalse(shot.isActive());
		assertTrue(target.isDead());
		assertSame(target, game.hit);
		assertFalse(target.containsPoint(20, 20));
	}

	@Test
	public void speedsStayWithinBounds() {
		LineSprite s = line(false, 0, 0, 1, 0, 3);
		s.setSpeed(6);
		s.setSpeed(0);
		assertEquals(3, s.speed);
		for (int i = 0; i < 5; i++)
			s.speedUp();
		assertEquals(5, s.speed);
		for (int i = 0; i < 5; i++)
			s.slowDown();
		assertEquals(1, s.speed);
	}

	@Test
	public void boxesIncludeTheirEdges() {
		LineSprite s = line(false, 10, 10, 0, 0, 1);
		s.width = 4;
		s.height = 4;
		assertTrue(s.containsPoint(14, 14));
		assertFalse(s.containsPoint(15, 10));
		assertTrue(s.overlaps(14, 0, 2, 10));
		assertTrue(s.overlaps(0, 0, 10, 10));
		assertFalse(s.overlaps(15, 10, 5, 5));
		s.markHit();
		assertFalse(s.overlaps(10, 10, 4, 4));
	}
}

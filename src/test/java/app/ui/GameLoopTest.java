/*
 * Runs a GameLoop built with 300 and 10 on its own thread. The target gets no ticks in the first
 * 150 ms, then both target and task tick. Pausing stops the task but not the target. stopLoop ends
 * the thread. addTask accepts 20 tasks and returns false on the 21st.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameLoopTest {

	static class Counter implements LoopEntity {
		/**
		 * The loop thread writes ticks while the test thread reads it, hence volatile.
		 */
		volatile int ticks;

		public void tick() {
			ticks++;
		}
	}

	@Test
	public void ticksAfterDelayPausesTasksOnlyAndStops() throws Exception {
		GameLoop loop = new GameLoop(300, 10);
		Counter target = new Counter(), task = new Counter();
		loop.setTickTarget(target);
		loop.addTask(task);
		loop.start();
		Thread.sleep(150);
		assertEquals(0, target.ticks);
		Thread.sleep(350);
		assertTrue(target.ticks > 0 && task.ticks > 0);
		loop.setPaused(true);
		Thread.sleep(50);
		int paused = task.ticks, ticked = target.ticks;
		Thread.sleep(200);
		assertEquals(paused, task.ticks);
		assertTrue(target.ticks > ticked);
		loop.setPaused(false);
		Thread.sleep(200);
		assertTrue(task.ticks > paused);
		loop.stopLoop();
		loop.join(1000);
		assertFalse(loop.isAlive());
	}

	@Test
	public void takesTwentyTasks() {
		GameLoop loop = new GameLoop(0, 10);
		for (int i = 0; i < 20; i++)
			assertTrue(loop.addTask(new Counter()));
		assertFalse(loop.addTask(new Counter()));
	}
}

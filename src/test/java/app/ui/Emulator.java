package app.ui;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs a MIDlet in MicroEmulator's Headless host inside the test JVM and drives it
 * through the emulator's own key and command paths.
 */
public class Emulator {

	public static AppMidlet midlet;
	// How long the splash screen stayed before the root screen showed, and whether it showed
	public static long splashMillis;
	public static boolean splashShown;

	// Stops the running MIDlet, if any, and starts the given one until its root screen shows
	public static AppMidlet start(String midletClass) throws Exception {
		if (MIDletBridge.getCurrentMIDlet() instanceof AppMidlet)
			((AppMidlet) MIDletBridge.getCurrentMIDlet()).quit();
		long start = System.currentTimeMillis();
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass});
		midlet = (AppMidlet) MIDletBridge.getCurrentMIDlet();
		splashShown = false;
		while (midlet.rootScreen == null || current() != midlet.rootScreen) {
			splashShown |= current() instanceof SplashCanvas;
			if (System.currentTimeMillis() - start > 20000)
				throw new IllegalStateException("root screen not shown");
			Thread.sleep(10);
		}
		splashMillis = System.currentTimeMillis() - start;
		return midlet;
	}

	// Starts Brainiac unless it is already running
	public static AppMidlet running() throws Exception {
		return MIDletBridge.getCurrentMIDlet() instanceof AppMidlet ? midlet : start("Brainiac");
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	private static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	// Presses and releases the key of a game action on the current canvas
	public static void key(int gameAction) throws Exception {
		int code = ((Canvas) current()).getKeyCode(gameAction);
		access().keyPressed(code);
		access().keyReleased(code);
		settle();
	}

	// Chooses a command of the current screen, as its soft key does
	public static void command(Command cmd) throws Exception {
		command(cmd, current());
	}

	public static void command(Command cmd, Displayable d) throws Exception {
		access().commandAction(cmd, d);
		// A command that quits leaves no display to wait on
		if (MIDletBridge.getCurrentMIDlet() == midlet)
			settle();
	}

	// Waits until the events queued so far, screen changes among them, are handled
	public static void settle() throws Exception {
		final boolean[] done = new boolean[1];
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				synchronized (done) {
					done[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized (done) {
			while (!done[0])
				done.wait(5000);
		}
	}

	// Labels of the commands a screen shows, in alphabetical order
	public static String labels(Displayable d) throws Exception {
		java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		Vector commands = (Vector) m.invoke(d);
		String[] labels = new String[commands.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = ((Command) commands.elementAt(i)).getLabel();
		java.util.Arrays.sort(labels);
		return String.join(",", labels);
	}

	// Reads a private field, to see the state a screen paints
	public static Object field(Object o, String name) throws Exception {
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	// A game built on the framework, as the tests' own screen
	public static class Game extends BaseScreen {
		public Sprite hit;

		public Game() {
			super(Emulator.midlet);
		}

		public void onSpriteHit(Sprite spr) {
			hit = spr;
		}

		public void onSpriteAdded(Sprite spr) {
		}

		public void onTick() {
		}

		protected void paint(Graphics g) {
		}
	}
}

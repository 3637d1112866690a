package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Base class for all game screens.
 */

public abstract class BaseScreen extends Canvas
		implements CommandListener, LoopEntity {

	public static Image backgroundImage;
	public static boolean hasMenuCommand = true;

	// Game loop & high score manager.
	protected final GameLoop loop = new GameLoop(500, 100);
	protected final HighScoreScreen highScores;
	protected TextScreen helpScreen,  aboutScreen;
	protected final AppMidlet midlet;
	/**
	 * Read once at construction; a later change in canvas size is not reflected here.
	 */
	protected final int canvasWidth = getWidth();
	protected final int canvasHeight = getHeight();
	protected boolean dirty = false;	// generic name, clients decide what
	protected boolean running = true;
	protected int score = 0;
	protected int turnCount;
	protected int pauseTime;
	protected boolean hidden = false;
	/**
	 * When set, the next hideMenu skips the high-score check, and hideMenu always clears it again.
	 */
	protected boolean resumeFromMenu = false;

	/**
	 * Constructor for derived classes to use.
	 * @param midlet	parent midlet object
	 */
	public BaseScreen(AppMidlet midlet) {
		System.out.println("GameScreen");
		this.midlet = midlet;
		highScores = new HighScoreScreen(this.midlet);

		// Add objects to game loop.
		loop.setTickTarget(this);

		// Add UI commands and listener.
		addCommand(AppMidlet.exitCommand);
		addCommand(AppMidlet.newCommand);
		addCommand(AppMidlet.helpCommand);
		addCommand(AppMidlet.scoreCommand);
		addCommand(AppMidlet.aboutCommand);
		setCommandListener(this);
	}

	/**
	 * Register an object to be updated in the game loop.
	 * @param task		object to register for update.
	 */
	public void register(LoopEntity task) {
		loop.addTask(task);
	}

	/**
	 * Resets the sprite frame counter and repaints.
	 */
	public void redraw() {
		Sprite.setFrame(0);
		repaint();
	}

	/**
	 * Handle events from menu commands (ignores unsupported commands).
	 *
	 * @param cmd		command
	 * @param d			screen
	 */
	public void commandAction(Command cmd, Displayable d) {
		if (cmd == AppMidlet.exitCommand) {
			// Marks the exit so no score check runs if hideMenu follows.
			resumeFromMenu = true;
			midlet.quit();
		} else if (cmd == AppMidlet.helpCommand) {
			if (helpScreen == null)
				helpScreen = new TextScreen(
						midlet,
						midlet.getAppName(),
						midlet.getHelpLines(),
						backgroundImage);
			midlet.setScreen(helpScreen, false);

		} else if (cmd == AppMidlet.scoreCommand) {
			// Special case, bring up high score screen directly.
			highScores.checkScore(0);
		} else if (cmd == AppMidlet.aboutCommand) {
			if (aboutScreen == null)
				aboutScreen = new TextScreen(
						midlet,
						midlet.getAppName(),
						midlet.getAboutLines(),
						backgroundImage);
			midlet.setScreen(aboutScreen, false);
		} else if (cmd == AppMidlet.newCommand) {
			showMenu();
		} else if (cmd == AppMidlet.continueCommand) {
		} else if (cmd == List.SELECT_COMMAND) {
			// Only a List sends SELECT_COMMAND here, so d is cast to one. Item 0 quits and any
			// other item just goes back.
			if ((((List) d).getSelectedIndex()) == 0){
				midlet.goBack();
				resumeFromMenu = true;
				midlet.quit();
			}
			else
				midlet.goBack();
		}
	}

	/**
	 * Called when the game is hidden.
	 */
	protected void hideNotify() {
		hidden = true;
		// The loop is paused while the canvas is hidden and resumed when it is shown.
		loop.setPaused(hidden);
	}

	/**
	 * Called when the game is shown, after suspension when hidden.
	 */
	protected void showNotify() {
		hidden = false;
		loop.setPaused(hidden);
	}

	/**
	 * Gets the game action associated with the given key code.
	 * @param code	key code
	 * @return		game action code
	 */
	public int toGameAction(int code) {
		return getGameAction(code);
	}

	/**
	 * Clears running and removes the standard commands; hideMenu adds them back.
	 */
	protected void showMenu() {
		running = false;
		removeCommand(AppMidlet.exitCommand);
		removeCommand(AppMidlet.newCommand);
		removeCommand(AppMidlet.helpCommand);
		removeCommand(AppMidlet.scoreCommand);
		removeCommand(AppMidlet.aboutCommand);

		if (hidden) {
			showNotify();
		}
	}

	protected void hideMenu() {
		running = true;
		if (!resumeFromMenu) {
			// The score is offered to the high-score table only when leaving normally.
			highScores.checkScore(score);
		}

		// Make it possible to quit from the menu again.
		addCommand(AppMidlet.exitCommand);

		addCommand(AppMidlet.newCommand);
		addCommand(AppMidlet.helpCommand);
		addCommand(AppMidlet.scoreCommand);		
		addCommand(AppMidlet.aboutCommand);

		resumeFromMenu = false;
	}

	public void addScore(int points) {
		score += points;
	}

	public void restart() {
		Sprite.clearAll();
		loop.stopLoop();
	}

	public abstract void onSpriteHit(Sprite spr);
	public abstract void onSpriteAdded(Sprite spr);
	public abstract void onTick();

	/**
	 * Called by the game loop every frame: updates the game, then repaints it.
	 */
	public void tick() {
		onTick();
		repaint();
	}

	public int getGameWidth() {
		return canvasWidth;
	}

	public int getGameHeight() {
		return canvasHeight;
	}

	// Attempts to pad a number to the left to give it a fixed
	// number of characters.
	protected static String padNumber(int x, int num) {
		String s = Integer.toString(x);
		if (s.length() > num) {
			return s;
		}
		String zeros = "00000000000";
		return zeros.substring(0, num - s.length()) + s;
	}
}

import app.ui.AppMidlet;
import app.ui.BaseScreen;
import app.ui.Sprite;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Triangular peg solitaire board of 15 holes in rows of 1 to 5. Row j starts at index j*(j-1)/2,
 * so rows begin at 0, 1, 3, 6 and 10.
 */
class PegScreen extends BaseScreen {

	// random number generator
	public static final Random random = new Random();

	/**
	 * Static and shared by every instance; each construction reloads them.
	 */
	public static Image[] introImages = new Image[2];
	public static Image[] pegImages = new Image[4];

	/**
	 * Board image without the cursor; paint copies it and then draws the blinking cursor on top.
	 */
	protected final Image buffer;
	protected final Graphics graphics;

	private final int LEFT = 7;
	private final int pegWidth;
	private final int step; // How much each peg is offset

	private int cursor, moveCount;
	/**
	 * Starts true so keys are ignored until showMenu sets up a game.
	 */
	private boolean gameOver = true;	// used to handle user input
	private int tempPeg;

	// pegX & pegY hold all the x & y locations for all the pegs on the board
	private int[] pegX = new int[15];
	private int[] pegY = new int[15];
	private int[] pegRow = new int[15];	// 1 if the peg is on the top row, 2 for second row, etc
	private byte[] pegState = new byte[15];	// 0 = empty, 1 = full, 2 = selected

	private boolean firstMove = true;
	private String message = "";
	private boolean blink = true;
	
	// Keeps the user from starting a new game from the intro screen once a game was started
	private boolean dontExit = false; 

	// These variables control the event used to blink the cursor.
	private int blinkCounter = 0;

	// Constructor, initialize images and the screen.
	public PegScreen(AppMidlet midlet) {
		super(midlet);
		// Drops the score command that BaseScreen adds.
		removeCommand(AppMidlet.scoreCommand);
		// Must run before the width lookup below, which reads pegImages[0].
		loadImages();

		// Initialize the peg width info
		pegWidth = pegImages[0].getWidth();
		// Leaves a one-pixel gap between neighbouring holes.
		step = (pegWidth + 1);

		// Create graphics back buffer.
		buffer = Image.createImage(canvasWidth, canvasHeight);
		graphics = buffer.getGraphics();

		// Create initial location of all 15 pegs in the array
		int x = canvasWidth / 2;
		int i = 0;

		for (int j = 1; j <= 5; j++) {

			for (int k = 1; k <= j; k++) {
				pegX[i] = x - 3;
				pegY[i] = (step * j) - 3;
				pegRow[i] = j;

				x += step;
				i++;
			}
			// Each row starts half a step left of the row above. With step 10 and centre x0, row 1
			// is at x0, row 2 at x0-5 and x0+5, and row 3 starts at x0-10.
			x -= (step * (j + 1)) - (step / 2);
		}

		// Start the game loop.
		loop.start();
	}

	// Load the images.
	public void loadImages() {
		// A failed load is swallowed, leaving that slot null.
		try {
			// Yield the CPU so other running processes are still responsive.
			Thread.yield();

			introImages[0] = Image.createImage("/intro1.png");
			introImages[1] = Image.createImage("/intro2.png");

			pegImages[0] = Image.createImage("/peg1.png");
			pegImages[1] = Image.createImage("/peg2.png");
			pegImages[2] = Image.createImage("/peg3.png");
			pegImages[3] = Image.createImage("/peg4.png");

		} catch (Exception e) {
		}
	}

	// --- Event Handler Implementation ---
	
	// We don't use these 2 methods
	public void onSpriteHit(Sprite spr) {
		return;
	}

	public void onSpriteAdded(Sprite spr) {
		return;
	}

	// Handles the main menu command and passes other commands to the base screen.
	public void commandAction(Command cmd, Displayable d) {
		if (cmd == AppMidlet.mainCommand) {
			removeCommand(AppMidlet.mainCommand);
			// Makes BaseScreen.hideMenu skip the high-score check.
			resumeFromMenu = true;
			hideMenu();
		} else {
			super.commandAction(cmd, d);
		}
	}

	// We don't need this
	public void onTick() {
		return;
	}

	/**
	 * Here this starts a game. It refills all 15 holes in the buffer and clears running so paint
	 * shows the board instead of the intro.
	 */
	protected void showMenu() {

		super.showMenu();

		removeCommand(AppMidlet.scoreCommand);		
		
		// Once a game has been set up, FIRE on the intro no longer starts another.
		dontExit = true;
			
		graphics.setColor(AppMidlet.colorWhite);		
		graphics.fillRect(0, 0, canvasWidth, canvasHeight);
		
		// Draw and initialize the pegs
		for (int i=0; i < pegState.length; i++){
			pegState[i] = 1;					
			drawPeg(graphics, i, false);
		}

		cursor = 0;
		moveCount = 0;
		firstMove = true;
		gameOver = false;
		running = false;
		message = "Remove a peg.";
		tempPeg = -1;

	}
	
	protected void paint(Graphics g) {
		// running is true while the intro is shown.
		if (running) {
			drawIntro(g);
		} else {
			// Blit the current background to the screen.
			g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);

			drawPeg(g, cursor, blink);

			// The cursor flips every fourth paint, so its blink rate follows the repaint rate.
			if (++blinkCounter == 4) {
				blink = !blink;
				blinkCounter = 0;
			}

			// Write messages to user
			drawMessage(g, message);
		}
	}

	private void drawIntro(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		// first image on about one draw in ten
		if ((random.nextInt() % 10) == 0)
			g.drawImage(introImages[0], (canvasWidth / 2), (canvasHeight / 2),
					Graphics.VCENTER | Graphics.HCENTER);
		else
			g.drawImage(introImages[1], (canvasWidth / 2), (canvasHeight / 2),
					Graphics.VCENTER | Graphics.HCENTER);

	}

	protected void keyPressed(int code) {
		// convert the key code to a game action.
		int action = toGameAction(code);

		if (running && action == FIRE && !dontExit) {
			commandAction(AppMidlet.newCommand, this);
		} else {
			// If the game is over or has not started, no keypresses are accepted.
			if (gameOver) {
				return;
			}
			switch (action) {
			case UP:
				// Indexes 1, 3, 6 and 10 start rows 2 to 5 and have no up-left neighbour, so they
				// go to the start of the row above. Other holes move up-left by subtracting their
				// row number. Index 0 stays put.
				if ((cursor == 1) || (cursor == 3) || (cursor == 6)
						|| (cursor == 10)) {
					if ((cursor - pegRow[cursor - 1]) >= 0)
						cursor = cursor - pegRow[cursor - 1];
				} else if ((cursor - pegRow[cursor]) >= 0)
					cursor = cursor - pegRow[cursor];
				break;
			case DOWN:
				// Adding the row number gives the same position in the next row, which is
				// down-left. Row 5 stays put because of the bound.
				if ((cursor + pegRow[cursor]) < 15)
					cursor = cursor + pegRow[cursor];
				break;
			case RIGHT:
				// LEFT and RIGHT step through index order, so they wrap across row ends.
				if ((cursor + 1) < 15)
					cursor = cursor + 1;
				break;
			case Canvas.LEFT:
				if ((cursor - 1) >= 0)
					cursor = cursor - 1;
				break;
			case FIRE:
				message = "";
				// If we are making our first move, we have selected our first peg to remove from the board
				if (firstMove) {
					removePeg();
				} else {
					if (tempPeg == -1) {
						selectPeg();
					} else {
						movePeg();
					}
				}
				break;
			default:
				break;
			}
		}
		// Run the paint method.
		repaint();

	}

	private void drawPeg(Graphics g, int n, boolean flash) {
		if (flash) {
			g.drawImage(pegImages[3], (pegX[n]), (pegY[n]), Graphics.VCENTER
					| Graphics.HCENTER);
		} else if (pegState[n] == 0)
			g.drawImage(pegImages[0], (pegX[n]), (pegY[n]), Graphics.VCENTER
					| Graphics.HCENTER);
		else if (pegState[n] == 1)
			g.drawImage(pegImages[1], (pegX[n]), (pegY[n]), Graphics.VCENTER
					| Graphics.HCENTER);
		else if (pegState[n] == 2)
			g.drawImage(pegImages[2], (pegX[n]), (pegY[n]), Graphics.VCENTER
					| Graphics.HCENTER);
	}

	private void drawMessage(Graphics g, String s) {
		g.setColor(0); // black
		g.setFont(AppMidlet.bodyFont);
		g.drawString(s, 0, (canvasHeight - 15),
				Graphics.LEFT | Graphics.BOTTOM);
	}

	private void selectPeg() {
	
		// Did the player select a hole that has no peg?
		if (pegState[cursor] != 1) {
			message = "Illegal choice.";
		}

		else {
			// mark chosen peg as selected
			pegState[cursor] = 2;
			drawPeg(graphics, cursor, false);

			// record chosen peg as temporary variable
			tempPeg = cursor;
		}
	}

	private void movePeg() {
	
		// Did the player click on something other than an empty hole?
		if (pegState[cursor] != 0) {
			message = "Illegal choice.";
			pegState[tempPeg] = 1;
			drawPeg(graphics, tempPeg, false);
		} else {
			int tempPeg1 = -1;
			int peg1;
			int peg2;
			boolean legalMove;

			// Order the pegs so peg1 has the smaller index
			if (cursor < tempPeg) {
				peg1 = cursor;
				peg2 = tempPeg;
			} else {
				peg2 = cursor;
				peg1 = tempPeg;
			}
			
			legalMove = true;

			// Correct Move?
			if (pegRow[peg1] == pegRow[peg2] && (peg2 - peg1) == 2
					&& pegState[peg1 + 1] != 0) {
				tempPeg1 = peg1 + 1;
				pegState[tempPeg1] = 0;
				drawPeg(graphics, tempPeg1, false);
			} else if (((pegRow[peg1] * 2 + 1) == (peg2 - peg1))
					&& (pegState[peg1 + pegRow[peg1]] != 0)) {
				tempPeg1 = peg1 + pegRow[peg1];
				pegState[tempPeg1] = 0;
				drawPeg(graphics, tempPeg1, false);
								
			} else if (((pegRow[peg1] * 2 + 3) == (peg2 - peg1))
					&& (pegState[peg1 + pegRow[peg1] + 1] != 0)) {
				tempPeg1 = peg1 + pegRow[peg1] + 1;
				pegState[tempPeg1] = 0;
				drawPeg(graphics, tempPeg1, false);
			
			} else {
				message = "Illegal choice.";
				pegState[tempPeg] = 1;
				drawPeg(graphics, tempPeg, false);
				legalMove = false;
			}
				 
			// The origin is emptied and the landing hole filled only after the jumped peg is gone.
			if (legalMove){
				pegState[tempPeg] = 0;
				drawPeg(graphics, tempPeg, false);

				pegState[cursor] = 1;
				drawPeg(graphics, cursor, false);			
	
				// Game Over? (checks for all possible jumps in all directions for every piece)
				checkGameEnd();
											
			}
		}
		// Every attempt, legal or not, clears the selection.
		tempPeg = -1;
	}
	
	/**
	 * The game ends when no full hole can jump into any empty hole, and the rating goes by pegs
	 * left. At least one peg remains after a legal move. Five or more pegs count as Below Average.
	 */
	private void checkGameEnd(){
		int i,j;
		boolean jumpPossible = false;
		
		for (i = 0; i < 15; i++) {
			for (j = 0; j < 15; j++) {
				if (i != j && pegState[i] == 1 && pegState[j] == 0) {
					if (isJumpPossible(i,j)) {
						jumpPossible = true;
						break;
					}
				}
			}
			
			if (jumpPossible) break;
		}
		
		if (!jumpPossible) {
			int pegCount = 0;
			for (i = 0; i < 15; i++) {
				if (pegState[i] == 1) {
					pegCount++;
				}
			}

			// Set the message depending on how many pegs are left
			switch (pegCount) {
				case 1: {
					message = "Brainiac!";
					break;
				}
				case 2: {
					message = "Genius!";
					break;
				}
				case 3: {
					message = "Above Average";
					break;
				}
				case 4: {
					message = "Average";
					break;
				}
				default: {
					message = "Below Average";
					break;
				}
			}

			// Game over
			gameOver = true;
			// mainCommand leads back to the intro, and commandAction sets resumeFromMenu so no
			// high score is checked.
			addCommand(AppMidlet.mainCommand);

			if (hasMenuCommand) {
				removeCommand(AppMidlet.newCommand);
			}
			removeCommand(AppMidlet.continueCommand);
		}
	}
	
	// Checks whether a jump between the two given holes is possible
	private boolean isJumpPossible(int peg1, int peg2) {
		int tempPeg1 = -1;
		int tempPeg2 = -1;
		boolean isPossible = false;
		
		// Order the pegs so tempPeg1 has the smaller index
		if (peg1 < peg2) {
			tempPeg1 = peg1;
			tempPeg2 = peg2;
		} else {
			tempPeg2 = peg1;
			tempPeg1 = peg2;
		}
		
		// Correct Move?
		if (pegRow[tempPeg1] == pegRow[tempPeg2] && (tempPeg2 - tempPeg1) == 2) {
			isPossible = (pegState[tempPeg1 + 1] == 1);
		} else if (((pegRow[tempPeg1] * 2 + 1) == (tempPeg2 - tempPeg1))) {
			isPossible = (pegState[tempPeg1 + pegRow[tempPeg1]] == 1);
		} else if (((pegRow[tempPeg1] * 2 + 3) == (tempPeg2 - tempPeg1))) {
			isPossible = (pegState[tempPeg1 + pegRow[tempPeg1] + 1] == 1);
		}
		
		return isPossible;
	}
	
	private void removePeg() {
		// The first FIRE only empties the chosen hole, since every jump needs an empty landing
		// hole.
		pegState[cursor] = 0;
		drawPeg(graphics, cursor, false);
		firstMove = false;
	}

	protected void hideMenu() {
		super.hideMenu();
		if (hasMenuCommand) {
			removeCommand(AppMidlet.newCommand);
		}
		removeCommand(AppMidlet.newCommand);
	}
}

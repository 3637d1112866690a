package app.ui;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for game sprites.
 */
public abstract class Sprite implements LoopEntity {
	// Static sprite slots
	protected static Sprite[] sprites = new Sprite[2];
	/**
	 * Fixed slot tables shared by all sprites. addActive and addParticle fill the first null slot
	 * and drop the sprite when every slot is taken.
	 */
	protected static Sprite[] particles = new Sprite[20];
	/**
	 * Set by attachScreen, which must run before register or markHit.
	 */
	protected static BaseScreen screen;
	protected static int canvasWidth;
	protected static int canvasHeight;
	protected static int gameWidth,  gameHeight;

	// RNG used by all sprite objects.
	public static final Random random = new Random();
	protected Image image;

	// screen location and status fields
	protected int posX, posY;
	protected boolean active = false;
	protected boolean collided = false;

	// other fields
	protected int width,  height,  layer,  speed;
	protected int minSpeed = 1,  maxSpeed = 2;
	protected static int frame = 0;

	protected abstract void onActivate();
	protected abstract void draw(Graphics g);

	public abstract int getKind();

	/**
	 * Set the current frame counter.  This is set globally as all sprite
	 * objects are synchronized to the same frame.
	 * @param x		frame counter
	 */
	public static void setFrame(int x) {
		frame = x;
	}

	/**
	 * Reset the sprite's movement speed.
	 */
	public void resetSpeed() {
		speed = minSpeed;
	}

	/**
	 * Set the speed of the sprite.  If newSpeed falls out of our min/max range,
	 * then this call does nothing.
	 * @param newSpeed	the new speed
	 */
	public void setSpeed(int newSpeed) {
		if (newSpeed >= minSpeed && newSpeed <= maxSpeed)
			speed = newSpeed;
	}

	public void speedUp() {
		// speedUp and slowDown move one step at a time and stay within minSpeed..maxSpeed.
		if (speed < maxSpeed)
			speed++;
	}

	public void slowDown() {
		if (speed > minSpeed)
			speed--;
	}

	/**
	 * Get the draw layer of this object.
	 * @return The draw layer of this object
	 */
	public int getLayer() {
		return layer;
	}

	public void register() {
		screen.register(this);
	}

	/**
	 * Activate the sprite (enable for drawing and updates).
	 */
	public void activate() {
		active = true;
		// Clears any earlier hit so a reused sprite can be hit again; onActivate runs last.
		collided = false;
		onActivate();
	}

	/**
	 * Deactivate the sprite (disable drawing and updates).
	 */
	public void deactivate() {
		active = false;
	}

	/**
	 * Gets the activation state of the sprite.
	 * @return true if the sprite is active.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Gets the dead state (collision) state of the sprite.
	 * @return true if the sprite is collided.
	 */
	public boolean isDead() {
		return collided;
	}

	/**
	 * Tests whether this object contains a particular point.  Always returns
	 * false if the object has been hit.
	 * @param x	the x-coordinate to test
	 * @param y	the y-coordinate to test
	 * @return  true if the point is contained within this object's bounding box.
	 */
	public boolean containsPoint(int x, int y) {
		// Edges are inclusive, so the box spans width+1 by height+1 points. For example, posX 10
		// with width 4 accepts x from 10 through 14.
		return !collided && x >= posX && x <= posX + width &&
				y >= posY && y <= posY + height;
	}

	public boolean overlaps(int x, int y, int w, int h) {
		// Inclusive interval overlap on each axis: the start of one span lies inside the other. A
		// sprite that was hit never overlaps.
		return !collided && (
				(y >= posY && y <= posY + height ||
				posY >= y && posY <= y + h) &&
				(x >= posX && x <= posX + width ||
				posX >= x && posX <= x + w));
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	/**
	 * Marks this object as hit by a shot or collision.  The base class handler
	 * simply marks the object as dead (invalid) and notifies the screen.
	 */
	public void markHit() {
		// Set before notifying so the screen already sees the sprite as dead.
		collided = true;
		screen.onSpriteHit(this);	// perform notification
	}

	public void clearHit() {
		collided = false;
	}

	public static void addActive(Sprite spr) {
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i] == null) {
				sprites[i] = spr;
				break;
			}
		}
	}

	public static void addParticle(Sprite spr) {
		for (int i = 0; i < particles.length; i++) {
			if (particles[i] == null) {
				particles[i] = spr;
				break;
			}
		}
	}

	/**
	 * Attach sprites to a screen for screen dimension and game loop
	 * registration.
	 * @param gs	parent screen
	 */
	public static void attachScreen(BaseScreen gs) {
		screen = gs;
		canvasWidth = gs.getWidth();
		canvasHeight = gs.getHeight();
		gameWidth = gs.getGameWidth();
		gameHeight = gs.getGameHeight();
	}

	public static void clearAll() {
		// Empties both tables so later adds start again from slot 0.
		for (int i = 0; i < sprites.length; i++)
			sprites[i] = null;
		for (int i = 0; i < particles.length; i++)
			particles[i] = null;
	}

	public abstract void tick();
}

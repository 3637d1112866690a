package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Renders a simple line sprite.
 */
public class LineSprite extends Sprite {
	private int dirX = 0;
	private int dirY = 0;
	private int ageCounter = 0;
	private boolean wrapAround;
	private int color = AppMidlet.colorWhite;
	private int lineLength = 0;

	public LineSprite(boolean wrapAround) {
		this.wrapAround = wrapAround;
		// These bounds limit setSpeed and speedUp.
		minSpeed = 1;
		maxSpeed = 5;
	}

	/**
	 * Launch the sprite in a particular direction and position.
	 * @param x			starting X position
	 * @param y			starting Y position
	 * @param dirX		the change in X
	 * @param dirY		the change in y
	 */
	public void launch(int x, int y, int dirX, int dirY) {
		activate();
		ageCounter = 0;
		// The line starts one step ahead of the given point.
		posX = x + dirX;
		posY = y + dirY;
		this.dirX = dirX;
		this.dirY = dirY;
	}

	protected void onActivate() {
	}

	public void setLength(int length) {
		this.lineLength = length;
	}

	public void setColor(int c) {
		color = c;
	}

	public void tick() {
	}

	/**
	 * Update the position of the sprite.
	 * @param sprites		remaining active sprites on screen
	 */
	public void update(Sprite[] sprites) {
		if (!active)
			return;

		posX += dirX * speed;
		posY += dirY * speed;

		if (wrapAround) {
			// Use age counter to expire the line from screen
			if (ageCounter++ > 15) {
				deactivate();
				return;
			} else {
				// Wrap around the screen edges.
				if (posY > canvasHeight + 3)
					posY = 0;
				else if (posY < -3)
					posY = canvasHeight;
				// Like Y above, X wraps to the opposite side only after passing 3 pixels beyond an
				// edge.
				if (posX > canvasWidth + 3)
					posX = 0;
				else if (posX < -3)
					posX = canvasWidth;
			}
		} else {
			// Deactivate when leaving the screen.
			if (posY > canvasHeight || posY < 0 || posX > canvasWidth ||
				posX < 0) {
				deactivate();
			}
		}

		// Check collision detection against other sprites.
		for (int i = 0; i < sprites.length; i++) {
			// If we come into contact with another active sprite, deactivate
			// this one and mark the other as hit.
			if (sprites[i] != null && sprites[i].isActive()) {
				// Only the first sprite hit is marked. containsPoint ignores sprites that were
				// already hit.
				if (sprites[i].containsPoint(posX, posY)) {
					deactivate();
					sprites[i].markHit();
					break;
				}
			} 
		}
	}

	/**
	 * Draw the sprite on the screen.  This method does nothing if the object
	 * isn't active.
	 * @param g		graphics context
	 */
	public void draw(Graphics g) {
		if (!active)
			return;

		g.setColor(color);
		// The line runs lineLength direction steps ahead of the current position.
		g.drawLine(posX, posY, posX + dirX * lineLength, posY + dirY * lineLength);	
	}

	public int getKind() {
		return 0;	// n/a
	}
}

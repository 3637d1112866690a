package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Handles splash screen display.
 */
public class SplashCanvas extends Canvas implements Runnable {

	// Our background loader thread.
	private static Thread loaderThread;

	// images for loader.
	private static Image splashImage;
	private static Image barBuffer;
	private static Image loadingImage1;
	private static Image loadingImage2;

	private static final int fontHeight = AppMidlet.bodyFont.getHeight();

	protected final int canvasWidth = getWidth();
	protected final int canvasHeight = getHeight();

	private final AppMidlet midlet;
	private int progress = 0;
	private int total;

	static {
		// Load the image resource.
		try {
			splashImage = Image.createImage("/splash.png");
			loadingImage1 = Image.createImage("/loading1.png");
			loadingImage2 = Image.createImage("/loading2.png");
			barBuffer = Image.createImage(loadingImage1.getWidth(), loadingImage1.getHeight());
			barBuffer.getGraphics().drawImage(loadingImage1, 0, 0, Graphics.LEFT | Graphics.TOP);
		} catch (Exception e) {
		}
	}

	/**
	 * Creates a new splash screen.
	 * @param midlet		parent midlet object
	 * @param loaderLength	total number of progress steps
	 */
	public SplashCanvas(AppMidlet midlet, int loaderLength) {
		this.midlet = midlet;
		this.total = loaderLength;
	}

	/**
	 * Updates the progress for the splash screen.  A progress of 0 indicates
	 * nothing completed yet.
	 *
	 * @param progress		0..this.total
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		repaint();
		serviceRepaints();
	}

	protected void paint(Graphics g) {
		// Erase the screen.
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, canvasWidth, canvasHeight);

		// Draw the splash screen.
		g.drawImage(
				splashImage,
				canvasWidth / 2,
				canvasHeight / 2,
				Graphics.VCENTER | Graphics.HCENTER);

		// Optionally draw the progress meter.
		if (total > 1) {
			Graphics g1 = barBuffer.getGraphics();
			g1.setClip(0, 0, barBuffer.getWidth(), barBuffer.getHeight());
			// Redraws the empty bar, then draws the full bar clipped to the completed fraction.
			// For width 80, progress 3 and total 4, that is 60 pixels.
			g1.drawImage(loadingImage1, 0, 0, Graphics.LEFT | Graphics.TOP);
			g1.setClip(0, 0, (barBuffer.getWidth() * progress) / total, barBuffer.getHeight());
			g1.drawImage(loadingImage2, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(
					barBuffer,
					canvasWidth / 2,
					canvasHeight - (barBuffer.getHeight()),
					Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	protected void showNotify() {
		// The static guard starts only one loader even if showNotify is called again.
		if (loaderThread == null) {
			loaderThread = new Thread(this);
			loaderThread.start();
		}
	}

	public void run() {
		long t1 = System.currentTimeMillis();
		// init runs on this thread, and its time counts toward the three seconds.
		midlet.init();
		// Keep the splash screen up for at least three seconds.
		while (3000L - (System.currentTimeMillis() - t1) > 0L) {
			Thread.yield();
		}
		// Cleared before the screen switch, so a later showNotify can start another loader.
		// Brainiac.init builds its screen only once.
		loaderThread = null;
		midlet.setScreen(null, true);
	}
}

/*
 * Starts the peg game: sets startMenuIndex before base startup, then installs one PegScreen as
 * root screen.
 */
import app.ui.AppMidlet;

public class Brainiac extends AppMidlet {

	protected void startApp() {
		startMenuIndex = 0;
		super.startApp();
	}

	public synchronized void init() {
		// The null check means repeated init calls keep the first PegScreen instead of building
		// another.
		if (rootScreen == null) {
			setRootScreen(new PegScreen(this));
		}
	}

	public String getAppName() {
		return "Brainiac";
	}

}

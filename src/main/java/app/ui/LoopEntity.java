package app.ui;

// Object that the game loop updates once every frame
public interface LoopEntity {

	// Called by the game loop on every frame
	public void tick();
}

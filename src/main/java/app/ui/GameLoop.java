package app.ui;

// General loop for the primary game logic
public class GameLoop extends Thread {
	
	// Array and tick target
	private final LoopEntity[] tasks=new LoopEntity[20];
	/**
	 * Must be set before the thread starts; it is ticked every frame, even while paused.
	 */
	private LoopEntity entity;

	// Stop flag
	private volatile boolean stop=false;

	// Pause flag
	private volatile boolean paused=false;
	
	// Milliseconds per frame
	private long frameDelay=75L;
	
	// Milliseconds to wait before the loop starts
	private final long startDelay;
	
	// Creates a new general loop
	public GameLoop(int startDelay, int frameDelay) {
		this.startDelay=startDelay;
		this.frameDelay=frameDelay;
	}
	
	// Sets the entity for the ticking process
	public void setTickTarget(LoopEntity entity) {
		this.entity = entity;
	}
	
	// Adds a new entity to the loop
	public boolean addTask(LoopEntity task) {
		
		// Scan for an empty position
		for(int j=0; j<tasks.length; j++)
			if(tasks[j]==null) {
				// At most 20 tasks; a task added twice is ticked twice per frame.
				tasks[j]=task;
				return true;
			}
		
		// Return false if not found
		return false;
	}
	
	// Stops the loop
	public void stopLoop() {
		stop=true;
	}
	
	public void setFrameDelay(long delay) {
		frameDelay = delay;
	}
	
	// Pauses the loop
	public void setPaused(boolean paused) {
		this.paused=paused;
	}
	
	public void run() {
		
		// Takes the given sleep interval
		try {
			Thread.sleep(startDelay);
		}
		catch(Exception e) {

		}
		
		// Breaks when stop is true
		while(!stop) {
			
			// Marks the starting moment
			long time=System.currentTimeMillis();

			// Force the entities to iterate, if paused is false
			if(!paused) {
				
				// Loop through the entities
				for(int j=0; j<tasks.length; j++) {
					
					if(tasks[j]!=null) {
						tasks[j].tick();
					}
					
					// Frees the processor for other threads
					Thread.yield();
				}
			}
			
			// Always tick
			entity.tick();
			
			// Sleep the time left from the interval minus the execution of the loop
			long sleepTime=frameDelay-(System.currentTimeMillis()-time);
		
			// Frame time is measured from before the ticks: with 75 ms frames and 20 ms of work it
			// sleeps 55 ms; an overrun starts the next frame at once.
			if(sleepTime>0) {
		
				try {
					Thread.sleep(sleepTime);
				} 
				catch (InterruptedException e) {
				}
			}
		}
	}
}

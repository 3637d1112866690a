package app.ui;

import java.io.InputStream;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// Base midlet of the games
//
// The midlet:
//  *Creates the commands and the main menu
//  *Manages displayable screens and history
//  *Loads the default strings, help and about texts
public abstract class AppMidlet extends MIDlet {

	// Command shortcuts
	public static Command exitCommand;
	/**
	 * All commands stay null until startApp has run, so screens that add them must be built after
	 * it.
	 */
	public static Command helpCommand;
	public static Command newCommand;
	public static Command continueCommand;
	public static Command okCommand;
	public static Command scoreCommand;
	public static Command aboutCommand;
	public static Command mainCommand;
	public static Command backCommand;
	
	// String constants
	public static String startLabel;
	/**
	 * Labels are filled from defaults.txt by loadDefaults; a key missing from the file leaves its
	 * label null.
	 */
	public static String readyLabel;
	public static String exitLabel;
	public static String helpLabel;
	public static String scoreLabel;
	public static String aboutLabel;
	public static String continueLabel;
	public static String newLabel;
	public static String mainLabel;
	public static String prevLabel;
	public static String highscoresLabel;
	public static String enterScoreLabel;
	public static String enterNameLabel;
	
	// Constants for the text file format
	private static final byte lineFeed=10;
	private static final byte carriageReturn=13;
	
	// Start menu item that is currently selected
	protected static int startMenuIndex=0;

	// Zero constant
	public static final int zero=0;

	// Global colors
	public static final int colorWhite=0xffffff;
	public static final int colorRed=0xff0000;
	public static final int colorGreen=0x00ff00;
	public static final int colorBlue=0x0000ff;
	public static final int colorGold=0xFFCC33;
	public static final int colorYellow=0xFFFC11;
	public static final int colorGray=0x808080;

	// Global anchors
	public static final int anchorTopLeft=Graphics.LEFT | Graphics.TOP;
	public static final int anchorTopRight=Graphics.RIGHT | Graphics.TOP;
	public static final int anchorTopCenter=Graphics.HCENTER | Graphics.TOP;
	public static final int anchorCenter=Graphics.HCENTER | Graphics.VCENTER;
	public static final int anchorBottomCenter=Graphics.HCENTER | Graphics.BOTTOM;

	// Global fonts
	public static final Font bodyFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font titleFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	// Menu displayable
	protected static SplashCanvas mainMenu;
	
	// Reference to the display
	protected final Display display=Display.getDisplay(this);
	
	// Displayables history
	protected final Stack history=new Stack();
	protected BaseScreen rootScreen;
	/**
	 * historyEnabled holds the push flag of the last setScreen call and decides whether the screen
	 * shown then is pushed when it is replaced.
	 */
	protected boolean historyEnabled=true;
	
	// Help and about lines
	protected String helpLines[];
	protected String aboutLines[];

	// Startup code, to be implemented at the subclasses
	public abstract void init();
	
	// Application name
	public abstract String getAppName();
	
	// Implementation of MIDlet startApp
	protected void startApp() {

		// Starts only once
		if(mainMenu==null) {
			
			// Loads the default file
			loadDefaults();

			// All our commands
			exitCommand=new Command(exitLabel, Command.EXIT, 6);
			// The labels come from loadDefaults above, so the commands must be created after it.
			backCommand=new Command(prevLabel, Command.BACK, 2);
			helpCommand=new Command(helpLabel, Command.HELP, 2);
			scoreCommand=new Command(scoreLabel, Command.HELP, 3);
			aboutCommand=new Command(aboutLabel, Command.HELP, 4);
			newCommand=new Command(newLabel, Command.SCREEN, 1);
			continueCommand=new Command(continueLabel, Command.SCREEN, 1);
			mainCommand=new Command(mainLabel, Command.SCREEN, 1);
			
			// The OK command to close alert screens
			okCommand=new Command("OK", Command.OK, 1);

			// Creates the main menu
			mainMenu=new SplashCanvas(this, startMenuIndex);
			// Nothing is shown yet, so nothing is pushed; false keeps the menu itself off the
			// stack when the next screen replaces it.
			setScreen(mainMenu, false);
			selectMenu(0);
		}
	}
	
	// Sets the displayable at the bottom of the stack
	public synchronized void setRootScreen(BaseScreen s) {

		// Only takes it the first time
		if(rootScreen==null) {
			// rootScreen must be set before the files load, because expandKeys asks it for key
			// names.
			rootScreen=s;
			System.gc();
			
			// Load the help and about lines
			helpLines=loadFile("/help.txt");
			aboutLines=loadFile("/about.txt");

			System.gc();
		}
	}
	
	// Selects an option in the main menu
	public void selectMenu(int index) {

		// Sets the menu progress
		mainMenu.setProgress(index);
	}

	// Gets the current screen
	public Displayable getCurrentScreen() {
		return display.getCurrent();
	}
	
	// Sets the current screen
	// Also adds the current screen to the stack
	public void setScreen(Displayable next, boolean push) {
		
		// If there's nothing to set, return to the root screen
		if(next==null) {
			next=rootScreen;
			// A null request shows the root screen without pushing the current one, and the root
			// will be pushed when it is left.
			push=true;
		}

		// Don't push message screens
		else if(!(next instanceof Alert)) {	  
			
			// Save the current screen
			Displayable current=display.getCurrent();
			
			// If the current screen is null, this might be startUp time
			if(current!=null && historyEnabled) {
				// Example: setScreen(A, true) then setScreen(B, false) pushes A; a following
				// setScreen(C, ...) does not push B. When the next screen is an Alert, the current
				// one is not pushed.
				history.push(current);
			}
		}

		// Sets the next screen
		display.setCurrent(next);

		// Preserve the history flag for the next setting
		historyEnabled=push;
	}
	
	// Returns to the previous screen in the stack, 
	// or to the root screen if the stack is empty
	public void goBack() {
		
		Displayable back=null;
		
		// If the stack is empty use rootScreen
		if(history.empty()) {
			back=rootScreen;
		}
		
		// Pull from the stack
		else {
			back=(Displayable)history.pop();
		}

		// Set the next screen
		display.setCurrent(back);
		
		// When going back we'll set the history flag
		historyEnabled=true;
	}
	
	// Pauses the app
	protected void pauseApp() {
		// Nothing so far
	}
	
	/**
	 * Requires setRootScreen to have been called. Clearing the static mainMenu lets a later
	 * startApp build everything again.
	 */
	protected void destroyApp(boolean unconditional) {
				
		// Terminate the root screen
		rootScreen.restart();
		rootScreen=null;
		
		// Terminate the application
		mainMenu=null;
		notifyDestroyed();
	}
	
	// Quits the application
	public void quit() {
		destroyApp(true);
	}
	
	// Returns true if the display is color 
	public boolean isColor() {
		return display.isColor();
	}
	
	// File lines loader
	private String[] loadFile(String name) {

		// Reads at most 1000 bytes in one read and keeps at most 30 lines. Any exception, such as
		// a missing resource or a 31st line, is printed and the lines gathered so far are
		// returned.
		System.out.println("loadFile "+name);
		
		// Max number of lines for the file
		String lines[]=new String[30];
		
		// Number of lines in the file
		int k=0;

		// We will read all bytes in the file
		try {
			
			// Opens a stream with the file name
			InputStream is=getClass().getResourceAsStream(name);
			
			// Reads all bytes
			byte data[]=new byte[1000];
			int bytesinfile=is.read(data);
			is.close();
			
			// Each line starts where the previous one ended
			int offset=-1;
			// offset is the index of the last line feed, so each line starts at offset+1.
			int nextlineat=0;
			
			// Until there are no more lines to read
			while(true) {
				
				// Position where the next line will be terminated
				nextlineat=findLineEnd(data, offset+1); 
				
				// If it's out of limits, we have finished our file
				if(nextlineat>bytesinfile || nextlineat==-1) {
					
					// Converts the last bytes into a line, including carriage return
					lines[k]=expandKeys(new String(data, offset+1, bytesinfile-(offset+1))).trim();
					
					// If the text inside is <END>, we don't take it
					if(!lines[k].startsWith("<END>")) k++;

					// trim also strips the carriage return left by CR LF line ends.
					break;
				}
				
				// If we're not at the end, make the line from the bytes
				lines[k]=expandKeys(new String(data, offset+1, nextlineat-(offset+1))).trim();
				
				// If the text inside is <END>, we finalize
				if(lines[k].startsWith("<END>")) {
					// A line starting with <END> ends the file; it and all later lines are
					// dropped.
					break;
				}

				// An increase the line count
				k++;

				// Finally set the new offset for the next line
				offset=nextlineat;
			}
		}
		catch(Exception ex) {
			
			// Prints the error
			System.out.println(ex);
		}

		// Creates the resulting array with the current size
		String tmp[]=new String[k];

		// Loops and adds each line
		for(int i=0; i<k; i++) {
			tmp[i]=lines[i];
		}
		
		// Returns the array
		return tmp;
	}
	
	// Finds the position of the next line feed in an array of bytes
	private int findLineEnd(byte[] data, int start) {
		
		// Size of the array
		int size=data.length;
		
		// Until the end of the array
		for(int i=start; i<size; i++) {
			
			// Marks the byte that has the line feed
			if(data[i]==lineFeed) {
				return i;
			}
		}
		
		// Returns not found
		return -1;
	}
	
	// Converts {A}, {B}, {C} and {D} in keys instead
	// This method is used to display platform-specific texts
	private String expandKeys(String source) {

		// Replacement string
		String tmp=source;
		
		// Breaks when no keys left
		while(true) {

			// Replaces one placeholder per pass and scans again from the start, so every
			// occurrence is replaced, all {A} before any {B}. Needs rootScreen to be set. Example:
			// "Fire {A}" becomes "Fire " plus the name of the GAME_A key.
			int place;
			
			// Expand the A key
			if((place=tmp.indexOf("{A}"))!=-1) {
				String ks=rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.GAME_A));
				tmp=tmp.substring(0, place)+ks+tmp.substring(place+3);
			}

			// Expand the B key
			else if((place=tmp.indexOf("{B}"))!=-1) {
				String ks=rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.GAME_B));
				tmp=tmp.substring(0, place)+ks+tmp.substring(place+3);
			}
			
			// Expand the C key
			else if((place=tmp.indexOf("{C}"))!=-1) {
				String ks=rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.GAME_C));
				tmp=tmp.substring(0, place)+ks+tmp.substring(place+3);
			}

			// Expand the D key
			else if((place=tmp.indexOf("{D}"))!=-1) {
				String ks=rootScreen.getKeyName(rootScreen.getKeyCode(Canvas.GAME_D));
				tmp=tmp.substring(0, place)+ks+tmp.substring(place+3);
			}
			
			// No more keys to parse
			else {
				break;
			}
		}

		return tmp;
	}
	
	// Returns the lines for the help screen
	public String[] getHelpLines() {
		return helpLines;
	}
	
	// Returns the lines for the about screen
	public String[] getAboutLines() {
		return aboutLines;
	}
	
	// This little method loads the default strings from a text file
	private void loadDefaults() {
		
		try {
			
			// Opens a stream with the file name
			InputStream is=getClass().getResourceAsStream("/defaults.txt");
			
			// Reads all bytes
			byte data[]=new byte[1000];
			// The byte count is not kept: the last line runs to the end of the 1000-byte buffer,
			// and its unused zero bytes are removed by the trim in parseDefault.
			is.read(data);
			is.close();
			
			// Each line starts where the previous one ended
			int offset=-1;
			int nextlineat=0;
			
			// Until there are no more lines to read
			while(true) {
				
				// Position where the next line will be terminated
				nextlineat=findLineEnd(data, offset+1); 
				
				// If it's out of limits, we have finished our file
				if((nextlineat==-1)) {
					
					// Converts the rest of the buffer into a line
					parseDefault(new String(data, offset+1, data.length-(offset+1)));
					break;
				}
				
				// If we're not at the end, make the line from the bytes
				parseDefault(new String(data, offset+1, nextlineat-(offset+1)));
				
				// Finally set the new offset for the next line
				offset=nextlineat;
			}
		}
		catch(Exception ex) {
			
			// Prints the error
			System.out.println(ex);
		}
	}

	// Reads a line and apply it as a default setting
	private void parseDefault(String line) {
		
		// Trims the line
		String def=line.trim();
		
		// Drop if the line is blank
		if(def.equals("")) return;
		
		// We read the equal sign and the value
		int eqsign=def.indexOf('=');
		
		// Lines without '=' are ignored.
		if(eqsign==-1) return;
		
		// Only the first '=' splits, so values may contain '='. Keys are trimmed and upper-cased:
		// "exit = Quit" sets EXIT to "Quit".
		String variable=def.substring(0, eqsign).trim().toUpperCase();
		String value=def.substring(eqsign+1).trim();
		
		// Sets the correct variable
		if(variable.equals("START")) {
			startLabel=value;
		}
		
		else if(variable.equals("READY")) {
			readyLabel=value;
		}
		
		else if(variable.equals("EXIT")) {
			exitLabel=value;
		}
		
		else if(variable.equals("HELP")) {
			helpLabel=value;
		}
		
		else if(variable.equals("SCORE")) {
			scoreLabel=value;
		}
		
		else if(variable.equals("NEW")) {
			newLabel=value;
		}
		
		else if(variable.equals("CONT")) {
			continueLabel=value;
		}
		
		else if(variable.equals("ABOUT")) {
			aboutLabel=value;
		}
		
		else if(variable.equals("MAIN")) {
			mainLabel=value;
		}
		
		else if(variable.equals("PREV")) {
			prevLabel=value;
		}
		
		else if(variable.equals("HIGHSCORES")) {
			highscoresLabel=value;
		}
		
		else if(variable.equals("ENTERSCORE")) {
			enterScoreLabel=value;
		}
		
		else if(variable.equals("ENTERNAME")) {
			enterNameLabel=value;
		}
		
		// Pass this default to the subclasses
		else {
			// Unknown keys reach subclasses already upper-cased, during startApp and before any
			// command exists.
			handleOption(variable, value);
		}
	}
	
	// Handles an option not known to this class
	// This method is to be overriden by the subclasses
	protected void handleOption(String key, String value) {
		// nothing to do here
	}
}

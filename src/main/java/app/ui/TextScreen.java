package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Screen to display a text with optional background image
public class TextScreen extends Canvas implements CommandListener {
	
	protected final AppMidlet midlet;
	
	// Width and height of the screen
	protected final int width=getWidth();
	/**
	 * Both sizes are read once, when the object is built, so later changes to the canvas size do
	 * not reach the background or the wrapping.
	 */
	protected final int height=getHeight();
	
	// Image on the background
	private Image background;
	
	// Title of the screen
	private String title;
	
	// Array of description lines
	private String lines[];
	private int linescount;
	
	// Current scroll offset
	private int offset;
	
	// Creates a new text screen
	//  midlet - the midlet that has created this screen
	//  title - a string of text with the title of the screen in the upper area
	//  text - an array of strings, each one representing a line of text
	//  image - (optional) an image drawn at the center of the background
	public TextScreen(AppMidlet midlet, String title, String[] text, Image image) {
		
		// Stores the midlet
		this.midlet=midlet;

		// Creates a blank background image
		background=Image.createImage(width, height);

		// Flood fill with white
		Graphics g=background.getGraphics();
		g.setColor(AppMidlet.colorWhite);
		g.fillRect(0, 0, width, height);

		// Draws the image centered on the background
		if(image!=null) {
			g.drawImage(image, width/2, height/2, AppMidlet.anchorCenter);
		}
		
		// Sets the title of the screen
		this.title=title;

		// Creates a line array ten times the size of the text
		lines=new String[text.length*10];
		// The array holds ten display lines per input line overall; if wrapping needs more,
		// storing throws ArrayIndexOutOfBoundsException. k is the next free slot.
		int k=0;
		
		// Reformat the text
		for(int i=0; i<text.length; i++) {
			
			// We add line by line, breaking each line that's longer than the screen
			if(AppMidlet.bodyFont.stringWidth(text[i])>width) {
				// wrapText writes from slot k and returns how many lines it filled, always at
				// least one.
				k+=wrapText(text[i], lines, k, width);
			}
			
			// Short lines are added as they are
			else {
				lines[k++]=text[i];
			}
		}

		// Stores the number of lines in the resulting array
		linescount=k;

		// Adds the back command and sets the command listener
		addCommand(AppMidlet.backCommand);
		setCommandListener(this);
	}
	
	protected void paint(Graphics g) {

		// Draws the background
		g.drawImage(background, width/2, height/2, AppMidlet.anchorCenter);

		// Writes the title at the top
		g.setFont(AppMidlet.titleFont);
		g.setColor(0, 0, 0);
		g.drawString(title, width/2, AppMidlet.zero, AppMidlet.anchorTopCenter);
		
		// Writes all lines, with the current offset
		g.setFont(AppMidlet.bodyFont);

		int lineheight=AppMidlet.bodyFont.getHeight();
		int y=AppMidlet.titleFont.getHeight();
		
		// Loop through the lines
		for(int i=offset; i<linescount; i++) {
			
			// Draws the line
			g.drawString(lines[i], AppMidlet.zero, y, AppMidlet.anchorTopLeft);
			// The check comes after drawing, so the last line drawn may extend past height-10.
			y+=lineheight;
			
			// Breaks if we have reached the screen limit
			if(y>height-10) break;
		}
	}

	// This method is used to break long lines into multiple lines
	//  source - The original long String
	//  target - The resulting line array
	//  start - Where to start writing the resulting array
	//  width - Width in pixels of the viewport
	public static int wrapText(String source, String target[], int start, int width) {

		// We read word by word
		
		String line="";						// Current line
		// Words keep their trailing space, since each substring runs up to and including the
		// space. A line takes words while its width stays strictly below the limit, and an empty
		// line takes its first word whatever its width. Example: "ab cd" gives the words "ab " and
		// "cd".
		int linewidth=0;					// Width of the current line
		int lastposition=-1;				// Position of the last used word
		int k=0;							// Index of the target to write
		// When no space is left, the last word runs to the final character and the loop ends after
		// it.
		boolean last=false;					// If we are at the last word
		
		// Breaks once all words have been read
		while(!last) {
			
			// Position of the next word in the source string
			int nextposition=source.indexOf(' ', lastposition+1);
			
			// We are at the last word
			if(nextposition==-1) {
				
				// Next position goes to the end
				nextposition=source.length()-1;

				// Break at the end
				last=true;
			}
			
			// Gets the string from last to nextposition
			String nextword=source.substring(lastposition+1, nextposition+1);
			
			// Horizontal length of the string
			int nextwidth=AppMidlet.bodyFont.stringWidth(nextword);
			
			// New last position
			lastposition=nextposition;
			
			// If we haven't reached the end of the length
			if(linewidth+nextwidth<width || line.length()==0) {
				
				// Add the word
				line=line+nextword;
				linewidth+=nextwidth;
			}
			
			// We've reached the length limit
			else {
				
				// Saves the line to the target
				target[start+k++]=line;
				
				// New line space
				line=nextword;
				// The word that did not fit opens the next line.
				linewidth=nextwidth;
			}
		}
		
		// Adds the last line to the array
		target[start+k++]=line;
		return k;
	}
	
	protected void keyPressed(int keycode) {
		switch(getGameAction(keycode)) {

		// Up arrow -> scroll up
		case Canvas.UP:

			// Scrolling is available only if the scroll offset is positive
			if(offset>0) {
				offset--;
			}

			break;
			
		// Down arrow -> scroll down
		case Canvas.DOWN:

			// Scrolling is available only if there are more lines
			if(offset<linescount-4) {
				// Offset stops at linescount-4, so the last screen still starts four lines before
				// the end; with four or fewer lines there is no scrolling down.
				offset++;
			}

			break;
		}

		// Refresh the whole screen
		repaint();
		// Waits until the repaint has been painted before returning.
		serviceRepaints();
	}

	public void commandAction(Command c, Displayable d) {

		// The back command returns to the previous displayable
		if(c==AppMidlet.backCommand) {
			midlet.goBack();
		}
	}
}

package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Screen to display a table with rows and columns
public class TableScreen extends Canvas implements CommandListener {
	
	protected final AppMidlet midlet;
	
	// Width and height of the screen
	protected final int width=getWidth();
	protected final int height=getHeight();
	
	// Image on the background
	private Image background;
	
	// Title of the screen
	private String title;
	
	// Table rows, column positions and number of rows
	private String rows[][];
	private int columnsX[];
	private int rowscount;
	
	// Current scroll offset
	private int offset;
	
	public TableScreen(AppMidlet midlet, String title, String[][] rows, Image image) {
		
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

		// Stores the rows
		this.rows=rows;
		// rows must hold at least one row; the column count comes from rows[0], and every row
		// needs at least that many cells.
		this.rowscount=rows.length;
		
		// Calculates the length of every position
		int cols=rows[0].length;
		// Entry j is the left x of column j; entry cols ends up near the right edge.
		columnsX=new int[cols+1];
		columnsX[0]=0;
		
		// Loops through the rows
		for(int i=0; i<rows.length; i++) {
			
			// Loops through the columns
			for(int j=0; j<cols; j++) {
				
				// Measures column positions
				columnsX[j+1]=Math.max(columnsX[j+1], AppMidlet.bodyFont.stringWidth(rows[i][j]));
			}
		}

		// Make each column position the sum of the max lengths
		for(int i=1; i<=cols; i++) {
			// Prefix sums turn widths into edges, e.g. widths 20 and 30 give [0, 20, 50].
			columnsX[i]+=columnsX[i-1];
		}
		
		// Calculate an horizontal space between columns
		int space=Math.max(3, (width-columnsX[cols]) / cols);
		
		// Adds the spaces to the columns
		for(int i=1; i<=cols; i++) {
			// Column i moves right by i gaps. With width 176 the gap is (176-50)/2 = 63, giving
			// [0, 83, 176]. Tables wider than the screen still get 3-pixel gaps and run past the
			// right edge.
			columnsX[i]+=space*i;
		}
		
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

		// Reference vars
		int cols=rows[0].length;
		int lineheight=AppMidlet.bodyFont.getHeight();
		int y=AppMidlet.titleFont.getHeight();
		
		// Loop through the lines
		for(int i=offset; i<rowscount; i++) {
			
			// Draws the line
			for(int j=0; j<cols; j++) {
				g.drawString(rows[i][j], columnsX[j], y, AppMidlet.anchorTopLeft);
			}
			
			y+=lineheight;
			
			// Breaks if we have reached the screen limit
			if(y>height-10) break;
		}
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
			if(offset<rowscount-4) {
				// As in TextScreen, the last screen starts four rows before the end.
				offset++;
			}

			break;
		}

		// Refresh the whole screen
		repaint();
		serviceRepaints();
	}

	public void commandAction(Command c, Displayable d) {

		// The back command returns to the previous displayable
		if(c==AppMidlet.backCommand) {
			midlet.goBack();
		}
	}
}

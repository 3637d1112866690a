package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Handles score entry and high score display.
 */
public class HighScoreScreen implements CommandListener {

	private final AppMidlet midlet;
	/**
	 * Ten rows of rank label, score text and name. Rank labels are never stored.
	 */
	private final String[][] scores = new String[10][3];
	private Form form;
	private TextField nameField;
	private TableScreen scoreList = null;
	private int pendingScore = 0;

	public HighScoreScreen(AppMidlet midlet) {

		this.midlet = midlet;

		// Create name entry form.
		form = new Form(AppMidlet.enterScoreLabel);
		// Accepts names up to 15 characters with any input.
		nameField = new TextField(AppMidlet.enterNameLabel, "", 15, TextField.ANY);
		form.append(nameField);
		form.addCommand(AppMidlet.okCommand);

		// Load score database.
		fillDefaults();
		load();

		// Create score list table.
		scoreList = new TableScreen(
				midlet,
				AppMidlet.highscoresLabel,
				scores,
				BaseScreen.backgroundImage);
	}

	// Fill the table with empty default entries.
	private void fillDefaults() {
		for (int i = 0; i < 10; i++) {
			scores[i][0] = (i + 1) + ".";
			scores[i][1] = "      ";
			scores[i][2] = "            ";
		}
	}

	// Load the data from storage or use default if not available.
	private void load() {
		RecordStore rms = null;
		try {
			rms = openStore();
			// Only record 1 is read. A missing store or record leaves the defaults in place.
			byte[] bytes = rms.getRecord(1);
			parseScores(new String(bytes));
		} catch (Exception e) {
			System.out.println(e);
		} finally {
			closeStore(rms);
		}
	}

	// Parse the scores from the string representation.
	private void parseScores(String sscores) {
		try {
			int start = 0;
			for (int i = 0; i < 10; i++) {
				// Record 1 holds 20 tab-terminated fields, score then name for each row. Any
				// missing tab resets the whole table to defaults.
				int end = sscores.indexOf('\t', start);
				scores[i][1] = sscores.substring(start, end).trim();
				start = end + 1;
				end = sscores.indexOf('\t', start);
				scores[i][2] = sscores.substring(start, end).trim();
				start = end + 1;
			}
		} catch (Exception e) {
			fillDefaults();
			System.out.println(e);
		}
	}

	/**
	 * Check the score to see if it contains a new high score.
	 * @param score		current score
	 */
	public void checkScore(int score) {
		int oldScore = 0;
		try {
			// A blank or non-numeric slot counts as 0, so any positive score beats an unfilled
			// table. A score of 0 never qualifies.
			oldScore = Integer.parseInt(scores[9][1]);
		} catch (Exception e) {
		}
		if (oldScore < score) {
			pendingScore = score;
			form.setCommandListener(this);
			midlet.setScreen(form, false);
		} else {
			midlet.setScreen(scoreList, false);
		}
	}

	public void commandAction(Command cmd, Displayable source) {
		if (source == form) {
			insertScore(nameField.getString(), pendingScore);
			midlet.setScreen(scoreList, false);
		} else if (source == scoreList) {
			midlet.goBack();
		}
	}

	// Serialize the score table for storage.
	private String serialize() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 10; i++) {
			sb.append(scores[i][1]);
			// Tabs separate the fields, so names must not contain tabs.
			sb.append('\t');
			sb.append(scores[i][2]);
			sb.append('\t');
		}
		return sb.toString();
	}

	// Insert new high score at selected location.
	private void insertScore(String name, int newScore) {
		int highScoreId = -1;
		for (int i = 0; i < 10; i++) {
			int currScore = 0;
			try {
				currScore = Integer.parseInt(scores[i][1]);
			} catch (Exception e) {
			}
			// A new score must be strictly greater, so ties keep the older entry above it.
			if (currScore < newScore) {
				highScoreId = i;
				break;
			}
		}
		if (highScoreId == -1) {
			return;	// score is not large enough to save
		}

		// Shifts the lower rows down one place, and the 10th entry drops off.
		for (int i = 9; i > highScoreId; i--) {
			scores[i][1] = scores[i - 1][1];
			scores[i][2] = scores[i - 1][2];
		}
		scores[highScoreId][1] = newScore + "";
		scores[highScoreId][2] = name;
		RecordStore rms = null;
		try {
			rms = openStore();
			byte[] bytes = serialize().getBytes();
			// The first save adds record 1, later saves replace it.
			if (rms.getNumRecords() == 0)
				rms.addRecord(bytes, 0, bytes.length);
			else
				rms.setRecord(1, bytes, 0, bytes.length);
		} catch (Exception e) {
			System.out.println(e);
		} finally {
			closeStore(rms);
		}
	}

	// Close the record store, if it was opened.
	private void closeStore(RecordStore rms) {
		try {
			if (rms != null)
				rms.closeRecordStore();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// Open the record store for access.
	private RecordStore openStore() throws Exception {
		// There is one store per app name, created if missing.
		return RecordStore.openRecordStore(
				midlet.getAppName() + "-hsdb",
				true);
	}
}

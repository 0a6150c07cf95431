/*
 * Shows the state of the open database in three stacked labels: its folder, the sizes from the
 * index's read connection and the state of its updates. Each call to updateStatus fetches the
 * index from the search manager again, so it shows whatever index is open then.
 */
package alromex.gui.database;

import alromex.gui.Utilities;
import alromex.sgf.database.DbConnection;
import alromex.sgf.database.DbStatus;
import alromex.sgf.database.Indexer;

import java.text.DateFormat;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the state of the open database: its folder, its size and its updates.
 */
public class DatabaseStatus extends JPanel {

	private static final String BUNDLE = "alromex/text/EditText";

	/** Creates new form DatabaseStatus */
	public DatabaseStatus() {
		initComponents();
	}

	/**
	 * Each label starts as one space so the grid rows keep their text height before the first
	 * update.
	 */
	private void initComponents() {
		pathLabel = new JLabel(" ");
		sizeLabel = new JLabel(" ");
		updateLabel = new JLabel(" ");

		setLayout(new java.awt.GridLayout(0, 1));
		add(pathLabel);
		add(sizeLabel);
		add(updateLabel);
	}

	private static String text(String key, Object arg) {
		return MessageFormat.format(Utilities.getString(BUNDLE, key), new Object[] { arg });
	}

	/**
	 * Show the state of the database.
	 * @param dbPath folder of the database
	 */
	public void updateStatus(String dbPath) {
		pathLabel.setText(text("DBSTATUS_PATH", dbPath));
		Indexer inx = SearchManager.getSearchManager().getIndex();
		DbConnection conn = inx == null ? null : inx.getUiReadConnection();
		DbStatus s = conn == null ? null : conn.dbStat();
		// Having no open index, no read connection or no statistics all give the same no-database
		// text and a blank update line.
		if (s == null) {
			sizeLabel.setText(Utilities.getString(BUNDLE, "DBSTATUS_NONE"));
			updateLabel.setText(" ");
			return;
		}
		sizeLabel.setText(MessageFormat.format(Utilities.getString(BUNDLE, "DBSTATUS_SIZE"), new Object[] {
				s.sizes[0], s.sizes[1], s.sizes[2] }));
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		// A running update (second date set) is shown first; otherwise an update counts as needed
		// when the first flag is set or the third date is missing, and only then is the last
		// update time shown.
		if (s.dates[1] != null) {
			updateLabel.setText(text("DBSTATUS_RUNNING", df.format(s.dates[1])));
		} else if (s.bstat[0] || s.dates[2] == null) {
			updateLabel.setText(Utilities.getString(BUNDLE, "DBSTATUS_NEEDED"));
		} else {
			updateLabel.setText(text("DBSTATUS_UPDATED", df.format(s.dates[2])));
		}
	}

	private JLabel pathLabel;
	private JLabel sizeLabel;
	private JLabel updateLabel;
}

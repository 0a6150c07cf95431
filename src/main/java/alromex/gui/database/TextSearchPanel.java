/*
 * Builds a dialog panel for a free text search over the game infos of the database. The Index
 * button hands an IndexTask to GuiUtil.executeBlocking; the task runs TextIndex.index, which adds
 * one document for each game info, and keeps a count or an error as its result, which runAfter
 * writes into the result area. A search, started by the button or by Enter in the query field,
 * opens a new TextIndex on the same folder. It routes System.err into a buffer while the query
 * runs and then shows the captured text.
 */
package alromex.gui.database;

import alromex.gui.GuiUtil;
import alromex.gui.editor.BaseDialogContent;
import alromex.gui.util.PostExecution;
import alromex.sgf.database.DbConnection;
import alromex.sgf.database.DbReport;
import alromex.sgf.database.GameDatabaseError;
import alromex.sgf.database.Indexer;
import alromex.sgf.database.LuceneConnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Monitor of the free text search: indexes the game infos of the database
 * and shows the hits of a query (fields title and content).
 */
public class TextSearchPanel extends JPanel implements BaseDialogContent, ActionListener {

	/** Text index of the games of the database. */
	private static class TextIndex extends LuceneConnection {
		/**
		 * Number of game infos added by index; IndexTask reads it for its message.
		 */
		int count;

		TextIndex() throws IOException {
			// The index lives in the subfolder "text" of the database folder, so indexing and
			// searching both open the same place.
			createConnection(new File(DatabaseSettings.getDatabaseSettings().getDatabasePath(), "text").getPath());
		}

		// One document a game info: title = file and game number, content = the values.
		void index(Indexer inx) throws IOException, GameDatabaseError {
			DbConnection conn = inx.getDbInstance().createDbConnection();
			// startUpdate and endUpdate bracket all additions, and the finally runs endUpdate and
			// closes the connection even when the report throws.
			startUpdate();
			try {
				conn.dbReport(new DbReport() {
					public void addDirectory(DbAttributes dir) {
					}

					public void addGameinfo(DbAttributes game, DbAttributes info) throws IOException {
						StringBuilder content = new StringBuilder();
						// When info is null the loop does not run, so the game is still indexed by
						// its title, with no values.
						for (int ct = 0; info != null && ct < infoFields.length; ct++) {
							content.append(info.get(infoFields[ct])).append(' ');
						}
						// Title example: DIR "games", NAME "a.sgf" and GAMENRO 3 give games/a.sgf
						// #3 with the Unix separator.
						addDocument(game.get("DIR") + File.separator + game.get("NAME") + " #" + game.get("GAMENRO"),
								content.toString());
						count++;
					}
				}, false, true);
			} finally {
				endUpdate();
				conn.close();
			}
		}
	}

	/** Indexes the database, then shows the result. */
	private class IndexTask implements Runnable, PostExecution {
		private Indexer inx;
		private String result;

		IndexTask(Indexer inx) {
			this.inx = inx;
		}

		public void run() {
			try {
				TextIndex t = new TextIndex();
				t.index(inx);
				result = t.count + " game infos indexed";
			} catch (Exception ex) {
				// Any failure, in opening the index or in reading the database, becomes the text
				// shown instead of a count.
				result = "Error: " + ex;
			}
		}

		public void runAfter() {
			resultArea.setText(result);
		}
	}

	/** Creates new form TextSearchPanel */
	public TextSearchPanel() {
		initComponents();
	}

	private void initComponents() {
		queryField = new JTextField(30);
		searchButton = new JButton("Search");
		indexButton = new JButton("Index");
		resultArea = new JTextArea(15, 50);
		resultArea.setEditable(false);

		searchButton.addActionListener(this);
		indexButton.addActionListener(this);
		queryField.addActionListener(this);

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Query:"));
		top.add(queryField);
		top.add(searchButton);
		top.add(indexButton);
		setLayout(new BorderLayout());
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(resultArea), BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == indexButton) {
			Indexer inx = SearchManager.getSearchManager().getIndex();
			// Without an indexer nothing happens, and the result area keeps its text.
			if (inx == null)
				return;
			resultArea.setText("Indexing...");
			GuiUtil.executeBlocking(this, new IndexTask(inx));
		} else {
			// the search prints its hits to System.err
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The old stream is kept so that the finally can restore it, whatever the search
			// throws.
			PrintStream err = System.err;
			// Auto flush is on, so each println reaches the buffer at once.
			System.setErr(new PrintStream(out, true));
			try {
				TextIndex t = new TextIndex();
				t.search(queryField.getText());
				t.closeReader();
			} catch (Exception ex) {
				// This still goes to the redirected stream, so the error appears in the result
				// area.
				System.err.println("Error: " + ex);
			} finally {
				System.setErr(err);
			}
			// The buffer is read after System.err is restored; toString decodes it with the
			// platform charset.
			resultArea.setText(out.toString());
		}
	}

	public void putNewValue(Object val) {
		// The value is ignored; showing the panel only puts the focus into the query field.
		queryField.requestFocusInWindow();
	}

	/**
	 * Returns the value unchanged, so OK in the dialog edits nothing.
	 */
	public Object applyToValue(Object val) {
		return val;
	}

	public void resetValue() {
	}

	public String getDialogHelpID() {
		return null;
	}

	public String getDialogTitle() {
		return "Text search";
	}

	private JTextField queryField;
	private JButton searchButton;
	private JButton indexButton;
	private JTextArea resultArea;
}

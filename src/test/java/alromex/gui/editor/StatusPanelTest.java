/*
 * Tests the status panel and the territory count panel, which both follow a GameView. Games are
 * parsed from SGF text and the view is moved to the last node of the main line. Private labels are
 * read by reflection and visible labels by walking the components. The first test also drives the
 * game-info dialog from a Swing timer while the edit button's click keeps the event thread busy.
 * The other tests check the score table cell by cell and that a move moved in the tree updates the
 * capture count.
 */
package alromex.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.EditorFrame;
import alromex.gui.GameView;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StatusPanelTest {
	@TempDir
	static Path home;

	static final String oldHome = System.getProperty("user.home");

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", oldHome);
	}

	@BeforeAll
	static void setHome() {
		System.setProperty("user.home", home.toString());
	}

	/**
	 * Loads the game into the given view and makes the last node of its main line current.
	 */
	static GameView view(GameView gv, String sgf) throws Exception {
		SGFFile f = new SGFFile();
		f.readFile(new ByteArrayInputStream(sgf.getBytes("UTF-8")));
		Game g = f.getGame()[0];
		gv.setGame(g);
		List<Node> line = g.getLinearSequence(g.getRootNode(), null);
		gv.setCurrentLocation(line.get(line.size() - 1));
		return gv;
	}

	static <T extends Component> List<T> find(Container c, Class<T> type, List<T> res) {
		for (Component ch : c.getComponents()) {
			if (type.isInstance(ch))
				res.add(type.cast(ch));
			if (ch instanceof Container)
				find((Container)ch, type, res);
		}
		return res;
	}

	/**
	 * Reads the named private field; a PlayerInfo gives its name label's text, anything else is
	 * taken as a JLabel.
	 */
	static String text(StatusPanel p, String field) throws Exception {
		Field f = StatusPanel.class.getDeclaredField(field);
		f.setAccessible(true);
		Object o = f.get(p);
		return (o instanceof PlayerInfo ? ((PlayerInfo)o).getNameLabel() : (JLabel)o).getText();
	}

	/**
	 * Joins the texts of all visible labels, each followed by '|', so a test can look for a value
	 * anywhere in the grid.
	 */
	static String infoGrid(StatusPanel p) {
		StringBuilder b = new StringBuilder();
		for (JLabel l : find(p, JLabel.class, new ArrayList<JLabel>())) {
			if (l.isVisible())
				b.append(l.getText()).append('|');
		}
		return b.toString();
	}

	@Test
	void showsPlayersCapturesInfoAndEditsInfo() throws Exception {
		// black 3 captures the white stone at aa
		// the status panel of the editor window shows the players of the opened game
		SGFFile f = new SGFFile();
		f.readFile(new ByteArrayInputStream("(;SZ[9]PB[Ann]PW[Bob]WR[3d]KM[6.5]GC[A <hard> game];B[ba];W[aa];B[ab])".getBytes("UTF-8")));
		EditorFrame w = new EditorFrame(f);
		final StatusPanel p = find(w.getContentPane(), StatusPanel.class, new ArrayList<StatusPanel>()).get(0);
		assertEquals("Ann", text(p, "blackInfo"));
		assertEquals("Bob", text(p, "whiteInfo"));
		GameView gv = w.getGameView();
		List<Node> line = gv.getGame().getLinearSequence(gv.getGame().getRootNode(), null);
		gv.setCurrentLocation(line.get(line.size() - 1));
		// B[ab] takes the white stone at aa, so white has lost one stone and black none.
		assertEquals("1", text(p, "capturedWhite"));
		assertEquals("0", text(p, "capturedBlack"));
		assertTrue(infoGrid(p).contains("6.5"), infoGrid(p));
		assertTrue(infoGrid(p).contains("3d"), infoGrid(p));
		// The game comment appears in the tooltip with its angle brackets escaped for HTML.
		assertTrue(p.getToolTipText().contains("A &lt;hard&gt; game"), p.getToolTipText());

		// the edit button opens the game-info editor; OK puts the result into the game
		Timer t = new Timer(200, new ActionListener() {
			// Every 200 ms the timer looks for a showing BaseDialog and fills it in; field 0 takes
			// the black player, field 6 the result and field 9, emptied, the komi. It then presses
			// OK and stops itself.
			public void actionPerformed(ActionEvent e) {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof BaseDialog) || !w.isShowing())
						continue;
					List<JTextField> fields = find(w, JTextField.class, new ArrayList<JTextField>());
					fields.get(0).setText("Cleo");
					fields.get(6).setText("B+R");
					fields.get(9).setText("");
					for (AbstractButton b : find(w, AbstractButton.class, new ArrayList<AbstractButton>())) {
						if (b.getText().equals(alromex.gui.Utilities.getString("DIALOG_OK")))
							b.doClick();
					}
					((Timer)e.getSource()).stop();
				}
			}
		});
		t.start();
		// invokeAndWait returns only once the click has been handled, and by then the timer has
		// filled and confirmed the dialog.
		for (AbstractButton b : find(p, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (b.getText().equals(EditUtil.getString("EDIT_PROPERTIES")))
				javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						((AbstractButton)b).doClick();
					}
				});
		}
		Node root = gv.getGame().getRootNode();
		assertEquals("Cleo", root.getValueInfo().getBlackPlayer());
		assertEquals("B+R", root.getValueInfo().getResultRaw());
		// The emptied komi field leaves no komi value.
		assertNull(root.getValueInfo().getKomiRaw());
		// Untouched fields such as the game comment keep their value.
		assertEquals("A <hard> game", root.getValueInfo().getLongValues().get("GC"));
		assertEquals("Cleo", text(p, "blackInfo"));
		assertTrue(infoGrid(p).contains("B+R"), infoGrid(p));
	}

	@Test
	void territoryTableScoresMarksPrisonersDeadStonesAndKomi() throws Exception {
		// black captured one stone; the white stone at ee lies in black's territory
		GameView gv = view(new GameView(), "(;SZ[9]KM[6.5];B[ba];W[aa];B[ab];W[ee]TB[aa][ca][ee]TW[ii][hi])");
		TerritoryCountPanel p = new TerritoryCountPanel();
		p.setGameView(gv);
		TableModel m = find(p, JTable.class, new ArrayList<JTable>()).get(0).getModel();
		// Each row gives a black and a white value, and -1 means an empty cell: territory 3 and 2
		// from the TB and TW marks, black's prisoner, the dead white stone at ee counted for
		// black, white's komi 6.5, totals 5 and 8.5, and white's lead of 8.5 - 5 = 3.5.
		float[][] expect = { { 3, 2 }, { 1, 0 }, { 1, 0 }, { -1, 6.5f }, { 5, 8.5f }, { -1, 3.5f } };
		for (int row = 0; row < expect.length; row++) {
			for (int col = 0; col < 2; col++) {
				// Column 0 holds the row label, so the values start at column 1.
				Object v = m.getValueAt(row, col + 1);
				if (expect[row][col] < 0)
					assertNull(v, "row " + row);
				else
					assertEquals(expect[row][col], ((Float)v).floatValue(), "row " + row);
			}
		}
		// one move back there are no marks: black leads by its prisoner
		gv.setCurrentLocation(gv.getCurrentNode().getPrevious());
		assertEquals(1f, ((Float)m.getValueAt(1, 1)).floatValue());
		assertEquals(0f, ((Float)m.getValueAt(0, 1)).floatValue());
		// Without marks, white leads by its komi less black's prisoner: 6.5 - 1 = 5.5.
		assertEquals(5.5f, ((Float)m.getValueAt(5, 2)).floatValue());
	}

	@Test
	void followsTheCurrentNodeMovedInTheTree() throws Exception {
		// white 4 moves from after the capture of aa to the start of the line
		StatusPanel p = new StatusPanel();
		GameView gv = new GameView();
		// The view is attached while still empty, so the panel has to pick up the game loaded
		// afterwards.
		p.setGameView(gv);
		view(gv, "(;SZ[9];B[ba];W[aa];B[ab];W[bb])");
		assertEquals("1", text(p, "capturedWhite"));
		alromex.sgf.Variation v = gv.getGame().getRoot();
		// The node range returned by the edit becomes current, and the panel recounts captures
		// from the new position.
		gv.setCurrentRange(gv.getGame().editMoveTree(v, 4, 5, v, 1, true));
		assertEquals("0", text(p, "capturedWhite"));
	}
}

/*
 * Tests the tree pane, which shows a game's nodes as JTree rows. Each test parses SGF text into a
 * Game and hands it to a GameView or straight to a FilterTreeModel. The GUI tests attach the view
 * to a TreePane and drive its JTree with synthetic mouse events inside invokeAndWait, then check
 * the rows, the view's current node and the reshaped game. The user.home property points at a
 * temporary folder for the whole class and is set back afterwards.
 */
package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import alromex.gui.tree.NodeRenderer;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.Variation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreePaneTest {
	@TempDir
	static Path home;

	/**
	 * Read when the class loads, before setHome changes it, so restoreHome can give later test
	 * classes the real home.
	 */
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
	 * Parses the UTF-8 bytes of the text and returns the first game of the file.
	 */
	static Game read(String sgf) throws Exception {
		SGFFile f = new SGFFile();
		f.readFile(new ByteArrayInputStream(sgf.getBytes("UTF-8")));
		return f.getGame()[0];
	}

	/**
	 * Searches depth first in component order and returns the first JTree found, or null when the
	 * container holds none.
	 */
	static JTree findTree(Container c) {
		for (Component ch : c.getComponents()) {
			if (ch instanceof JTree)
				return (JTree)ch;
			if (ch instanceof Container && findTree((Container)ch) != null)
				return findTree((Container)ch);
		}
		return null;
	}

	/**
	 * The event is aimed 3 pixels in from the row's left edge at its vertical middle, with one
	 * click and button 1; dispatchEvent hands it to the tree's listeners at once.
	 */
	static void mouse(JTree tree, int id, Rectangle r, int mods) {
		tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), mods,
			r.x + 3, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
	}

	/** Rows of the shown tree: a row per node, variations as rows below their nodes. */
	static int countRows(TreeModel m, Object parent) {
		// Counts every node of the model whether expanded or not, so it can exceed the JTree's
		// visible row count.
		int n = 0;
		for (int ct = 0; ct < m.getChildCount(parent); ct++)
			n += 1 + countRows(m, m.getChild(parent, ct));
		return n;
	}

	@Test
	void clickSelectsAndDragMovesNodes() throws Exception {
		final Game game = read("(;SZ[9];B[aa];W[bb](;B[cc];W[dd])(;B[ee]))");
		final Variation root = game.getRoot();
		final Node wbb = root.getNodeAt(2);
		final Node bee = wbb.getVariationAt(0).getNodeAt(0);
		final GameView gv = new GameView();
		gv.setGame(game);
		final TreePane pane = new TreePane();
		final JFrame frame = new JFrame();
		// Swing work and assertions run on the event thread; a failed assertion there comes back
		// out of invokeAndWait as an exception, so the test still fails.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.setGameView(gv);
				frame.add(pane);
				frame.setSize(300, 400);
				frame.setVisible(true);
				frame.validate();
			}
		});
		final JTree tree = findTree(pane);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				TreeModel m = tree.getModel();
				// Five main-line nodes, plus the variation under W[bb] and its node B[ee], give 7;
				// that variation starts collapsed, so only 5 rows show, and row 2 is W[bb].
				assertEquals(7, countRows(m, m.getRoot()));
				assertEquals(5, tree.getRowCount());
				assertSame(wbb, tree.getPathForRow(2).getLastPathComponent());
				// a click on the third row makes its node current
				Rectangle r = tree.getRowBounds(2);
				// A press followed by a release on the same spot, with no drag between them, is
				// taken as a click.
				mouse(tree, MouseEvent.MOUSE_PRESSED, r, InputEvent.BUTTON1_DOWN_MASK);
				mouse(tree, MouseEvent.MOUSE_RELEASED, r, 0);
				assertSame(wbb, gv.getCurrentNode());
				// the current node's variation row opens when its node becomes current
				gv.setCurrentLocation(bee);
				// Two more rows show now: the variation row 3 below W[bb], and B[ee] as row 4.
				assertEquals(7, tree.getRowCount());
				// drag B[ee] behind W[dd]: it ends the main line, its empty variation goes
				Rectangle from = tree.getPathBounds(tree.getPathForRow(4));
				// Looks up the row of W[dd], root node 4, through the model's path, because the
				// opened variation has moved it down to row 6.
				Rectangle to = tree.getRowBounds(tree.getRowForPath(
					((alromex.gui.tree.GameTreeModel)m).getPath(root.getNodeAt(4))));
				assertSame(bee, tree.getPathForRow(4).getLastPathComponent());
				// Press on B[ee], drag onto W[dd]'s row and release there.
				mouse(tree, MouseEvent.MOUSE_PRESSED, from, InputEvent.BUTTON1_DOWN_MASK);
				mouse(tree, MouseEvent.MOUSE_DRAGGED, to, InputEvent.BUTTON1_DOWN_MASK);
				mouse(tree, MouseEvent.MOUSE_RELEASED, to, 0);
				// The main line grows from 5 to 6 nodes with B[ee] last, W[bb] keeps no variation,
				// and 6 rows remain, all visible.
				assertEquals(6, root.getChildCount());
				assertSame(bee, root.getNodeAt(5));
				assertEquals(0, wbb.getChildCount());
				assertEquals(6, countRows(tree.getModel(), tree.getModel().getRoot()));
				assertEquals(6, tree.getRowCount());
				assertSame(bee, tree.getPathForRow(5).getLastPathComponent());
				frame.dispose();
			}
		});
	}

	@Test
	void variationOrderOneShowsVariationsBelowTheNodeTheyReplace() throws Exception {
		// With ST[1], the variation (;W[dd]) belongs to B[aa] but is shown as a child of W[bb],
		// the node it replaces.
		Game game = read("(;SZ[9]ST[1];B[aa](;W[bb];B[cc])(;W[dd]))");
		alromex.gui.tree.FilterTreeModel m = new alromex.gui.tree.FilterTreeModel(game);
		Node baa = game.getRoot().getNodeAt(1);
		Node wbb = game.getRoot().getNodeAt(2);
		Variation alt = baa.getVariationAt(0);
		assertEquals(0, m.getChildCount(baa));
		assertSame(alt, m.getChild(wbb, 0));
		// Four path elements: the model root, W[bb], the variation and W[dd].
		assertEquals(4, m.getPath(alt.getNodeAt(0)).getPathCount());
		assertSame(wbb, m.getPath(alt).getParentPath().getLastPathComponent());
	}

	@Test
	void withoutGameViewAndOverTheRootVariation() throws Exception {
		final Game game = read("(;SZ[9];B[aa])");
		final GameView gv = new GameView();
		gv.setGame(game);
		final TreePane pane = new TreePane();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The pane holds its tree before any game view is set.
				JTree tree = findTree(pane);
				pane.setGameView(gv);
				// Only the SZ node and B[aa] are rows; the root variation itself is not shown as a
				// row.
				assertEquals(2, tree.getRowCount());
				// the root variation has no parent node: no tooltip
				NodeRenderer r = (NodeRenderer)tree.getCellRenderer();
				r.getTreeCellRendererComponent(tree, game.getRoot(), false, true, false, 0, false);
				// The mouse position (2,2) lies inside the rendered cell.
				assertNull(r.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, 2, 2, 0, false)));
				// no game view leaves the tree empty
				pane.setGameView(null);
				assertNull(pane.getGame());
				assertEquals(0, tree.getRowCount());
			}
		});
	}
}

/*
 * Drives the editor window through Swing. open writes an SGF file into a temporary folder and
 * opens it as File > Open does; the tests then send key, mouse and action events and check the
 * game tree through the compact string tree builds. Each step that touches the interface runs
 * through invokeAndWait, so the asserts after it see its finished result. The save-as step answers
 * the file chooser from a helper thread. user.home points at the temporary folder while the tests
 * run and is restored afterwards.
 */
package alromex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import alromex.gui.view.BoardComponent;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicsMediaContext;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardMove;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorFrameTest {
	@TempDir
	static Path dir;

	static final String oldHome = System.getProperty("user.home");

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", oldHome);
	}

	@BeforeAll
	static void home() {
		System.setProperty("user.home", dir.toString());
	}

	/** Opens a file as File > Open does and returns its window. */
	static EditorFrame open(String name, String sgf) throws Exception {
		final File f = dir.resolve(name).toFile();
		Files.write(f.toPath(), sgf.getBytes("ISO-8859-1"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				FrameManager.getFrameManager().openFile(f);
			}
		});
		SGFFile open = FrameManager.getFrameManager().findOpenFile(f);
		for (Frame w : Frame.getFrames()) {
			if (w instanceof EditorFrame && ((EditorFrame)w).getSGFFile() == open)
				return (EditorFrame)w;
		}
		throw new AssertionError("no window for " + f);
	}

	/**
	 * Searches depth first in component order for the first component that is an instance of cl,
	 * looking inside a container only when it does not match itself; returns null when none does.
	 */
	static Component find(Container c, Class<?> cl) {
		for (Component x : c.getComponents()) {
			Component y = cl.isInstance(x) ? x : x instanceof Container ? find((Container)x, cl) : null;
			if (y != null)
				return y;
		}
		return null;
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Each node of the variation is written as its move position, or a dot when it has no move,
	 * followed by its variations in brackets before the next node; the first test's game reads
	 * .(2,2)(6,6)(2,6)[(4,2)](6,2).
	 */
	static String tree(Variation v) {
		StringBuilder b = new StringBuilder();
		for (int ct = 0; ct < v.getChildCount(); ct++) {
			Node n = v.getNodeAt(ct);
			b.append(n.getValueMove() == null ? "." : n.getValueMove().getMove().getPosition().toString());
			for (int cv = 0; cv < n.getChildCount(); cv++)
				b.append('[').append(tree(n.getVariationAt(cv))).append(']');
		}
		return b.toString();
	}

	@Test
	void opensStepsPlaysAndSavesAs() throws Exception {
		final EditorFrame w = open("game.sgf", "(;GM[1]FF[4]SZ[9];B[cc];W[gg];B[cg](;W[gc])(;W[ec]))");
		final GameView gv = w.getGameView();
		final BoardComponent board = (BoardComponent)find(w.getContentPane(), BoardComponent.class);
		onEdt(new Runnable() {
			public void run() {
				// Four steps forward reach the fourth move and one step back returns to the third,
				// the black stone at (2,6).
				for (int ct = 0; ct < 4; ct++)
					board.dispatchEvent(new KeyEvent(board, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
				board.dispatchEvent(new KeyEvent(board, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			}
		});
		final Node third = gv.getCurrentNode();
		assertEquals("(2,6)", third.getValueMove().getMove().getPosition().toString());
		assertEquals(2, gv.getNextMoveColor());

		// a click on point (4,4) of the board as laid out in the component
		onEdt(new Runnable() {
			public void run() {
				BufferedImage im = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_RGB);
				board.paint(im.createGraphics());
				BoardMetrics m = new BoardMetrics();
				m.setInteractive(true);
				m.setFitToArea(true);
				m.setPrintSize(board.getSize());
				m.setDiagram(gv.getCurrentDiagram());
				m.updateDerived(new GraphicsMediaContext(im.createGraphics()));
				// b0 and c0 are the board coordinates of pixel 0 and a and c the board units per
				// pixel, so (4 - b0) / a is the pixel offset of point 4 inside the board; the
				// floor term adds the margin for a board of getTotalX by getTotalY centred in the
				// component.
				double b0 = m.invertBoardX(0), a = m.invertBoardX(1) - b0;
				double c0 = m.invertBoardY(0), c = m.invertBoardY(1) - c0;
				int x = (int)(Math.floor((board.getWidth() - m.getTotalX()) / 2) + (4 - b0) / a);
				int y = (int)(Math.floor((board.getHeight() - m.getTotalY()) / 2) + (4 - c0) / c);
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
					board.dispatchEvent(new MouseEvent(board, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
		Node played = gv.getCurrentNode();
		BoardMove mv = played.getValueMove().getMove();
		assertEquals("(4,4)", mv.getPosition().toString());
		assertEquals(2, mv.getColor());
		// The click adds a new variation to the third move instead of replacing its main
		// continuation; its existing variation (4,2) stays, so it now has two.
		assertSame(third, played.getParentVariation().getParentNode());
		assertEquals(2, third.getChildCount());

		// File > Save as, the chooser answered with a new name
		final File out = dir.resolve("copy.sgf").toFile();
		// Save as runs through invokeAndWait, so the chooser is answered from this thread: it
		// looks for a showing dialog holding a JFileChooser every 100 ms and gives up after 600
		// tries, about a minute.
		Thread answer = new Thread() {
			public void run() {
				for (int t = 0; t < 600; t++) {
					for (Window d : Window.getWindows()) {
						final Component ch = d instanceof JDialog && d.isShowing() ? find(((JDialog)d).getContentPane(), JFileChooser.class) : null;
						if (ch != null) {
							// answered on the Swing thread, after the chooser's own events
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									((JFileChooser)ch).setSelectedFile(out);
									((JFileChooser)ch).approveSelection();
								}
							});
							return;
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		answer.start();
		onEdt(new Runnable() {
			public void run() {
				gv.getActions().getAction("SAVE_AS").actionPerformed(null);
			}
		});
		// If the chooser was never found, the thread has given up by now and the title check
		// fails.
		answer.join();
		assertEquals("copy.sgf", w.getTitle());
		assertSame(w.getSGFFile(), FrameManager.getFrameManager().findOpenFile(out));
		SGFFile back = new SGFFile();
		back.readFile(out);
		// Read back from the file, the clicked move is stored as the second variation of the third
		// move.
		assertEquals(".(2,2)(6,6)(2,6)[(4,2)][(4,4)](6,2)", tree(back.getGame()[0].getRoot()));
		w.dispose();
	}

	/** A variation of a node is an alternative to the rest of the node's variation. */
	@Test
	void treeActionsEditTheTree() throws Exception {
		EditorFrame w = open("tree.sgf", "(;SZ[9];B[aa](;W[bb];B[cc];W[dd])(;W[ee])(;W[ff]))");
		final GameView gv = w.getGameView();
		final Variation root = gv.getGame().getRoot();
		final Node b = root.getNodeAt(1);
		assertEquals(".(0,0)[(4,4)][(5,5)](1,1)(2,2)(3,3)", tree(root));
		action(gv, b.getVariationAt(1).getNodeAt(0), null, "MOVE_VAR_UP");
		assertEquals(".(0,0)[(5,5)][(4,4)](1,1)(2,2)(3,3)", tree(root));
		assertSame(b.getVariationAt(0).getNodeAt(0), gv.getCurrentNode());
		action(gv, root.getNodeAt(3), root.getNodeAt(4), "DELETE_NODE");
		assertEquals(".(0,0)[(5,5)][(4,4)](1,1)", tree(root));
		assertSame(root.getNodeAt(2), gv.getCurrentNode());
		// MOVE_VAR_MAIN swaps the chosen variation with the rest of the main line: (4,4) now
		// follows B[aa] and (1,1) becomes a variation, while the current node stays at index 2 of
		// the root variation.
		action(gv, b.getVariationAt(1).getNodeAt(0), null, "MOVE_VAR_MAIN");
		assertEquals(".(0,0)[(5,5)][(1,1)](4,4)", tree(root));
		assertSame(root.getNodeAt(2), gv.getCurrentNode());
		action(gv, b.getVariationAt(0).getNodeAt(0), null, "DELETE_NODE");
		assertEquals(".(0,0)[(1,1)](4,4)", tree(root));
		assertSame(b, gv.getCurrentNode());
		assertNotNull(gv.getCurrentDiagram());
		w.dispose();
	}

	/**
	 * from and to select a range of nodes, with to null selecting from alone; the named action
	 * then runs on that range with a null event.
	 */
	static void action(final GameView gv, final Node from, final Node to, final String name) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				gv.setCurrentRange(from, to == null ? from : to);
				gv.getActions().getAction(name).actionPerformed(null);
			}
		});
	}
}

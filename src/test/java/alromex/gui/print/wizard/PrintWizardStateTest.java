/*
 * Tests PrintWizardState, which puts diagram markers into a game or a file: one test steps through
 * a BaseWizardDialog with its Next and Finish buttons, the others call start, set options on the
 * target and initial pages and call finish directly. sgf builds a 60-move game, read parses it,
 * and titles lists the diagram titles in order for the checks. user.home points to a temporary
 * folder for the whole class.
 */
package alromex.gui.print.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import alromex.gui.GameView;
import alromex.gui.editor.BaseDialog;
import alromex.gui.editor.BaseWizardDialog;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrintWizardStateTest {
	@TempDir
	static File home;

	/** 60 moves on rows 2, 4, 6 and 8 (no captures). */
	static String sgf() {
		StringBuilder sb = new StringBuilder("(;GM[1]FF[4]SZ[19]");
		// Each move goes one column right and wraps after 19: ct 20 is black at column b, row d,
		// since 20 % 19 is 1 and 20 / 19 is 1.
		for (int ct = 0; ct < 60; ct++) {
			sb.append(ct % 2 == 0 ? ";B[" : ";W[").append((char) ('a' + ct % 19))
					.append((char) ('b' + 2 * (ct / 19))).append(']');
		}
		return sb.append(')').toString();
	}

	static Game read(SGFFile f) throws Exception {
		f.readFile(new ByteArrayInputStream(sgf().getBytes("UTF-8")));
		return f.getGame()[0];
	}

	static List<String> titles(Game g) {
		List<String> res = new ArrayList<String>();
		for (Node n : g.getDiagramNodes()) {
			res.add(n.getValueFigure().getDiagramTitle());
		}
		return res;
	}

	static void click(Container c, String text) {
		for (Component x : c.getComponents()) {
			if (x instanceof JButton && ((JButton) x).getText().equals(text)) {
				((JButton) x).doClick();
			} else if (x instanceof Container) {
				click((Container) x, text);
			}
		}
	}

	static final String oldHome = System.getProperty("user.home");

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", oldHome);
	}

	@BeforeAll
	static void setHome() {
		System.setProperty("user.home", home.getPath());
	}

	/** Stepped through the wizard dialog, Finish puts a diagram every 50 moves into the game. */
	@Test
	void wizardAddsDiagramsToCurrentGame() throws Exception {
		Game g = read(new SGFFile());
		GameView v = new GameView();
		v.setGame(g);
		PrintWizardState st = new PrintWizardState(v);
		BaseWizardDialog d = new BaseWizardDialog(null, st);
		for (int ct = 0; ct < 4; ct++) {
			click(d.getContentPane(), "Next >");
		}
		// Four Next clicks reach the last page, whose preview lists two diagrams for the 60 moves
		// while the game itself has none until Finish.
		assertEquals(st.lastPage, st.getPage(st.getCurrentPageNro()));
		assertEquals(2, ((JList) st.preview.getViewport().getView()).getModel().getSize());
		assertEquals(0, g.getDiagramNodes().size());
		click(d.getContentPane(), "Finish");
		assertEquals(BaseDialog.RET_OK, d.getReturnStatus());
		assertEquals(List.of("Diagram 1", "Diagram 2"), titles(g));
	}

	/** A file chosen on the target page is rewritten by Finish; start numbers end at the first empty (-1) entry. */
	@Test
	void finishRewritesChosenFile() throws Exception {
		File file = new File(home, "game.sgf");
		FileOutputStream out = new FileOutputStream(file);
		out.write(sgf().getBytes("UTF-8"));
		out.close();
		GameView v = new GameView();
		v.setGame(read(new SGFFile()));
		PrintWizardState st = new PrintWizardState(v);
		st.start();
		st.target.setFilesSelected(true);
		// With files as the target, finish rewrites game.sgf and the game in the view stays
		// without diagrams.
		st.target.setFileNames(new String[] { file.getPath() });
		st.initial.setUseSequence(true);
		// Only 0 and 30 come before the first -1, so two diagrams are made.
		st.initial.setGameStartNro(new int[] { 0, 30, -1, -1, -1 });
		st.finish();
		assertEquals(0, v.getGame().getDiagramNodes().size());
		SGFFile f = new SGFFile();
		f.readFile(file);
		assertEquals(List.of("Diagram 1", "Diagram 2"), titles(f.getGame()[0]));
	}

	/**
	 * Run every 2 moves with variation diagrams, then twice at moves 0 and 2: the old markers go
	 * without leaving empty nodes, also where a new diagram starts right after one; {6} is 1.
	 */
	@Test
	void rerunReplacesOldDiagrams() throws Exception {
		SGFFile f = new SGFFile();
		f.readFile(new ByteArrayInputStream("(;SZ[9];B[ee];W[cc](;B[dd])(;B[gg];W[gc]))".getBytes("UTF-8")));
		GameView v = new GameView();
		v.setGame(f.getGame()[0]);
		for (int ct = 0; ct < 3; ct++) {
			PrintWizardState st = new PrintWizardState(v);
			st.start();
			st.target.setCurrentSelected(true);
			st.initial.setMoveLimit(2);
			// The first run splits by the move limit of 2, the next two by the start numbers 0 and
			// 2, each removing the markers of the run before.
			st.initial.setUseSequence(ct > 0);
			st.initial.setGameStartNro(new int[] { 0, 2, -1, -1, -1 });
			st.initial.setVariationDiagram(true);
			st.initial.setRemoveOldDiagram(true);
			st.settingPage.setGameTitle("Game {6}");
			// Without a dialog, these two calls bring the preview up to date before its size is
			// read.
			st.getBaseState();
			st.updatePreview();
			assertEquals(3, ((JList) st.preview.getViewport().getView()).getModel().getSize());
			st.finish();
		}
		// Three runs still leave three markers, and the title pattern Game {6} gives Game 1 each
		// time.
		assertEquals(List.of("Game 1", "Game 1", "Variation 1"), titles(v.getGame()));
		assertEquals(5, v.getGame().getRoot().getChildCount());
		assertEquals(1, v.getGame().getRoot().getNodeAt(3).getValueCount());
		assertEquals(3, v.getGame().getRoot().getNodeAt(2).getVariationAt(0).getChildCount());
	}
}


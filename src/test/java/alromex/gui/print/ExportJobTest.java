/*
 * Runs the export end to end from SGF text: export parses a game into a GameView, sets the media
 * on graphic style 3, lets an ExportSelectionState put the chosen figures or games into a new
 * ExportJob's context, prints game.tex and game.pdf into a folder of its own and returns the .tex
 * text for the tests to search. The selection must be added before print, which writes what the
 * context holds. Two tests go through ExportDialog and ExportDiagramSelection instead.
 */
package alromex.gui.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.export.latex.LatexConfiguration;
import alromex.export.latex.LatexGeneration;
import alromex.gui.GameView;
import alromex.gui.UserSettings;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.SGFFile;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The export as the dialog runs it: selection into the job's context, then print. */
class ExportJobTest {
	@TempDir
	static Path home;

	/** A game with info, comments (one with LaTeX specials), a titled figure and a second figure. */
	static final String GAME = "(;GM[1]SZ[19]PB[Shusaku]PW[Gennan]EV[Castle game]C[A famous game.]FG[2:The opening]"
		+ ";B[pd]C[Black starts.];W[dp];B[pq];W[dd]C[100% & {x}_y];B[fq]"
		+ ";W[cn]FG[]VW[ja:ss]C[Second figure.];B[jp];W[qo])"
		+ "(;SZ[9]PB[Other];B[ee]C[Alone.])";

	/**
	 * Read at class load, before setHome changes the property, so restoreHome gets the outside
	 * value back.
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

	/** Exports with the media; picked = figure indices of the current game, null = the state's default. */
	static String export(String media, String name, boolean allGames, int[] picked) throws Exception {
		return export(GAME, media, name, allGames, picked);
	}

	/**
	 * Only the first game goes into the view, so the second game of GAME is exported only when
	 * allGames is true.
	 */
	static String export(String game, String media, String name, boolean allGames, int[] picked) throws Exception {
		SGFFile f = new SGFFile();
		f.readFile(new ByteArrayInputStream(game.getBytes("UTF-8")));
		GameView gv = new GameView();
		gv.setGame(f.getGame()[0]);
		// Set before the metrics take the style; the style object is shared, so each call sets the
		// media anew.
		UserSettings.getSettings().getGraphicStyle(3).setActiveFormat(media);
		ExportJob job = new ExportJob();
		BoardMetrics met = new BoardMetrics();
		met.setStyle(UserSettings.getSettings().getGraphicStyle(3));
		ExportSelectionState sel = new ExportSelectionState();
		sel.setAllGames(allGames);
		// Indices count the current game's figures: {1} keeps only the second, an empty array
		// selects none, and an index past the end throws from figures.get.
		if (picked != null) {
			ArrayList figures = new ArrayList(ExportSelectionState.getFigures(gv.getGame()));
			ArrayList chosen = new ArrayList();
			for (int ct = 0; ct < picked.length; ct++) {
				chosen.add(figures.get(picked[ct]));
			}
			sel.setSelectedDiagrams(chosen);
		}
		sel.addSelected(met, job.createContext(), gv);
		// A folder per caller keeps the tests' output files apart under the shared home.
		File dir = home.resolve(name).toFile();
		dir.mkdirs();
		job.setCommentFile(new File(dir, "game.tex"));
		job.setGraphicFile(new File(dir, "game.pdf"));
		job.print();
		return new String(Files.readAllBytes(new File(dir, "game.tex").toPath()), "UTF-8");
	}

	@Test
	void inlineTexHasInfoTitlesCommentsAndIgoDiagrams() throws Exception {
		String tex = export("latex", "inline", false, null);
		assertTrue(tex.contains("\\usepackage{igo}"), tex);
		assertTrue(tex.contains("Black: Shusaku") && tex.contains("Event: Castle game"), tex);
		assertTrue(tex.contains("The opening\n") && tex.contains("Diagram 2\n"), tex);
		assertTrue(tex.contains("A famous game.") && tex.contains("White 6: Second figure."), tex);
		assertTrue(tex.contains("Black 1: Black starts."), tex);
		// Each LaTeX special in 100% & {x}_y is escaped with a backslash.
		assertTrue(tex.contains("White 4: 100\\% \\& \\{x\\}\\_y"), tex);
		// first figure numbered 1-5, the second shows its right half: old stones unnumbered, 7-8
		assertTrue(tex.contains("\\black[1]{q16}") && tex.contains("\\black[5]{f3}"), tex);
		// VW[ja:ss] limits the second figure to columns k to t, so the point of white 6 at c6
		// falls outside it and black 1 at q16 is drawn again without its number.
		assertTrue(tex.contains("\\black[7]{k4}") && tex.contains("\\white[8]{r5}")
				&& tex.contains("\\black{q16}") && !tex.contains("{c6}"), tex);
		assertTrue(tex.contains("\\showgoban[k1,t19]"), tex);
		assertTrue(tex.indexOf("Black 1:") < tex.indexOf("Diagram 2\n"), tex);
		assertFalse(tex.contains("Other"), tex);
		// split gives one piece more than there are matches, so the full-board command appears
		// exactly once, for the first figure.
		assertEquals(1, tex.split("\\\\showfullgoban").length - 1, tex);
	}

	@Test
	void graphicsMediaWritesOneFilePerDiagram() throws Exception {
		String tex = export("PDF", "pdf", false, null);
		File dir = home.resolve("pdf").toFile();
		for (int ct = 1; ct <= 2; ct++) {
			String name = "game-" + ct + ".pdf";
			assertTrue(tex.contains("\\includegraphics*{" + name + "}"), tex);
			byte[] b = Files.readAllBytes(new File(dir, name).toPath());
			// A PDF file starts with the four bytes %PDF; ISO-8859-1 maps each byte to one
			// character.
			assertEquals("%PDF", new String(b, 0, 4, "ISO-8859-1"));
		}
		assertFalse(new File(dir, "game-3.pdf").exists());
		assertTrue(tex.contains("\\begin{minipage}") && !tex.contains("\\gobansize"), tex);
	}

	@Test
	void graphicReferencesOptionWritesStones() throws Exception {
		LatexConfiguration conf = (LatexConfiguration)LatexGeneration.getLatexGeneration().getConfiguration();
		// The configuration comes from a static getter and is shared, so finally turns the flag
		// off again even when an assertion fails.
		conf.setGraphicReferences(true);
		try {
			String tex = export("latex", "refs", false, null);
			assertTrue(tex.contains("\\blackstone[1] Black starts."), tex);
			assertTrue(tex.contains("\\whitestone[6] Second figure."), tex);
			assertFalse(tex.contains("Black 1:"), tex);
		} finally {
			conf.setGraphicReferences(false);
		}
	}

	@Test
	void selectionPicksFiguresOrAllGames() throws Exception {
		// only the second figure: the game info still comes first, the first figure's texts not
		String tex = export("latex", "picked", false, new int[] { 1 });
		// Diagram 1 must exist as well, since a missing title gives indexOf -1 and the comparison
		// fails; the picked second figure is numbered 1 here.
		assertTrue(tex.indexOf("Black: Shusaku") >= 0 && tex.indexOf("Black: Shusaku") < tex.indexOf("Diagram 1\n"), tex);
		assertFalse(tex.contains("Black starts.") || tex.contains("A famous game."), tex);
		assertTrue(tex.contains("White 6: Second figure."), tex);
		// all games: a game without figures is one numbered diagram
		tex = export("latex", "all", true, new int[0]);
		assertTrue(tex.contains("The opening") && tex.contains("Black: Other"), tex);
		// The 9x9 game has no figure, so its one move B[ee] appears as black 1 at e5 together with
		// its comment.
		assertTrue(tex.contains("\\gobansize{9}") && tex.contains("\\black[1]{e5}")
				&& tex.contains("Black 1: Alone."), tex);
		assertEquals(2, tex.split("%% New Game").length - 1, tex);
	}

	/** The comment before the first figure is kept; an igo diagram lists the moves it does not show. */
	@Test
	void inlineTexKeepsFirstCommentAndListsHiddenMoves() throws Exception {
		// Black 3, 5, 7 and 9 take white 2 at cc, and black 11 is played on that point again, so
		// one point holds two moves.
		String tex = export("(;SZ[9]PB[B]C[Before.];FG[4:]B[ee];W[cc];B[bc];W[gg];B[cb];W[gc];B[dc];W[gd];B[cd];W[hh];B[cc])",
				"latex", "hidden", false, null);
		assertTrue(tex.contains("Before.") && tex.indexOf("Before.") < tex.indexOf("\\gobansize"), tex);
		assertTrue(tex.contains("\\showfullgoban\n\n\\blackstone[11] at \\whitestone[2]\n"), tex);
	}

	/** Clicks the button with the label, or sets the text of the field that ends with it. */
	static void use(Container c, String label, String text) {
		// Searches depth first without stopping, so every matching button is clicked and every
		// matching field set; a button that doesn't match is searched as a Container too.
		for (Component x : c.getComponents()) {
			if (x instanceof JButton && ((JButton) x).getText().equals(label)) {
				((JButton) x).doClick();
			} else if (x instanceof JTextField && ((JTextField) x).getText().endsWith(label)) {
				((JTextField) x).setText(text);
			} else if (x instanceof Container) {
				use((Container) x, label, text);
			}
		}
	}

	/** OK in the dialog takes a comment file typed without a folder. */
	@Test
	void dialogTakesBareFileName() throws Exception {
		SGFFile f = new SGFFile();
		f.readFile(new ByteArrayInputStream("(;SZ[9];B[ee])".getBytes("UTF-8")));
		GameView gv = new GameView();
		gv.setGame(f.getGame()[0]);
		UserSettings.getSettings().getGraphicStyle(3).setActiveFormat("PDF");
		ExportDialog d = new ExportDialog(null, true);
		d.setGameView(gv);
		// The comment file field is found by its text ending in .tex, so the job is set up before
		// the search.
		d.initJob();
		use(d.getContentPane(), ".tex", "game.tex");
		use(d.getContentPane(), "Export", null);
		assertEquals(ExportDialog.RET_OK, d.getReturnStatus());
		// File equality compares paths, so the comment file stays the bare relative name.
		assertEquals(new File("game.tex"), ((ExportJob) d.getJob()).getCommentFile());
	}

	/** A saved choice of all games gives way to the current game when the file holds one game. */
	@Test
	void oneGameFileSelectsCurrentGame() throws Exception {
		SGFFile f = new SGFFile();
		f.readFile(new ByteArrayInputStream("(;SZ[9];B[ee])".getBytes("UTF-8")));
		GameView gv = new GameView();
		gv.setGame(f.getGame()[0]);
		ExportSelectionState s = new ExportSelectionState();
		s.setAllGames(true);
		ExportDiagramSelection p = new ExportDiagramSelection();
		p.setSelectionState(s);
		p.setSelectionOptions(gv, f);
		assertFalse(p.getSelectionState().isAllGames());
	}
}

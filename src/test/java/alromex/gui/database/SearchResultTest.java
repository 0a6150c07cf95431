package alromex.gui.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.browse.ColumnBrowser;
import alromex.gui.browse.ColumnModel;
import alromex.sgf.Node;
import alromex.sgf.board.BoardMove;
import alromex.sgf.database.DbInstance;
import alromex.sgf.database.Indexer;
import alromex.sgf.database.MatchPosition;
import alromex.sgf.database.PartialBoard;
import alromex.sgf.database.SearchAll;
import alromex.sgf.database.SearchPattern;
import alromex.sgf.database.SearchRoot;
import alromex.sgf.util.GamePosition;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The results window of a search for B (3,3) and W (2,5) in the 6x6 top left corner.
 */
class SearchResultTest {

	// The pattern at move 4, then W (5,2) and W (3,4), or, in a variation, W (4,2)
	static final String A = "(;SZ[19];B[dd];W[jj];B[jp];W[cf];B[pj](;W[fc];B[jd];W[de])(;W[ec]))";
	// A mirrored left to right, then W (5,2)
	static final String B = "(;SZ[19];B[pd];W[jj];B[jp];W[qf];B[dj];W[nc];B[jd])";
	// no match
	static final String C = "(;SZ[9];B[ab];W[aa];B[ba];W[ee])";
	// A transposed, then W (5,2)
	static final String D = "(;SZ[19];B[dd];W[jj];B[pj];W[fc];B[jp];W[cf];B[dj])";

	@TempDir
	static Path tmp;
	static SearchResultWindow window;
	static ColumnBrowser browser;

	static final String oldHome = System.getProperty("user.home");

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", oldHome);
	}

	@BeforeAll
	static void searchCorner() throws Exception {
		System.setProperty("user.home", tmp.toString());
		File games = tmp.resolve("games").toFile();
		games.mkdirs();
		String[] text = { A, B, C, D };
		for (int i = 0; i < text.length; i++)
			Files.write(new File(games, (char) ('a' + i) + ".sgf").toPath(), text[i].getBytes("ISO-8859-1"));
		String db = tmp.resolve("db").toString();
		List<SearchRoot> roots = Arrays.asList(new SearchRoot(games.getPath(), true));
		Indexer inx = DbInstance.createDatabase(db, roots, null);
		inx.updateRoots(roots, null);
		inx.dispose();
		DatabaseSettings.getDatabaseSettings().setDatabasePath(db);
		SearchManager sm = SearchManager.getSearchManager();
		sm.changeDatabase(null);
		while (sm.getIndex() == null)
			Thread.sleep(20);

		PartialBoard b = new PartialBoard(19, 19);
		for (int x = 0; x < 6; x++)
			for (int y = 0; y < 6; y++)
				b.setActiveStatus(x, y, 1);
		b.addMove(1, 3, 3);
		b.addMove(2, 2, 5);
		final Search s = new Search(sm.getIndex(), new SearchAll(null));
		s.setPattern(new SearchPattern(b, 1));
		onEdt(new Runnable() {
			public void run() {
				window = new SearchResultWindow(s);
				browser = window.getBrowser();
				window.getResultModel().start();
			}
		});
		finish(s);
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	// Wait until the search has ended and its results are shown.
	static void finish(Search s) throws Exception {
		while (s.isSearchOngoing())
			Thread.sleep(20);
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	// Choose a row of a column and return the next column.
	static ColumnModel choose(final int column, final int row) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				browser.getColumnList(column).setSelectedIndex(row);
			}
		});
		return browser.getColumnModel(column + 1);
	}

	// The continuations of a column: x,y,colour and game count of each
	static String continuations(DifferenceModel m) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < m.getSize(); i++) {
			if (m.getElementAt(i) instanceof ContinuationDiagram) {
				ContinuationDiagram cd = (ContinuationDiagram) m.getElementAt(i);
				s.append(cd.xDev + "," + cd.yDev + "," + cd.color + " " + cd.getGames().getSize() + " ");
			}
		}
		return s.toString().trim();
	}

	// The moves of the nodes of a game list by file name
	static String moves(ColumnModel list) {
		TreeMap<String, String> m = new TreeMap<String, String>();
		for (int i = 0; i < list.getSize(); i++) {
			GamePosition p = (GamePosition) list.getElementAt(i);
			Node n = p.getNode(p.getSGFGame());
			BoardMove bm = n.getValueMove().getMove();
			m.put(p.getGameSource().getFileName(),
					bm.getColor() + "@" + bm.getPosition().getX() + "," + bm.getPosition().getY());
		}
		return m.toString();
	}

	@Test
	void searchShowsMatchingPositionsAndTheirContinuations() throws Exception {
		ResultModel m = window.getResultModel();
		assertEquals(2, m.getSize(), "all games and one position");
		assertEquals("3 games, 2 continuations", m.getToolTip(1));
		assertSame(m.getChildModel(0), choose(0, 0));
		assertEquals(3, browser.getColumnModel(1).getSize());
		DifferenceModel d = (DifferenceModel) choose(0, 1);
		assertSame(m.getElementAt(1), d);
		assertEquals(3, d.getGameCount());
		// ordered by game count, each followed by its game list
		assertEquals("5,2,2 3 4,2,2 1", continuations(d));
		assertEquals(5, d.getSize());
		assertTrue(d.getChildModel(2) instanceof GamelistModel);
	}

	// A match whose game goes on with a white move at x,y
	static MatchPosition match(final int x, final int y) {
		return new MatchPosition(0, 0) {
			{
				deviation = new ArrayList<DeviationPoint>();
				deviation.add(new DeviationPoint(0, x, y, 2));
			}
		};
	}

	@Test
	void continuationMovesRightBehindTheGamesThatEnd() {
		DifferenceModel d = new DifferenceModel(null, null, new PartialBoard(19, 19), 0);
		d.add(new MatchPosition(0, 0));
		d.add(new MatchPosition(0, 0));
		d.add(match(5, 2));
		d.add(match(4, 2));
		d.add(match(4, 2));
		// the games without a next move, then the continuations by game count
		assertEquals("-1,-1,-1 2 4,2,2 2 5,2,2 1", continuations(d));
	}

	@Test
	void choosingAContinuationSearchesInsideTheResults() throws Exception {
		choose(0, 1);
		DifferenceResultModel r = (DifferenceResultModel) choose(1, 3);
		finish(r.search);
		assertEquals(1, r.getGameCount());
		assertEquals("0,0,-1 1", continuations(r), "the variation ends");

		r = (DifferenceResultModel) choose(1, 1);
		finish(r.search);
		assertEquals(3, r.getGameCount());
		assertEquals("0,0,-1 2 3,4,2 1", continuations(r));
		assertEquals("{a.sgf=2@3,4}", moves(r.getChildModel(4)));
	}

	@Test
	void gamesOpenAtTheMatchedNode() throws Exception {
		GamelistModel games = (GamelistModel) choose(0, 0);
		assertEquals("{a.sgf=2@2,5, b.sgf=2@16,5, d.sgf=2@5,2}", moves(games));
		// the game tree shows the node chosen
		ColumnModel tree = choose(1, 0);
		GamePosition p = games.getElementAt(0);
		assertSame(p.getNode(), tree.getElementAt(tree.getDefaultSelectionIndex()));
		// the games of a continuation open at its move
		choose(0, 1);
		assertEquals("{a.sgf=2@5,2, b.sgf=2@13,2, d.sgf=2@2,5}", moves(choose(1, 2)));
	}
}

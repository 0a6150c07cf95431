/*
 * Builds one on-disk game database before all tests and runs ordered tests against it: indexing
 * counts, pattern searches in several board symmetries, sub searches, result size limits,
 * statistics, rebuild of an old version, reindexing of a changed file, the zip flag of a root and
 * the text index. The static indexer and game folder are shared, so the order is binding: test 9
 * rewrites c.sgf, and any search placed after it would find a fourth hit. Hit indexes in the
 * asserts rely on sorting by file name.
 */
package alromex.sgf.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.sgf.Node;
import alromex.sgf.board.BoardMove;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * A database made of a folder with SGF files, a sub folder and a zip, searched
 * for a corner pattern: B at (3,3) and W at (2,5) in the 6x6 top left corner.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DatabaseTest {

	// The pattern at move 4, then W (5,2), later capturing B (3,3), or, in a variation, W (4,2)
	static final String A = "(;GM[1]SZ[19]PB[Black A]PW[White A]C[Corner];B[dd];W[jj];B[jp];W[cf];B[pj]"
			+ "(;W[fc];B[jd];W[de];B[aj];W[cd];B[bj];W[dc];B[cj];W[ed])(;W[ec]))";
	// A mirrored left to right
	static final String B = "(;SZ[19];B[pd];W[jj];B[jp];W[qf];B[dj];W[nc];B[jd])";
	// 9x9, W at aa is captured
	static final String C = "(;SZ[9];B[ab];W[aa];B[ba];W[ee])";
	// A transposed, in the zip
	static final String D = "(;SZ[19];B[dd];W[jj];B[pj];W[fc];B[jp];W[cf];B[dj])";

	/**
	 * JUnit fills the static field once for the class, so all tests share one folder holding the
	 * games and the databases.
	 */
	@TempDir
	static Path tmp;
	/**
	 * Folder with a.sgf, c.sgf, sub/b.sgf and more.zip; the single search root points here with
	 * zip indexing on.
	 */
	static File games;
	/**
	 * Shared indexer, opened in createDatabase and disposed in close.
	 */
	static Indexer indexer;
	static List<SearchRoot> roots;

	/**
	 * Creates missing parent folders so paths like sub/b.sgf work, and stores the text as
	 * ISO-8859-1 bytes.
	 */
	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
	}

	/**
	 * Writes the four games, then creates the database for the root, updates the roots and runs a
	 * background update with an empty file list; the tests read the index this leaves.
	 */
	@BeforeAll
	static void createDatabase() throws Exception {
		games = tmp.resolve("games").toFile();
		write(new File(games, "a.sgf"), A);
		write(new File(games, "sub/b.sgf"), B);
		write(new File(games, "c.sgf"), C);
		// The zip holds d.sgf, so D is found only through archive indexing.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(games, "more.zip")));
		zip.putNextEntry(new ZipEntry("d.sgf"));
		zip.write(D.getBytes("ISO-8859-1"));
		zip.close();

		roots = Arrays.asList(new SearchRoot(games.getPath(), true));
		indexer = DbInstance.createDatabase(tmp.resolve("db").toString(), roots, null);
		indexer.updateRoots(roots, null);
		indexer.updateBackground(null, new ArrayList<File>());
	}

	@AfterAll
	static void close() {
		indexer.dispose();
	}

	/**
	 * A 19x19 board on which only the 6x6 block with x and y from 0 to 5 takes part in the match;
	 * each stone is given as color, x, y.
	 */
	static PartialBoard corner(int[]... stones) {
		PartialBoard b = new PartialBoard(19, 19);
		for (int x = 0; x < 6; x++)
			for (int y = 0; y < 6; y++)
				b.setActiveStatus(x, y, 1);
		for (int[] s : stones)
			b.addMove(s[0], s[1], s[2]);
		return b;
	}

	/**
	 * B (3,3) is dd and W (2,5) is cf, the position after move 4 of A.
	 */
	static final PartialBoard PATTERN = corner(new int[] { 1, 3, 3 }, new int[] { 2, 2, 5 });

	// Matches of a board with fewer than limit differing points, sorted by file name
	static List<MatchPosition> search(SearchGameFilter filter, PartialBoard b, int limit) throws Exception {
		DbSearch s = new DbSearch(indexer, filter);
		s.setPattern(new SearchPattern(b, limit));
		indexer.searchDatabase(null, s);
		List<MatchPosition> hits = new ArrayList<MatchPosition>();
		s.getResult().getIterator().addBlock(hits);
		// Sorting by file name gives the fixed order a, b, c, d that the tests index into.
		Collections.sort(hits, new Comparator<MatchPosition>() {
			public int compare(MatchPosition m1, MatchPosition m2) {
				return m1.getGame().getFileName().compareTo(m2.getGame().getFileName());
			}
		});
		return hits;
	}

	/**
	 * Formats a move as color@x,y, e.g. W[cf] gives 2@2,5.
	 */
	static String move(Node n) {
		BoardMove m = n.getValueMove().getMove();
		return m.getColor() + "@" + m.getPosition().getX() + "," + m.getPosition().getY();
	}

	/**
	 * Lists the continuation points of a hit in the same form, separated by spaces.
	 */
	static String deviations(MatchPosition m) {
		StringBuilder s = new StringBuilder();
		for (MatchPosition.DeviationPoint dp : m.getDeviation())
			s.append(dp.getColor() + "@" + dp.getX() + "," + dp.getY() + " ");
		return s.toString().trim();
	}

	// Handles of this process open on the file
	static int openHandles(File f) throws IOException {
		int n = 0;
		// Each entry of /proc/self/fd is a link to an open file, so its canonical path names that
		// file; this works only on systems that provide /proc.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (fd.getCanonicalPath().equals(f.getCanonicalPath()))
					n++;
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return n;
	}

	@Test
	@Order(1)
	void createIndexesFilesOfSubFoldersAndZips() {
		DbConnection c = indexer.getUiReadConnection();
		DbStatus st = c.dbStat();
		// 4 games are a, b, c and d; 4 files, d.sgf counted inside the zip; 3 folders: games, sub
		// and the archive.
		assertEquals("[4, 4, 3]", Arrays.toString(st.sizes), "games, files, dirs");
		// the next folder to update is one row; the next query reads all rows again
		assertTrue(c.getNextUpdateDir() != null);
		assertEquals(3, c.readDirs().size());
		List<String> players = new ArrayList<String>();
		for (PackedGameInfo info : c.readPackedGameInfo())
			players.add(info.getBlack() + " - " + info.getWhite());
		assertTrue(players.contains("Black A - White A"), players.toString());
	}

	@Test
	@Order(2)
	void searchFindsPatternInEverySymmetryWithNodeAndContinuations() throws Exception {
		// Limit 1 allows no differing point; c.sgf never has B at dd and W at cf, so only a, b and
		// d match.
		List<MatchPosition> hits = search(new SearchAll(null), PATTERN, 1);
		assertEquals(3, hits.size());
		String[] names = { "a.sgf", "b.sgf", "d.sgf" };
		// Nodes are in game coordinates: b.sgf is mirrored, so cf becomes qf at (16,5), and d.sgf
		// is transposed, so it matches at W[fc], (5,2).
		String[] nodes = { "2@2,5", "2@16,5", "2@5,2" };
		int[] rotations = { 0, 1, 4 };
		for (int i = 0; i < 3; i++) {
			MatchPosition m = hits.get(i);
			assertEquals(names[i], m.getGame().getFileName());
			assertEquals(0, m.getDiff());
			assertEquals(rotations[i], m.getMatchingRotation());
			assertEquals(nodes[i], move(m.getNode()));
			assertSame(m.getNode(), m.getGame().getSearch().searchGame(m.getSGFGame(), m));
			// every hit shows the same position, seen from the pattern
			assertEquals(hits.get(0).getMatchingPosition(), m.getMatchingPosition());
		}
		// Continuations are given in pattern coordinates: a.sgf goes on with W[fc] in the main
		// line and W[ec] in the variation, while W[nc] of b.sgf and the later W[cf] of d.sgf both
		// map back to (5,2).
		assertEquals("2@5,2 2@4,2", deviations(hits.get(0)));
		assertEquals("2@5,2", deviations(hits.get(1)));
		assertEquals("2@5,2", deviations(hits.get(2)));
		// the continuation leads to the node of its move: W (13,2) in the mirrored game
		assertEquals("2@13,2", move(hits.get(1).getDeviation().get(0).getGamePosition().getNode()));
		// After the search read d.sgf from the archive, no handle on it may stay open.
		assertEquals(0, openHandles(new File(games, "more.zip")), "d.sgf was read, its archive closed");
	}

	@Test
	@Order(3)
	void searchOfAbsentPatternFindsNothing() throws Exception {
		// W at (3,2), next to B (3,3), occurs in no game.
		assertEquals(0, search(new SearchAll(null), corner(new int[] { 1, 3, 3 }, new int[] { 2, 3, 2 }), 1).size());
	}

	@Test
	@Order(4)
	void searchWithDifferencesCountsDifferingPoints() throws Exception {
		// the pattern after W (5,2), with one more stone no game has
		PartialBoard b = corner(new int[] { 1, 3, 3 }, new int[] { 2, 2, 5 }, new int[] { 2, 5, 2 }, new int[] { 1, 0, 0 });
		// B (0,0) is empty in every matched position, so each hit differs in that one point and
		// needs limit 2. a.sgf then continues with W[de] at (3,4); the only later move of b.sgf,
		// B[jd], lies outside the mirrored corner, so its line ends, shown as -1@0,0.
		List<MatchPosition> hits = search(new SearchAll(null), b, 2);
		assertEquals(3, hits.size());
		for (MatchPosition m : hits)
			assertEquals(1, m.getDiff());
		assertEquals("2@3,4", deviations(hits.get(0)));
		assertEquals("-1@0,0", deviations(hits.get(1)));
	}

	@Test
	@Order(5)
	void subSearchNarrowsEarlierResult() throws Exception {
		DbSearch first = new DbSearch(indexer, new SearchAll(null));
		first.setPattern(new SearchPattern(PATTERN, 1));
		indexer.searchDatabase(null, first);
		// the pattern with the continuation played in the variation of a.sgf only,
		// after the line where B (3,3) was captured
		PartialBoard cont = PartialBoard.snapshotBoard(PATTERN);
		cont.addMove(2, 4, 2);
		// SubSearch runs over the games of the first result instead of the whole database.
		List<MatchPosition> hits = search(new SubSearch(first.getResult().getIterator()), cont, 1);
		assertEquals(1, hits.size());
		assertEquals("a.sgf", hits.get(0).getGame().getFileName());
		assertEquals("2@4,2", move(hits.get(0).getNode()));
		assertEquals("-1@0,0", deviations(hits.get(0)), "the line ends: no continuation");
	}

	@Test
	@Order(6)
	void loweredDifferenceLimitKeepsTheBestHits() throws Exception {
		DbSearch s = new DbSearch(indexer, new SearchAll(null));
		s.setSingleThread(true);
		s.setPattern(new SearchPattern(PATTERN, 2));
		s.getResult().setMaxSize(2);
		indexer.searchDatabase(null, s);
		// after two hits the limit drops to exact matches, which the third still is
		assertEquals(3, s.getResult().getIterator().getSize());
	}

	@Test
	@Order(7)
	void statisticsOverAllGames() {
		// 33 stones: A plays 14 moves in its main line plus W[ec], B plays 7, C 4 and D 7. The 2
		// captures are B[dd] in A, surrounded by W at cd, dc, de and ed, and W[aa] in C. The main
		// line of A, 14 moves, is the longest.
		assertEquals("Statistics: 4 games, 19x19: 3, 9x9: 1; 33 stones played, 2 captured, longest line 14",
				new DatabaseStatistics().calcStat(indexer));
	}

	@Test
	@Order(8)
	void openWithCreateRebuildsDatabaseOfOldVersion() throws Exception {
		File dir = tmp.resolve("old").toFile();
		// Creates a normal database in its own folder, then sets major version 5 directly in its
		// H2 tables so the next open meets a database of an old version.
		Indexer old = DbInstance.createDatabase(dir.getPath(), roots, null);
		Connection c = DriverManager.getConnection("jdbc:h2:file:" + new File(dir, "AlroMexDb"), "sa", "");
		c.createStatement().execute("UPDATE version SET major=5");
		c.close();
		old.dispose();
		// Opening with true rebuilds it, after which no further rebuild is needed.
		Indexer rebuilt = new Indexer(DbInstance.getDbInstance(dir), true);
		assertFalse(rebuilt.rebuildNeeded());
		rebuilt.dispose();
	}

	@Test
	@Order(9)
	void updateReindexesChangedFile() throws Exception {
		File c = new File(games, "c.sgf");
		// c.sgf now holds two games; the first reaches B dd and W cf at move 3 and goes on with
		// B[cd].
		write(c, "(;SZ[19];B[dd];W[jj];W[cf];B[cd];W[dc])(;SZ[9])");
		// Pushing the modification time ten seconds ahead lets the update see the file as changed
		// even if the rewrite kept the same time.
		c.setLastModified(c.lastModified() + 10000);
		indexer.updateBackground(null, new ArrayList<File>());
		List<MatchPosition> hits = search(new SearchAll(null), PATTERN, 1);
		assertEquals(4, hits.size());
		// Sorted a, b, c, d, so c.sgf is hit 2; its continuation is B[cd], (2,3).
		assertEquals("c.sgf", hits.get(2).getGame().getFileName());
		assertEquals("1@2,3", deviations(hits.get(2)));
		DbConnection conn = indexer.getUiReadConnection();
		Map<String, Object> counts = null;
		// Only the games folder row is read; its counts hold a.sgf and c.sgf, with 1 plus 2 games,
		// without sub or the archive.
		for (DbDirectory d : conn.readDirs())
			if (d.getPath().equals(games.getPath()))
				counts = conn.readDirData(d);
		assertEquals(2, counts.get("FILES"), "c.sgf holds two games");
		assertEquals(3, counts.get("GAMES"));
	}

	@Test
	@Order(10)
	void zipFlagOfRootDecidesWhetherArchivesBelowAreIndexed() throws Exception {
		File root1 = tmp.resolve("root1").toFile();
		write(new File(root1, "a.sgf"), A);
		write(new File(root1, "sub/b.sgf"), B);
		// Here the zip lies in the sub folder and holds c.sgf and d.sgf.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root1, "sub/games.zip")));
		zip.putNextEntry(new ZipEntry("c.sgf"));
		zip.write(C.getBytes("ISO-8859-1"));
		zip.putNextEntry(new ZipEntry("d.sgf"));
		zip.write(D.getBytes("ISO-8859-1"));
		zip.close();
		// Log records older than this are ignored by the check at the end.
		long start = System.currentTimeMillis();
		Indexer ix = DbInstance.createDatabase(tmp.resolve("zipdb").toString(),
				Arrays.asList(new SearchRoot(root1.getPath(), true)), null);
		// ticked, unticked, ticked again
		String[] games = new String[3];
		for (int i = 0; i < 3; i++) {
			// Rounds 0 and 2 index archives and round 1 does not; each later round reconfigures
			// the root, every stored folder must carry the flag, and the root is then reindexed.
			boolean indexZip = i != 1;
			if (i > 0)
				ix.configureRoots(Arrays.asList(new SearchRoot(root1.getPath(), indexZip)), null);
			for (DbDirectory d : ix.getUiReadConnection().readDirs())
				assertEquals(indexZip, d.isIndexZip(), d.getPath());
			ix.manualUpdate();
			ix.updateBackground(null, new ArrayList<File>());
			games[i] = Arrays.toString(ix.getUiReadConnection().dbStat().sizes);
		}
		// Without archives only a.sgf and b.sgf are indexed, yet the archive still counts as one
		// of the 3 folders.
		assertEquals("[[4, 4, 3], [2, 2, 3], [4, 4, 3]]", Arrays.toString(games), "games, files, dirs");
		// No file may have been logged as unknown while archive indexing was switched off and on.
		for (LogRecord r : GameDatabaseError.getLog().getEvents())
			assertFalse(r.getMillis() >= start && r.getMessage().startsWith("Unknown file"), r.getMessage());
		ix.dispose();
	}

	@Test
	@Order(11)
	void textIndexInItsFolderFindsPlainTerms() throws Exception {
		File dir = tmp.resolve("text").toFile();
		LuceneConnection text = new LuceneConnection();
		// The Lucene index lives in its own folder; after endUpdate the segments.gen file must
		// exist there.
		text.createConnection(dir.getPath());
		text.startUpdate();
		text.addDocument("a.sgf #1", "Black A White A");
		text.endUpdate();
		assertTrue(new File(dir, "segments.gen").exists());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// search prints its hits to System.err, so the stream is swapped for a buffer and restored
		// in the finally block, which also closes the reader.
		System.setErr(new PrintStream(out, true));
		try {
			// The lower-case term finds the document whose text holds White.
			text.search("white");
		} finally {
			System.setErr(err);
			text.closeReader();
		}
		assertTrue(out.toString().contains("1. a.sgf #1"), out.toString());
	}
}

/*
 * Builds a game database through the wizard and then checks, in a fixed order, its report file,
 * the content browser tables, a manual update and its deletion through the wizard. The tests share
 * one static database, so the order annotations are needed, and each test relies on the state the
 * earlier ones left. The games folder holds a.sgf and c.sgf, plus sub/b.sgf, sub/copy.sgf, which
 * repeats a.sgf, and more.zip with d.sgf: five games in all. Background indexing and table loading
 * are awaited by polling or by events, and sync flushes the event queue.
 */
package alromex.gui.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alromex.gui.database.wizard.DatabaseWizardState;
import alromex.gui.database.wizard.DirectoryPage;
import alromex.gui.database.wizard.InitialPage;
import alromex.gui.database.wizard.SearchDirPage;
import alromex.gui.editor.BaseWizardDialog;
import alromex.sgf.database.DbDirectory;
import alromex.sgf.database.DbInstance;
import alromex.sgf.database.DbStatus;
import alromex.sgf.database.GameDatabaseError;
import alromex.sgf.database.SearchRoot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.LogRecord;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database wizard builds a database over a folder with a sub folder, a zip and a
 * duplicate game; the setup panel's report, the content browser and "update now" use it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DatabaseSetupTest {

	/**
	 * Written both as a.sgf and as sub/copy.sgf, so the database finds one duplicate game.
	 */
	static final String A = "(;SZ[19]PB[Honda]PW[Sato];B[dd];W[jj];B[jp])";

	@TempDir
	static Path tmp;
	/**
	 * games is the folder that gets indexed; db is the database folder the wizard creates.
	 */
	static File games, db;

	/**
	 * Creates missing parent folders first, so paths such as sub/b.sgf can be written.
	 */
	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
	}

	static final String oldHome = System.getProperty("user.home");

	@AfterAll
	static void restoreHome() {
		System.setProperty("user.home", oldHome);
	}

	@BeforeAll
	static void folders() throws Exception {
		// Every test in the class runs with user.home set to the temporary folder, and restoreHome
		// sets it back.
		System.setProperty("user.home", tmp.toString());
		games = tmp.resolve("games").toFile();
		db = tmp.resolve("db").toFile();
		write(new File(games, "a.sgf"), A);
		write(new File(games, "c.sgf"), "(;SZ[9];B[ab];W[aa])");
		write(new File(games, "sub/b.sgf"), "(;SZ[19];B[pd];W[jj])");
		write(new File(games, "sub/copy.sgf"), A);
		// The zip holds a single entry, d.sgf, which only gets indexed because the search root has
		// its zip flag set.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(games, "more.zip")));
		zip.putNextEntry(new ZipEntry("d.sgf"));
		zip.write("(;SZ[19];B[dd];W[pp])".getBytes("ISO-8859-1"));
		zip.close();
	}

	// Wait until the background work has indexed that many games.
	static void waitGames(int count) throws Exception {
		for (int ct = 0; ct < 120; ct++) {
			if (SearchManager.getSearchManager().getIndex() != null) {
				DbStatus s = SearchManager.getSearchManager().getIndex().getUiReadConnection().dbStat();
				if (s != null && s.sizes[0] == count && s.dates[1] == null && !s.bstat[0])
					return;
			}
			Thread.sleep(500);
		}
		throw new AssertionError("database not updated to " + count + " games");
	}

	/**
	 * The tests drive the wizard's pages through the state directly; the dialog is only
	 * constructed and disposed, never shown.
	 */
	static DatabaseWizardState wizard() {
		DatabaseWizardState state = new DatabaseWizardState();
		new BaseWizardDialog(null, state).dispose();
		return state;
	}

	/**
	 * An empty task run by invokeAndWait returns only after every event queued before it has been
	 * handled, so results posted to the event thread are in place.
	 */
	static void sync() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	@Order(1)
	void wizardCreatesDatabaseWithZips() throws Exception {
		DatabaseWizardState state = wizard();
		// With no database set up yet, the first page offers to create one.
		assertTrue(((InitialPage) state.getAllPages()[0]).isCreateDatabase());
		state.gotoNextPage();
		((DirectoryPage) state.getPage(1)).setDatabasePath(db.getPath());
		state.gotoNextPage();
		SearchDirPage roots = (SearchDirPage) state.getPage(2);
		roots.setSearchPaths(Arrays.asList(new SearchRoot(games.getPath(), true)));
		assertTrue(state.isNextEnabled());
		state.gotoNextPage();
		assertFalse(state.isBackEnabled());
		// Five games: a, c, sub/b, sub/copy and d from the zip.
		waitGames(5);
		assertEquals(db.getPath(), DatabaseSettings.getDatabaseSettings().getDatabasePath());
		assertTrue(DatabaseSettings.getDatabaseSettings().getSearchPath().get(0).isIndexZip());
	}

	@Test
	@Order(2)
	void reportWritesEveryGame() throws Exception {
		File f = tmp.resolve("report.txt").toFile();
		// the report reads on a connection of its own: the open panel's status refresh uses the UI one
		SearchManager sm = SearchManager.getSearchManager();
		sm.getIndex().getUiReadConnection().close();
		new DatabaseSetupPanel.Report(f, sm.getIndex()).run();
		// The loop waits until an index is there again, because the later calls and tests use
		// sm.getIndex().
		sm.changeDatabase(null);
		while (sm.getIndex() == null)
			Thread.sleep(20);
		String[] lines = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").split("\n");
		// One line per indexed game.
		assertEquals(5, lines.length);
		assertTrue(lines[0].startsWith(games.getPath() + "\ta.sgf\t0\t19\t"));
		// Sato is PW and Honda is PB, so the white player's field comes before the black player's.
		assertTrue(lines[0].contains("\tSato\tHonda\t"));
		// A game inside a zip is reported with the zip's path as its folder and the entry name as
		// its file.
		assertTrue(lines[2].startsWith(new File(games, "more.zip").getPath() + "\td.sgf\t"));
		// a report to a folder that is not there says so in the database log
		new DatabaseSetupPanel.Report(tmp.resolve("missing/report.txt").toFile(), sm.getIndex()).run();
		boolean logged = false;
		List<LogRecord> events = GameDatabaseError.getLog().getEvents();
		// The event list is iterated while holding its lock, as a synchronized list needs when
		// other threads may add to it.
		synchronized (events) {
			for (LogRecord r : events)
				logged |= r.getMessage().equals("Report") && r.getThrown() instanceof IOException;
		}
		assertTrue(logged);
	}

	@Test
	@Order(3)
	void contentBrowserListsDirectoriesFilesAndDuplicates() throws Exception {
		final RootDetailPane pane = new RootDetailPane();
		// The directory table fills in the background; this waits up to 20 s for its three rows:
		// games, games/sub and more.zip.
		for (int ct = 0; ct < 200 && pane.dirModel.getRowCount() < 3; ct++)
			Thread.sleep(100);
		assertEquals(3, pane.dirModel.getRowCount());
		int row = 0;
		while (!pane.dirModel.getDirectory(row).getPath().equals(games.getPath()))
			row++;
		// the counts are read in the background; the model announces the row when they are there
		final CountDownLatch counted = new CountDownLatch(1);
		final int countRow = row;
		// The listener is added before the first getValueAt, so the update that the read triggers
		// cannot be missed.
		pane.dirModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() <= countRow && countRow <= e.getLastRow())
					counted.countDown();
			}
		});
		pane.dirModel.getValueAt(row, DbDirTableModel.COL_GAMES);
		assertTrue(counted.await(20, TimeUnit.SECONDS));
		// The games folder holds a.sgf and c.sgf; a.sgf has a copy in sub, so only c.sgf is
		// unique.
		assertEquals(2, pane.dirModel.getValueAt(row, DbDirTableModel.COL_GAMES));
		assertEquals(1, pane.dirModel.getValueAt(row, DbDirTableModel.COL_UNIQUE));

		final int dirRow = row;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.setDir(pane.dirModel.getDirectory(dirRow));
			}
		});
		sync();
		assertEquals(2, pane.fileModel.getRowCount());
		assertEquals(1, pane.dupDirModel.getRowCount());
		assertEquals(new File(games, "sub").getPath(), pane.dupDirModel.getValueAt(0, 0));
		assertEquals(1, pane.dupDirModel.getValueAt(0, 1));

		// The file table's row order is not assumed, so a.sgf's row is found by name.
		final int fileRow = "a.sgf".equals(pane.fileModel.getValueAt(0, 0)) ? 0 : 1;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pane.setFile(pane.fileModel.getFile(fileRow));
			}
		});
		sync();
		assertEquals(1, pane.dupFileModel.getRowCount());
		// a.sgf's duplicate is sub/copy.sgf.
		assertEquals("copy.sgf", pane.dupFileModel.getValueAt(0, 0));
	}

	@Test
	@Order(4)
	void fileTableLoadsOnlyTheDirectoryShown() throws Exception {
		final DbFileTableModel m = new DbFileTableModel();
		m.setIndexer(SearchManager.getSearchManager().getIndex());
		final DbDirectory[] dirs = new DbDirectory[2];
		for (DbDirectory d : SearchManager.getSearchManager().getIndex().getUiReadConnection().readDirs()) {
			if (d.getPath().equals(games.getPath()))
				dirs[0] = d;
			if (d.getPath().equals(new File(games, "more.zip").getPath()))
				dirs[1] = d;
		}
		final ArrayList<Integer> updated = new ArrayList<Integer>();
		m.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// An UPDATE with last row Integer.MAX_VALUE covers the whole table, as when the
				// data is replaced; only events for single rows are kept.
				if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE)
					updated.add(e.getFirstRow());
			}
		});
		final ExecutorService[] first = new ExecutorService[1];
		// the second file's counts are still being read when the zip is chosen
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Asking for row 1's count starts a background read on the model's executor;
				// switching to the zip's folder within the same event task must drop that read.
				m.setDbDirectory(dirs[0]);
				m.getValueAt(1, DbFileTableModel.COL_GAMES);
				first[0] = m.exe;
				m.setDbDirectory(dirs[1]);
				m.getValueAt(0, DbFileTableModel.COL_GAMES);
			}
		});
		// Choosing another folder shut down the executor that was reading the first folder's
		// counts.
		assertTrue(first[0].isShutdown());
		// Lets the shut-down work end before checking the events, so a late result from the first
		// folder would already show up.
		first[0].awaitTermination(20, TimeUnit.SECONDS);
		for (int ct = 0; ct < 200 && updated.isEmpty(); ct++) {
			Thread.sleep(50);
			sync();
		}
		// Only the zip's row 0 is announced, so no update came from row 1 of the first folder.
		assertEquals(Arrays.asList(0), updated);
		assertEquals(1, m.getValueAt(0, DbFileTableModel.COL_GAMES));
	}

	@Test
	@Order(5)
	void updateNowIndexesNewFiles() throws Exception {
		// A sixth game, which the manual update must find.
		write(new File(games, "e.sgf"), "(;SZ[13];B[gg])");
		SearchManager.getSearchManager().startManualUpdate();
		waitGames(6);
	}

	@Test
	@Order(6)
	void wizardDeletesDatabase() throws Exception {
		DatabaseWizardState state = wizard();
		InitialPage initial = (InitialPage) state.getAllPages()[0];
		// With a database in place, the first page now offers to modify it.
		assertTrue(initial.isModifyDatabase());
		// the fourth choice is delete
		((JRadioButton) ((java.awt.Container) ((java.awt.Container) initial.getComponent(0)).getComponent(0))
				.getComponent(3)).doClick();
		assertTrue(initial.isDeleteDatabase());
		// Moving on from the delete choice removes the database and closes the index.
		state.gotoNextPage();
		assertNull(SearchManager.getSearchManager().getIndex());
		assertFalse(DbInstance.getDbInstance(db).exists());
		assertTrue(((InitialPage) wizard().getAllPages()[0]).isCreateDatabase());
	}
}

package alromex.gui.database;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.gui.database.wizard.DatabaseWizardState;
import alromex.gui.editor.BaseWizardDialog;
import alromex.sgf.BoardArea;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.database.DbInstance;
import alromex.sgf.database.GameDatabaseError;
import alromex.sgf.database.Indexer;
import alromex.sgf.database.SearchAll;
import alromex.sgf.database.SearchPattern;
import alromex.sgf.database.SearchResult;
import alromex.sgf.database.SubSearch;
import alromex.sgf.util.CancelStatus;
import alromex.sgf.view.AbstractBoard;
import alromex.sgf.view.Diagram;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Controller of the game database: holds the open index, creates and
 * updates it on one background thread and starts the searches.
 */
public class SearchManager {

	/** Minutes between the checks whether the background update is due. */
	static final int CHECK_MINUTES = 10;

	/** A position search finds positions with fewer differing points than this. */
	static final int SEARCH_DIFFERENCE = 3;

	private static SearchManager manager;

	private volatile Indexer index;

	/** Stopped background work; requests of the user start it again. */
	private boolean paused;

	/** Cancel state of the running work. */
	private CancelStatus status;

	private int searches;

	/** The thread of all work on the index. */
	private ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "database update");
			t.setDaemon(true);
			t.setPriority(Thread.MIN_PRIORITY);
			return t;
		}
	});

	/** Work on the index, skipped while the background work is stopped. */
	private abstract class Job implements Runnable {
		public void run() {
			CancelStatus cancel = begin();
			if (cancel == null)
				return;
			try {
				work(cancel);
			} catch (GameDatabaseError e) {
				e.store("Database update");
			} catch (InterruptedException e) {
				GameDatabaseError.storeToLog("Update interrupted");
			} catch (CancelStatus.CancelledException e) {
				GameDatabaseError.storeToLog("Update stopped");
			} catch (RuntimeException e) {
				GameDatabaseError.storeToLog("Database update", e);
			}
		}

		abstract void work(CancelStatus cancel) throws GameDatabaseError, InterruptedException;
	}

	private SearchManager() {
		openDatabase();
		worker.scheduleWithFixedDelay(new Job() {
			void work(CancelStatus cancel) throws GameDatabaseError, InterruptedException {
				update(cancel, false);
			}
		}, 1, CHECK_MINUTES, TimeUnit.MINUTES);
	}

	/** @return the search manager; the first call opens the configured database */
	public static synchronized SearchManager getSearchManager() {
		if (manager == null) {
			manager = new SearchManager();
		}
		return manager;
	}

	/** @return the index of the open database, null if none is open */
	public Indexer getIndex() {
		return index;
	}

	private synchronized CancelStatus begin() {
		if (paused)
			return null;
		status = new CancelStatus();
		return status;
	}

	/** Run a job requested by the user, also when the background work was stopped. */
	private synchronized void start(Job job) {
		paused = false;
		worker.execute(job);
	}

	private void openDatabase() {
		try {
			DbInstance inst = DbInstance.getDbInstance(new File(DatabaseSettings.getDatabaseSettings()
					.getDatabasePath()));
			if (index == null && inst.exists())
				index = inst.getIndexer();
		} catch (GameDatabaseError e) {
			e.store("Open database");
		}
	}

	private void closeIndex() {
		Indexer inx = index;
		index = null;
		if (inx != null)
			inx.dispose();
	}

	// Update the index; an automatic update only when its period has passed and no search runs.
	private void update(CancelStatus cancel, boolean manual) throws GameDatabaseError, InterruptedException {
		Indexer inx = index;
		if (inx == null)
			return;
		if (manual) {
			inx.manualUpdate();
		} else {
			long hours = DatabaseSettings.getDatabaseSettings().getBackgroundUpdate();
			synchronized (this) {
				if (searches > 0)
					return;
			}
			if (hours <= 0 || inx.updateAge() < hours * 3600000L)
				return;
		}
		GameDatabaseError.storeToLog("Update start");
		inx.updateBackground(cancel, new ArrayList<File>());
		GameDatabaseError.storeToLog("Update done");
	}

	/**
	 * Show the database wizard; background updates go on when it is closed.
	 * @param parent component of the calling window
	 */
	public void showConfigurationDialog(Component parent) {
		BaseWizardDialog d = new BaseWizardDialog(JOptionPane.getFrameForComponent(parent),
				new DatabaseWizardState());
		d.setVisible(true);
		start(new Job() {
			void work(CancelStatus cancel) {
				openDatabase();
			}
		});
	}

	/** Update the database now. */
	public void startManualUpdate() {
		start(new Job() {
			void work(CancelStatus cancel) throws GameDatabaseError, InterruptedException {
				update(cancel, true);
			}
		});
	}

	/**
	 * The search roots of the settings changed: index them.
	 * @param parent dialog that waits for the running update to stop
	 */
	public void reloadRoots(JDialog parent) {
		stopBackgroundActiveWait(null, parent);
		start(new Job() {
			void work(CancelStatus cancel) throws GameDatabaseError, InterruptedException {
				Indexer inx = index;
				if (inx != null) {
					inx.configureRoots(DatabaseSettings.getDatabaseSettings().getSearchPath(), cancel);
					update(cancel, true);
				}
			}
		});
	}

	/** Create the database anew at the path of the settings and index its search roots. */
	public void rebuildDatabase() {
		start(new Job() {
			void work(CancelStatus cancel) throws GameDatabaseError, InterruptedException {
				DatabaseSettings set = DatabaseSettings.getDatabaseSettings();
				closeIndex();
				index = DbInstance.createDatabase(set.getDatabasePath(), set.getSearchPath(), cancel);
				update(cancel, true);
			}
		});
	}

	/**
	 * The database path of the settings changed: close the database and open the new one.
	 * @param parent dialog that waits for the running update to stop
	 */
	public void changeDatabase(JDialog parent) {
		stopBackgroundActiveWait(null, parent);
		closeIndex();
		start(new Job() {
			void work(CancelStatus cancel) {
				openDatabase();
			}
		});
	}

	/** Stop the background work and close the database. */
	public void stopSearchManager() {
		stopBackgroundActiveWait(null, null);
		closeIndex();
	}

	/**
	 * Stop the background work and wait until it has stopped. It stays stopped until
	 * the user asks for database work.
	 * @param after run when the work has stopped, may be null
	 * @param parent component that shows the wait cursor, may be null
	 */
	public void stopBackgroundActiveWait(Runnable after, Component parent) {
		synchronized (this) {
			paused = true;
			if (status != null)
				status.cancel();
		}
		Cursor old = parent != null ? parent.getCursor() : null;
		if (parent != null)
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			worker.submit(new Runnable() {
				public void run() {
				}
			}).get();
		} catch (Exception e) {
			GameDatabaseError.storeToLog("Waiting for the update", e);
		} finally {
			if (parent != null)
				parent.setCursor(old);
		}
		if (after != null)
			after.run();
	}

	/**
	 * A search starts or ends; no automatic update starts while a search runs.
	 * @param started true when it starts
	 */
	public synchronized void searchStarted(boolean started) {
		searches += started ? 1 : -1;
	}

	/**
	 * Create a search for the exact position of a board among the results of another search.
	 * @param iter the results to search
	 * @param board the board with its active area
	 * @return the search, not started
	 */
	public Search searchExactPosition(SearchResult.ResultIterator iter, AbstractBoard board) {
		Search s = new Search(index, new SubSearch(iter));
		s.setPattern(new SearchPattern(board, 1));
		return s;
	}

	/**
	 * Search all games for the position of the current diagram inside the marked area
	 * (the whole board when none is marked) and show the results window.
	 * @param parent component of the calling window
	 * @param view the game view
	 */
	public void searchPosition(Component parent, GameView view) {
		Indexer inx = index;
		if (inx == null) {
			JOptionPane.showMessageDialog(parent, Utilities.getString("alromex/text/EditText", "SEARCH_NO_DATABASE"));
			return;
		}
		final Diagram d = view.getCurrentDiagram();
		final BoardArea area = view.getMarkedArea();
		AbstractBoard b = new AbstractBoard() {
			public int getXSize() {
				return d.getXSize();
			}

			public int getYSize() {
				return d.getYSize();
			}

			public int getMoveColor(int x, int y) {
				BoardSetup s = d.getBoard()[x][y].getStone();
				return s == null ? 0 : s.getColor();
			}

			public int getActiveStatus(int x, int y) {
				return area == null || area.contains(x, y) ? 1 : 0;
			}
		};
		Search s = new Search(inx, new SearchAll(null));
		s.setPattern(new SearchPattern(b, SEARCH_DIFFERENCE));
		SearchResultWindow.showSearch(parent, s);
	}
}

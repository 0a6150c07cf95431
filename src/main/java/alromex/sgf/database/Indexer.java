package alromex.sgf.database;

import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.SGFUtil;
import alromex.sgf.parser.SGFReadError;
import alromex.sgf.util.CancelStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Database indexer, has all functionality buildind and updating the database.
 * 
 * This class is intended to be used by a separate background thread.
 * All calls to this thread must be synchronized.  This is normally achieved
 * by using a single tread for all database management.
 */
public class Indexer {

	private DbInstance dbInstance;
	private DbConnection uiConnection;
	private DbConnection dbCreate;
	private final PackBoard createBoard = new PackBoard();
	private int currentTasks;
	private ExecutorService currentExecutor;

	static final class PackedSGF {
		PackedGameInfo[] gameInfo;
	}

	/*
	 * Create a new indexer.
	 * 
	 * @param inst	 Database instance to attach to
	 */
	public Indexer(DbInstance inst) throws GameDatabaseError {
		this(inst, false);
	}

	/**
	 * Create a new indexer.
	 * 
	 * @param inst
	 *            Database instance to attach to
	 * @param allowCreate
	 *            if the database may be created
	 */
	public Indexer(DbInstance inst, boolean allowCreate) throws GameDatabaseError {
		dbInstance = inst;
		dbCreate = dbInstance.createDbConnection(allowCreate);
		dbCreate.autoCommit(false);
		uiConnection = dbInstance.createDbConnection();
	}

	public void dispose() {
		if (dbInstance != null) {
			dbCreate.commit();
			dbCreate.close();
			dbCreate = null;
			uiConnection.close();
			uiConnection = null;
			dbInstance.close();
		}
	}

	/**
	 * Get the current UI read connection. Note that there will be several read
	 * connections, the UI is only thread that uses the connection returned by
	 * this call. Note that this method does not open a connection but can be safely
	 * called even after a dispose.
	 * 
	 * @see DbInstance
	 * @return Current connection.
	 */
	public DbConnection getUiReadConnection() {
		return uiConnection;
	}

	/**
	 * Return if the database is valid.
	 * 
	 * @return True if the database is ok.
	 */
	public boolean databaseOk() {
		return uiConnection != null;
	}

	/**
	 * Return true if the database needs to be updated.
	 * 
	 * @return Update status.
	 */
	public boolean rebuildNeeded() {
		return uiConnection == null || uiConnection.rebuildNeeded();
	}

	/**
	 * Get information about this database.
	 * 
	 * @return Database instance.
	 */
	public DbInstance getDbInstance() {
		return dbInstance;
	}

	private void storeFile(DbDirectory parent, String name) {
		try {
			DbFile fd = dbCreate.getFile(parent.file.getPath(), name);
			boolean isOk = parent.fileOk(fd, name);
			int id = fd != null ? fd.fileId : 0;

			if (!isOk) {
				id = dbCreate.addFile(parent, name, parent.getLastModified(name));
				SGFFile gameFile = parent.readSGFFile(name);
				PackedGame[] packed = readGameFile(gameFile, id);
				if (packed != null && id >= 0) {
					int[] ginx = dbCreate.setGames(packed, id);
					for (int cg = 0; cg < packed.length; cg++) {
						dbCreate.deleteGameSgfInfo(ginx[cg]);
						if (packed[cg] != null && packed[cg].getInfo() != null)
							dbCreate.addGameSgfInfo(ginx[cg], packed[cg].getInfo());
					}
				}
			}
			if (id != 0) {
				dbCreate.markFileUpdate(id);
			}
		} catch (SGFReadError e) {
			GameDatabaseError.storeToLog("SGF Error reading " + name, e);
		} catch (IOException e) {
			GameDatabaseError.storeToLog("IO Error reading " + name, e);
		} catch (Error e) {
			GameDatabaseError.storeToLog("Internal error in " + name, e);
			throw e;
		}
	}

	// Read a directory.
	private void readDirectory(CancelStatus cancel, DbDirectory parent) {
		// Check user cancel request.
		if (cancel != null) {
			cancel.setProgress(cancel.getProgress() + 1);
			cancel.checkCancel();
		}

		String[] file = parent.getChildFile();
		if (file == null)
			return;

		try {
			for (int ct = 0; ct < file.length; ct++) {
				if (ct % 3 == 0 && cancel != null) {
					cancel.checkCancel();
				}

				String name = file[ct];
				switch (parent.getType(name)) {
				case 0: // unknown file type
					GameDatabaseError.storeToLog("Unknown file: " + name);
					break;
				case 1: // directory
					try {
						File f = parent.getChild(name);
						String canonical = f.getCanonicalPath();
						dbCreate.addDir(parent, f, canonical, 0);
					} catch (IOException e) {
						GameDatabaseError.storeToLog("IO Error reading directory " + name, e);
					}
					break;
				case 2: // SGF file
					storeFile(parent, name);
					break;
				case 3: // ZIP archive
					try {
						File f = parent.getChild(name);
						String canonical = f.getCanonicalPath();
						dbCreate.addDir(parent, f, canonical, 1);
					} catch (IOException e) {
						GameDatabaseError.storeToLog("IO Error reading ZIP " + name, e);
					}
					break;
				}
			}
		} catch (Error e) {
			GameDatabaseError.storeToLog("Error updating directory " + parent.getPath(), e);
			throw e;
		} catch (RuntimeException e) {
			GameDatabaseError.storeToLog("RuntimeException updating directory " + parent.getPath(), e);
			throw e;
		} finally {
			dbCreate.commit();
		}
	}

	// Update the database for a directory
	private void updateDatabaseDir(CancelStatus cancel, DbDirectory data) throws InterruptedException {
		if (!data.file.exists()) {
			GameDatabaseError.storeToLog("Deleting directory " + data.getCanonicalPath());
			dbCreate.deleteDir(cancel, data.file);
		} else {
			dbCreate.prepareDirUpdate(data);
			readDirectory(cancel, data);
			dbCreate.dirUpdateDone(cancel, data);
		}
		dbCreate.commit();
	}

	// Update directory in queue
	private boolean updateDirCan(CancelStatus cancel, List updateQueue) throws InterruptedException {
		File f = (File) updateQueue.remove(0);
		if (f == null)
			return false;

		File dir = null;
		if (f.isFile()) {
			dir = f.getParentFile();
		} else {
			dir = f;
			f = null;
		}

		while (updateQueue.remove(f))
			;

		if (dir == null)
			return false;

		String name = dir.getPath();
		DbDirectory data = dbCreate.getDirCanonical(name);

		if (data == null)
			return false;

		if (f != null) {
			DbFile fd = dbCreate.getFile(dir.getPath(), f.getName());
			if (data.fileOk(fd, f.getName()))
				return false;
		}
		updateDatabaseDir(cancel, data);
		return true;
	}

	/**
	 * Update the database for some directories
	 * 
	 * @param cancel
	 *            Handler to check for cancel request
	 * @param updateQueue
	 *            List of directoryes to update
	 * @return Always false.
	 */
	public boolean updateDirCanonical(CancelStatus cancel, List updateQueue) throws InterruptedException {
		try {
			updateDirCan(cancel, updateQueue);
			dbCreate.commit();
		} catch (Throwable e) {
			closeUpdate();
			return false;
		}
		closeUpdate();
		return false;
	}

	/**
	 * Perform background update of the database.
	 * 
	 * @param cancel
	 *            Handler to check for cancel request
	 * @param updateQueue
	 *            List of directoryes to update
	 */
	public void updateBackground(CancelStatus cancel, List updateQueue) throws InterruptedException, GameDatabaseError {
		long limit = Long.MAX_VALUE;
		while (true) {
			try {
				if (cancel != null) {
					cancel.checkCancel();
				}
				Thread.sleep(1000);
				if (cancel != null) {
					cancel.checkCancel();
				}

				if (limit == Long.MAX_VALUE) {
					Date start = dbCreate.updateStart();
					limit = start.getTime();
				}

				if (updateQueue.size() != 0 && updateDirCan(cancel, updateQueue)) {
					continue;
				}

				DbDirectory data = dbCreate.getNextUpdateDir();
				if (data == null)
					break;
				if (data.updateDone < limit) {
					updateDatabaseDir(cancel, data);
					continue;
				}
				dbCreate.updateComplete(cancel);
				break;
			} finally {
				closeUpdate();
			}
		}
	}

	/**
	 * Configure the database roots
	 * 
	 * @param path
	 *            List of paths
	 */
	public void configureRoots(List path, CancelStatus cancel) {
		GameDatabaseError.storeToLog("Configuring database roots ");
		dbCreate.configureRoots(cancel, path);
	}

	/**
	 * Update the database for all search paths.
	 * 
	 * @param path
	 *            List of paths
	 */
	public void updateRoots(List path, CancelStatus cancel) throws GameDatabaseError {
		GameDatabaseError.storeToLog("Updating roots");
		try {
			configureRoots(path, cancel);
			if (cancel != null) {
				cancel.setPhase("buildDb");
				cancel.setProgress(1);
			}

			int ct = 0;
			while (ct < path.size()) {
				try {
					SearchRoot root = (SearchRoot) path.get(ct);
					DbDirectory data = dbCreate.getDir(root.getPath());
					updateDatabaseDir(cancel, data);
					ct++;
				} catch (InterruptedException e) {
					break;
				}
			}
		} finally {
			closeUpdate();
		}
	}

	// Return the age of the last database update.
	public long updateAge() throws GameDatabaseError {
		try {
			return dbCreate.lastUpdateAge();
		} finally {
			closeUpdate();
		}
	}

	/**
	 * Commit pending changes on the update connection, remember this call if
	 * you use the update calls in this class.
	 */
	public void closeUpdate() {
		if (dbCreate != null)
			dbCreate.commit();
	}

	/**
	 * Mark the database as needing an update.
	 */
	public void manualUpdate() throws GameDatabaseError {
		DbConnection conn = dbInstance.createDbConnection();
		try {
			conn.autoCommit(true);
			conn.setUpdateNeeded();
		} finally {
			conn.commit();
			conn.close();
		}
	}

	// Read game file.
	private PackedGame[] readGameFile(SGFFile gameFile, int finx) {
		Game[] g = gameFile.getGame();
		PackedGame[] pg = new PackedGame[g.length];
		for (int ct = 0; ct < g.length; ct++) {
			if (g[ct] != null) {
				synchronized (createBoard) {
					pg[ct] = PackedGame.getPackedGame(g[ct], null, createBoard, finx, ct);
				}
			}
		}
		return pg;
	}

	/*
	 * Update a mirror with data from a packed game.
	 * 
	 * @param target Mirror to update
	 * 
	 * @param game Packed game to search
	 */
	void searchGame(GameMirror target, PackedGame game) {
		target.initReplay(game.getSizeX(), game.getSizeY());
		target.getReplayBoard().search(game);
		target.endReplay();
	}

	/*
	 * Get a position node map for a game.
	 * 
	 * @param game	  Game to search
	 * @return	Map of position/node.
	 */
	static HashMap<Integer, Node> getGameNodemap(Game game) {
		HashMap<Integer, Node> nodeMap = new HashMap<Integer, Node>();
		PackedGame.getPackedGame(game, nodeMap, null);
		return nodeMap;
	}

	/*
	 * Search a single game for a desired position.
	 *	
	 * @param game	  Game to search
	 * @param m 	Position to search for.
	 * @return	Node that matches.
	 */
	static Node searchGame(Game game, SearchPosition m) {
		HashMap<Integer, Node> nodeMap = getGameNodemap(game);
		return nodeMap.get(m.getPos());
	}

	int getSearchTasks() {
		int processors = Runtime.getRuntime().availableProcessors();
		if (processors > 8)
			processors = 8;
		processors -= processors / 4;
		return processors;
	}

	// Get the search execution pool, only create if anything changed...
	synchronized ExecutorService getSearchExecutionPool() {
		int newTasks = getSearchTasks();
		if ((currentTasks != newTasks)) {
			currentExecutor = Executors.newFixedThreadPool(newTasks * 2);
			currentTasks = newTasks;
		}
		return currentExecutor;

	}

	/*
	 * Search thread
	 */
	private class searchThread implements Callable<Object> {
		private SearchGameSource games;
		private CancelStatus cancel;
		private SearchPattern target;
		private SearchResult result;

		searchThread(CancelStatus c, SearchGameSource g, SearchPattern t, SearchResult r) {
			games = g;
			cancel = c;
			target = t;
			result = r;
		}

		public Object call() throws Exception {
			int pos = 0;
			while (true) {
				pos++;
				if (pos % 100 == 0 && cancel != null) {
					if (cancel.isCancelled()) {
						games.stop();
					}
					cancel.checkCancel();
					cancel.setProgress((999 * games.getReadGameCount()) / games.size());
				}
				PackedGame game = games.getNextGame();
				if (game == null)
					break;
				try {
					searchGame(target, game);
				} catch (RuntimeException e) {
					SGFUtil.logInternal("Search match", e);
				}
				result.addGame(target, game.getFileId(), game.getGameNro());
			}
			return null;
		}
	};

	/*
	 * Search thru a database.
	 * 
	 * @param cancel Handler to check for cancel request
	 * @param ss Set of parameters for the search.
	 */
	public void searchDatabase(CancelStatus cancel, DbSearch ss) throws GameDatabaseError {
		long start = System.currentTimeMillis();

		SearchPattern target = (SearchPattern) (ss.getPattern().clone());
		final SearchResult result = ss.getResult();
		SearchGameFilter filter = ss.getFilter();

		if (cancel != null)
			cancel.setProgress(0);

		DbConnection dbRead = dbInstance.createDbConnection();
		try {
			final SearchGameSource games = filter.getSearchSource(dbRead);
			if (games == null) {
				return;
			}			
			GameDatabaseError.storeToLog("Search start, size=" + games.size());
			
			int searchTasks = getSearchTasks(); 
			if (ss.isSingleThread() || searchTasks == 1) {
				try {
					new searchThread(cancel, games, target, result).call();
				} catch (Exception e) {
					GameDatabaseError.storeToLog("Internal search error", e);
				}
			}
			else {
				ExecutorService s = getSearchExecutionPool();
				ArrayList<searchThread> tasks = new ArrayList<searchThread>();
				for (int ct = 0; ct < searchTasks; ct++) {
					tasks.add(new searchThread(cancel, games, (SearchPattern) target.clone(), result));
				}
				try {
					s.invokeAll(tasks);
				} catch (InterruptedException e) {
					GameDatabaseError.storeToLog("Search interrupted.");
				}
			}
		} finally {
			dbRead.close();
			result.searchDone();
		}

		GameDatabaseError.storeToLog("Search Time: " + (System.currentTimeMillis() - start) + " (limit="
				+ target.getIgnoreMatchLimit() + ")");
	}

	/*
	 * Collect statistics from the database.
	 * 
	 * @param cancel Handler to check for cancel request
	 */
	public void statisticsDatabase(CancelStatus cancel, GameMirror target) throws GameDatabaseError {
		DbConnection dbRead = dbInstance.createDbConnection();
		try {
			DbConnection.GameList allGames = dbRead.getAllGames(null);
			if (allGames == null) {
				return;
			}
			int pos = 0;
			while (true) {
				pos++;
				if (pos % 100 == 0 && cancel != null) {
					cancel.checkCancel();
					cancel.setProgress((999 * pos) / allGames.size());
				}
				PackedGame game = allGames.getNextGame();
				if (game == null)
					break;
				searchGame(target, game);
			}
		} finally {
			dbRead.close();
		}
	}
}

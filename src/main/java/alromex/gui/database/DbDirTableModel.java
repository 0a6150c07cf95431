/*
 * Table model with one row per directory known to a database; each row's file, game and unique
 * counts are loaded on demand. setIndexer reads the directory list over a short-lived connection
 * and appends a DbDir per entry, announcing the new rows in batches. Reading a count cell calls
 * checkData, which queues a one-time load on a single-thread executor using the long-lived
 * connection dataConn. When a load finishes, a row update is posted to the Swing event thread so
 * the row repaints. Until then, every column except the path returns null.
 */
package alromex.gui.database;

import alromex.sgf.database.DbConnection;
import alromex.sgf.database.DbDirectory;
import alromex.sgf.database.DbInstance;
import alromex.sgf.database.GameDatabaseError;
import alromex.sgf.database.Indexer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Represents folders indexed by database.
 * 
 */
public class DbDirTableModel extends AbstractTableModel {
    static final int COL_PATH = 0;
    static final int COL_FILES = 1;
    static final int COL_GAMES = 2;
    static final int COL_UNIQUE = 3;
    /**
     * Shown with one decimal and truncated, not rounded.
     */
    static final int COL_FRACT = 4; // percentage of unique
    static final int COL_COUNT = 5;
    protected ArrayList<DbDir> data = new ArrayList<DbDir>();
    protected DbInstance db;
    /**
     * One worker thread means the queued row loads run one at a time in request order and never
     * use dataConn concurrently.
     */
    protected ExecutorService exe = Executors.newSingleThreadExecutor();
    DbConnection dataConn;

    public class DbDir {
        private int pos;
        private DbDirectory dir;
        private int files = 0;
        private int games = 0;
        private int unique = 0;
        /**
         * loading is set at the first request, so repeated repaints do not queue duplicate loads.
         * loaded is set by the worker once the counts are filled in.
         */
        private boolean loaded = false;
        private boolean loading = false;

        DbDir(int p, DbDirectory d) {
            pos = p;
            dir = d;
        }

        DbDirectory getDbDirectory() {
            return dir;
        }

        boolean isLoaded() {
            checkData();
            return loaded;
        }

        boolean isLoading() {
            return loading;
        }

        void checkData() {
            if (loaded || loading)
                return;
            loading = true;
            exe.execute(new Runnable() {
                public void run() {
                    // If dataConn is null, the task does nothing and loading stays true, so that
                    // row is never requested again.
                    if (dataConn != null)
                        loadDirData();
                }
            });
        }

        void loadDirData() {
            if (loaded)
                return;
            HashMap<String, Object> val = dataConn.readDirData(dir);
            // A null or empty result leaves all counts at 0 but still marks the row loaded, so it
            // shows zeros instead of blanks. The casts expect Integer values under the FILES,
            // GAMES and UNIQUE keys.
            if (val != null && val.size() > 0) {
                files = (Integer) val.get("FILES");
                games = (Integer) val.get("GAMES");
                unique = (Integer) val.get("UNIQUE");
            }
            loaded = true;
            // Table listeners are Swing components, so the update event is posted to the event
            // thread rather than fired from the worker.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fireTableRowsUpdated(pos, pos);
                }
            });
        }

        int getFileCount() {
            checkData();
            return files;
        }

        int getGameCount() {
            checkData();
            return games;
        }

        int getUniqueCount() {
            checkData();
            return unique;
        }
    }

    /** Loads folder names from database */
    public void setIndexer(Indexer inx) throws GameDatabaseError {
        db = inx.getDbInstance();
        // conn only reads the directory list and is closed in the finally block, while dataConn
        // stays open for the background count loads.
        DbConnection conn = db.createDbConnection();
        conn.autoCommit(true);
        dataConn = db.createDbConnection();
        dataConn.autoCommit(true);
        try {
            ArrayList<DbDirectory> dd = conn.readDirs();
            int lastSize = 0;
            for (int ct = 0; ct < dd.size(); ct++) {
                DbDirectory d = dd.get(ct);
                data.add(new DbDir(data.size(), d));
                // Fires inserts in batches. For 250 directories the batches are rows 0–0, 1–100,
                // 101–200, then 201–249.
                if (ct % 100 == 0 || ct == dd.size() - 1) {
                    fireTableRowsInserted(lastSize, data.size() - 1);
                    lastSize = data.size();
                }
            }
        } finally {
            conn.close();
        }
    }

    public int getColumnCount() {
        return COL_COUNT;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case COL_PATH:
            return "Path";
        case COL_FILES:
            return "Files";
        case COL_GAMES:
            return "Games";
        case COL_UNIQUE:
            return "Unique";
        case COL_FRACT:
            return "Unique-%";
        default:
            return "c" + column;
        }
    }

    public int getRowCount() {
        return data.size();
    }

    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case COL_PATH:
            return String.class;
        case COL_FILES:
        case COL_GAMES:
        case COL_UNIQUE:
            return Integer.class;
        case COL_FRACT:
            return Double.class;
        default:
            return super.getColumnClass(columnIndex);
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        DbDir d = data.get(rowIndex);
        // isLoaded also starts the load, so the first paint of a numeric cell queues the query and
        // shows blank until the row update arrives.
        if (columnIndex > COL_PATH && !d.isLoaded())
            return null;
        switch (columnIndex) {
        case COL_PATH:
            return d.getDbDirectory().getPath();
        case COL_FILES:
            return d.getFileCount();
        case COL_GAMES:
            return d.getGameCount();
        case COL_UNIQUE:
            return d.getUniqueCount();
        case COL_FRACT:
            if (d.getGameCount() == 0)
                return 100.0;
            // Scaling by 1000, truncating to int and dividing by 10 keeps one decimal. For
            // example, 37 unique of 120 games gives 308.33, then 308, then 30.8. A directory with
            // no games shows 100.0.
            return ((int) (1000.0 * d.getUniqueCount() / d.getGameCount())) / 10.0;
        default:
            return "c " + rowIndex + " " + columnIndex;
        }
    }

    DbDirectory getDirectory(int inx) {
        // Returns the directory without calling checkData, so no count load is started.
        return data.get(inx).dir;
    }
}

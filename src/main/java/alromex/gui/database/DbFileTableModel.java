/*
 * Lists the files of one database directory with per-file game, unique and duplicate counts.
 * setIndexer must run first, since it supplies the DbInstance and the shared connection used
 * later. setDbDirectory reads the file list at once and makes one row object per file. The first
 * query of a row's counts queues a background read on a single-thread executor; that read locks
 * the shared connection and then posts a row update to the Swing event thread. Switching directory
 * or calling clear shuts the executor down, and a finished read only fires an update if its row is
 * still at its recorded index.
 */
package alromex.gui.database;

import alromex.sgf.database.DbConnection;
import alromex.sgf.database.DbDirectory;
import alromex.sgf.database.DbFile;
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
 * TableModel to display the game file summary contents of a 
 * database directory.
 *
 */
public class DbFileTableModel extends AbstractTableModel  {
    /**
     * Column indices used by getColumnName, getColumnClass and getValueAt; COL_COUNT is the number
     * of columns, not a column itself.
     */
    static final int COL_NAME = 0;
    static final int COL_GAMES = 1;
    static final int COL_UNIQUE = 2;
    static final int COL_DUPS = 3;
    static final int COL_COUNT = 4;
    
    /**
     * Directory currently shown. setDbDirectory compares it by reference to skip reloading, and
     * clear sets it to null.
     */
    DbDirectory dir;
    
    /**
     * Stores data of a file as visible in rows in this table
     *
     */
    public class DbFileData {
        /**
         * Row index at creation, equal to the file's index in readDirFiles. loadFileData checks it
         * before firing an update.
         */
        private int pos;
        private DbFile fData;
        /**
         * Counts stay 0 until the background read sets them, and remain 0 if readFile returns null
         * or an empty map.
         */
        private int games = 0;
        private int dups = 0;
        private int unique = 0;
        
        /**
         * loading is set when the read is queued and never reset, so later getter calls do not
         * queue this row again. loaded is set by the background read.
         */
        private boolean loaded = false;
        private boolean loading = false;
        
        DbFileData(int p,DbFile f) {
            pos = p;
            fData = f;
        }
        
        DbDirectory getDbDirectory() {
            return dir;
        }
        
        DbFile getDbFile() {
            return fData;
        }

        // check if values have been fetched from database
        boolean isLoaded() {
            checkData();
            return loaded;
        }
        
        // check if values are being fetched from database
        boolean isLoading() {
            return loading;
        }
        
        /**
         * Starts the background read only once per row. If the model has no executor, nothing is
         * queued.
         */
        void checkData() {
            
            if ( loaded == false && loading == false ) {
                
                loading = true;
                // Reads the field into a local first, because clear can set exe to null between
                // the check and the call.
                ExecutorService e = exe;
                if ( e != null ) {

                    // load file data in background
                    e.execute(new Runnable() {

                        public void run() {
                            // dataConn is null when setIndexer was never called, so the read is
                            // skipped.
                            if ( dataConn != null ) {
                                loadFileData();
                            }
                        }                   
                    } );
                }
            }
        }

        /**
         * Runs on the executor thread, not the event thread.
         */
        void loadFileData() {
            HashMap<String, Object> val;
            // read the game counts of this file
            synchronized ( dataConn ) {
                val = dataConn.readFile(fData);
            }
        
            // Expects Integer values under GAMES, UNIQUE and DUPS; the casts unbox them into the
            // int fields.
            if ( val != null && val.size() > 0 ) {
                games = (Integer) val.get("GAMES");
                unique = (Integer) val.get("UNIQUE");
                dups =  (Integer) val.get("DUPS");            
            }
            // Set even when nothing was read, so the count columns then show 0 instead of staying
            // blank.
            loaded = true;
            // Table events must be fired on the Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // rows of a directory shown before are gone
                    if ( pos < data.size() && data.get(pos) == DbFileData.this ) {
                        // Example: a row with pos 3 from an old directory finishing after a switch
                        // to a 2-file directory fails pos < size, so no event fires for a row that
                        // no longer exists.
                        fireTableRowsUpdated(pos, pos);
                    }
                }
            });
        }
        
        String getName() {
            return fData.name;
        }
        int getGameCount() {          
            // Every count getter also triggers the background read as a side effect.
            checkData();
            return games;
        }
        int getUniqueCount() { 
            checkData();
            return unique;
        }
        int getDuplicateCount() { 
            checkData();
            return dups;
        }
    }

    /**
     * Rows in directory order; a row's index equals its DbFileData.pos.
     */
    protected ArrayList<DbFileData> data = new ArrayList<DbFileData> ();
    
    protected DbInstance db;
    /**
     * Replaced with a fresh executor for each directory and set to null by clear.
     */
    protected ExecutorService exe;
    /**
     * Long-lived connection for the background count reads, separate from the short-lived one
     * setDbDirectory uses to list files.
     */
    DbConnection dataConn;
    
    public DbFileTableModel() {
    }
    
    /**
     * Uses the DbInstance associated with the specified Indexer.
     * @throws GameDatabaseError
     * @param inx Indexer that provides database connection
     */
    public void setIndexer(Indexer inx) throws GameDatabaseError {
        // Must run before setDbDirectory, which calls db.createDbConnection.
        db = inx.getDbInstance();
        dataConn = db.createDbConnection();
    }
    
    /**
     * Displays the file table for the specified database directory.
     * The per-file data is read from the database in the background.
     * @param d database directory
     */
    public void setDbDirectory(DbDirectory d) {
        if ( dir == d ) {
            // nothing changed
            return;
        }
        
        dir = d;
        
        // shutdownNow drops queued reads of the old directory and interrupts a running one.
        if ( exe != null ) {
            exe.shutdownNow();
        }
        // A single thread, so rows load one after another in the order first queried.
        exe = Executors.newSingleThreadExecutor();
        
        // Cleared before the read, so on a database error the table shows no rows.
        data.clear();
        
        DbConnection conn = null;
        
        try {
    
            // read all files of current directory
            conn = db.createDbConnection();
            conn.autoCommit(true);
            ArrayList<DbFile> all = conn.readDirFiles(d);
        
            // The loop index becomes the row's pos.
            for ( int ct = 0; ct< all.size(); ct++ ) {
                DbFile file = all.get(ct);
                data.add(new DbFileData(ct,file) );
            }
        
        } catch (GameDatabaseError ex) {
            // The error is stored instead of thrown; no rows were added because readDirFiles
            // failed before the loop.
            ex.store("Directory files");
        }
        // conn stays null if createDbConnection threw.
        if ( conn != null ) {
            conn.close();
        }
                
        fireTableDataChanged();
    }
    
    public int getColumnCount() {
        return COL_COUNT;
    }

    
    @Override
    public String getColumnName(int column) {
        switch (column) {
            case COL_NAME:
                return "Name";
            case COL_GAMES:
                return "Games";
            case COL_UNIQUE:
                return "Unique";
            case COL_DUPS:
                return "Duplicates";
            default:
                return "c"+column;
        }
    }

    
    public int getRowCount() {
        return data.size();
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case COL_NAME:
                return String.class;
            case COL_GAMES:
            case COL_UNIQUE:
            case COL_DUPS:
                return Integer.class;
        }
        // Any other index falls back to the superclass default.
        return super.getColumnClass(columnIndex);
    }

    
    public Object getValueAt(int rowIndex, int columnIndex) {
        DbFileData d = data.get(rowIndex);
        // Only the name column is shown before the counts load. isLoaded also starts the read, so
        // drawing a row is enough to load it.
        if ( columnIndex > COL_NAME && d.isLoaded() == false ) {
            
            // loading is still in progress
            return null;
        }
        switch (columnIndex) {
            case COL_NAME:
                return d.getName();
            case COL_GAMES:
                return d.getGameCount();
            case COL_UNIQUE:
                return d.getUniqueCount();
            case COL_DUPS:
                return d.getDuplicateCount();
        }
        // Only reached for a column index beyond COL_DUPS.
        return "c "+rowIndex+" "+columnIndex;
    }
    
    public DbFileData getFile(int row) {
        return data.get(row);
    }
    
    public void clear() {
        // Nulls the field before shutting down, so rows queried afterwards find no executor and
        // queue nothing.
        ExecutorService e = exe;
        exe = null;
        if ( e != null ) {
            e.shutdownNow();
        }
        // Resets dir so a later setDbDirectory with the same directory reloads instead of
        // returning early.
        dir = null;
        data.clear();
        fireTableDataChanged();
    }
}

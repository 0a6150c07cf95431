/*
 * Keeps one H2 database location per directory in a shared weak map, so getDbInstance hands back
 * the same instance for an equal File, and it records each DbConnection it opens so close can shut
 * them all. createDatabase creates the directory, deletes any database there, fetches a fresh
 * instance, builds an Indexer in create mode and scans the given roots. Paths shorter than three
 * characters are refused before any delete or open.
 */
package alromex.sgf.database;

import alromex.sgf.util.CancelStatus;

import java.io.File;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import org.h2.tools.DeleteDbFiles;

public class DbInstance
{
    public static final int DB_IN_USE = 90020;
    static final String  DB_FILE_PREFIX = "AlroMexDb";
    
    /**
     * Loaded on first construction so the H2 JDBC driver is registered before any connection
     * opens.
     */
    private static Class h2;
    private File dbFile;
    protected HashSet<DbConnection> connections = new HashSet<DbConnection>();
    /**
     * Weak keys let an entry vanish once its File key is no longer referenced elsewhere.
     */
    protected static final WeakHashMap<File,DbInstance> dbMap= new WeakHashMap<File,DbInstance>();

    public static Indexer createDatabase(String path, List roots, CancelStatus cancel) throws GameDatabaseError {
        GameDatabaseError.storeToLog("Create Database " + path);
        // Roots such as "/" or "C:" are under three characters, so this stops a delete at a
        // filesystem root.
        if (path.length() < 3) { // No delete risk
            return null;
        }
        File f = new File(path);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                throw new GameDatabaseError("Cannot create database directory");
            }
        }
        Indexer ind = null;
        try {
            DbInstance inst = getDbInstance(new File(path));
            inst.delete();
            // delete calls close, which drops the instance from dbMap and clears dbFile, so a new
            // instance must be fetched afterwards.
            inst = getDbInstance(new File(path));
            ind = new Indexer(inst, true);
            if (ind == null) {
                return null;
            }
            if (!ind.databaseOk()) {
                ind.dispose();
                return null;
            }
            ind.configureRoots(roots, cancel);
        } finally {
            if (ind != null) {
                ind.closeUpdate();
            }
        }
        return ind;
    }

    private DbInstance(File db) throws ClassNotFoundException 
    {
        if (h2 == null) {
            h2 = Class.forName("org.h2.Driver") ;
        }
        dbFile = db;
    }

    public void close() {
        // After this, dbFile is null and the instance cannot be reused; callers must get a new one
        // from getDbInstance.
        dbMap.remove(dbFile);
        dbFile = null;
        Iterator<DbConnection> iter = connections.iterator();
        while(iter.hasNext()) {
            DbConnection c = iter.next();
            c.close();
            // Removing through the iterator avoids a ConcurrentModificationException while the set
            // is walked.
            iter.remove();
        }
    }

    public boolean exists() {
        // Either of the two H2 storage file names counts as an existing database.
        return new File(dbFile,DB_FILE_PREFIX+".data.db").exists() ||
               new File(dbFile,DB_FILE_PREFIX+".h2.db").exists();
    } 

    public void delete() throws GameDatabaseError {
        // The path is captured before close clears dbFile.
        String path = dbFile.getPath();
        close();
        if (path.length() < 3) { // Too short path
            return;
        }
        try {
            DeleteDbFiles.execute(path, DB_FILE_PREFIX, true);
        } catch (Exception e) {
            throw new GameDatabaseError("Database delete failed in " + path,e);
        }
    }
    
    public DbConnection createDbConnection() throws GameDatabaseError {
        return createDbConnection(false);
    }

    public DbConnection createDbConnection(boolean allowCreate) throws GameDatabaseError {
        if (dbFile.getPath().length() < 3) { // Too short path
            return null;
        }
        try {
            DbConnection con = new DbConnection(dbFile,DB_FILE_PREFIX);
            if (con == null) {
                return null;
            }
            // Registered before opening, so close still reaches a connection whose open threw.
            connections.add(con);
            con.open(allowCreate);
            return con;
        } catch (SQLException e) {
            throw new GameDatabaseError("Database open",e);
        } catch (ClassNotFoundException e) {
            throw new GameDatabaseError("Database open",e);
        }
    }

    public Indexer getIndexer() throws GameDatabaseError {
        return new Indexer(this);
    }

    public static DbInstance getDbInstance(File dbPath) throws GameDatabaseError {
        try {
            DbInstance inst = dbMap.get(dbPath);
            if (inst == null) {
                 inst = new DbInstance(dbPath);
                 dbMap.put(dbPath, inst);
            }
            return inst;
        } catch (ClassNotFoundException e) {
            throw new GameDatabaseError("Database driver not found.",e);
        }
    }

}

/*
 * Keeps an index of directories, files and Go game records in an embedded H2 database reached over
 * JDBC, and answers scan, duplicate and report queries on it. open connects and, when allowed,
 * deletes and recreates a database whose stored version is unusable, building the schema with
 * createDb. Most methods then share one Statement (stat) and one Connection, and keep prepared
 * statements in fields, creating them on first use. dirUpdateDone deletes files whose updated time
 * precedes their directory's update_start, so a file survives a scan only if markFileUpdate ran
 * after prepareDirUpdate. Deletions cascade from dirs to files, games and game info, and GameList
 * streams games to its caller from a background read-ahead thread through a bounded queue.
 */
package alromex.sgf.database;

import alromex.sgf.SGFUtil;
import alromex.sgf.util.CancelStatus;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.h2.api.DatabaseEventListener;
import org.h2.tools.DeleteDbFiles;

/**
 * Class for a h2database connection using a particular schema
 */
public class DbConnection {

    /**
     * Driver and database version text, filled by the first successful open in this JVM and logged
     * once; being static, later connections skip the metadata lookup.
     */
    private static String h2version = null;
    /**
     * Guards the one-time creation of the shared event listener in connect, so two threads opening
     * at once cannot both register it.
     */
    private static final Object openLock = new Object();
    /**
     * Schema version written into the version table by createDb and checked by canUse and
     * rebuildNeeded; example: a stored 6.0 passes canUse but makes rebuildNeeded true.
     */
    private static int major = 6, minor = 1;

	/**
	 * Set by open and cleared by close or by a failed open; isOpen reports only whether it is
	 * non-null.
	 */
	private Connection conn = null;
	/**
	 * Shared Statement for ad hoc SQL. Under JDBC, running another statement on it closes the
	 * ResultSet it returned before, so code that loops over results and issues further SQL on stat
	 * first copies the rows out, as deleteDir with a ResultSet does.
	 */
	private Statement stat = null;
	private File dbFile, dbDir;
	private String dbName;
	/**
	 * Mirrors the last mode applied by autoCommit; commit runs COMMIT only while this is false.
	 */
	private boolean autoCommit = true;
	private static final String DB_EXTRA_OPT = "";
    /**
     * DB_IN_USE is compared with SQLException.getErrorCode in open to report that the database is
     * already open elsewhere. READ_BLOCK is the row limit of each page fetched by the GameList
     * read-ahead, and a quarter of its queue capacity.
     */
    public static final int DB_IN_USE=90020, READ_BLOCK=50;
    /**
     * When true, connect appends TRACE_LEVEL_FILE=3 to the connection URL so H2 writes trace
     * output to file.
     */
    private boolean useTrace = false;
    /**
     * When true, connect attaches the shared DbEventListener through the connection URL.
     */
    private boolean useEventListener = false;

	/**
	 * Prepared lazily by commit and reused for every later call.
	 */
	private PreparedStatement commit;

    /**
     * One listener instance per JVM; connect creates it and names its class in the URL, so only
     * the connection opened at that moment gets the listener setting.
     */
    static DatabaseEventListener events;    

    /**
     * Prepares COMMIT on first use even with autocommit on, but runs it only with autocommit off;
     * with no connection it returns at once. Errors are logged, not thrown, so callers cannot tell
     * whether the commit happened.
     */
    public void commit() {
        if (conn==null) return;
        try {
            if (commit == null) commit = conn.prepareStatement("COMMIT");
            if (!autoCommit) commit.execute();
        } catch (SQLException e) { reportError(e); return; } finally {
            stopUse(commit);
        }
    }


    /**
     * Switches H2 autocommit through SQL on the shared statement and records the new mode only
     * after the SET succeeded, so a failure leaves autoCommit at its previous value. Returns
     * quietly when not open.
     */
    public void autoCommit(boolean on) {
        if (stat==null) return;
        try {
            if (on) 
                stat.execute("SET AUTOCOMMIT ON");
            else 
                stat.execute("SET AUTOCOMMIT OFF");
            autoCommit=on;
        } catch (SQLException e) { reportError(e); return; } finally {
            stopUse();
        }
    }


	/**
	 * Builds the schema in a freshly created database; open calls it only right after creating the
	 * files. Any SQLException is logged and ends the method, leaving the later tables of the
	 * sequence uncreated.
	 */
	public void createDb() {
        try {
            // H2 tuning settings applied before any table exists.
            stat.execute("SET MAX_LOG_SIZE 10");
            stat.execute("SET CACHE_SIZE 16384"+DB_EXTRA_OPT);

            stat.execute("CREATE TABLE IF NOT EXISTS version"+
                         "(created DATETIME NOT NULL, "+
                         "major INT NOT NULL, minor INT NOT NULL, "+
                         "update_start DATETIME, updated DATETIME, "+
                         "update_needed BOOLEAN NOT NULL DEFAULT TRUE)");
            // The version row is inserted only when the table is empty, so repeated runs keep a
            // single row whose created time is the first creation.
            ResultSet result=stat.executeQuery("SELECT created, major, minor from version");
            if(!result.next()) {
                stat.executeUpdate("INSERT INTO version "+
                                   "(created,major,minor) VALUES("+
                                   "CURRENT_TIMESTAMP(),"+major+","+minor+")");
            }
            // Commits the version row before the remaining tables; with autocommit on this runs
            // nothing.
            commit();

            // name is the path as given and canonicalname the resolved path, both unique. Deleting
            // a directory sets its children's parent to NULL instead of removing them, which
            // deleteLeftover later sweeps. update_done defaults to a far-past time, so
            // never-scanned directories sort first in getNextUpdateDir.
            stat.execute("CREATE TABLE IF NOT EXISTS dirs"+
                         "(id INT AUTO_INCREMENT PRIMARY KEY, "+
                         "name VARCHAR(1024) NOT NULL UNIQUE, "+
                         "canonicalname VARCHAR(1024) NOT NULL UNIQUE, "+
                         "parent INT, "+
                         "type INT NOT NULL DEFAULT 0, "+
                         "root boolean NOT NULL, "+
                         "indexzip boolean NOT NULL, "+
                         "depth INT, "+
                         "priority int NOT NULL, "+
                         "update_start DATETIME, "+
                         "update_done DATETIME DEFAULT "+
                         "TIMESTAMP '1001-01-01 00:00:00', "+
                         "FOREIGN KEY (parent) REFERENCES dirs(id)"+
                         " ON DELETE SET NULL )"+DB_EXTRA_OPT);
            // Serves the update_start lookup and ordering that getNextUpdateDir uses to resume
            // unfinished scans.
            stat.execute("CREATE INDEX updateStart ON dirs(update_start) ");
            // Matches the ORDER BY update_done, depth used by getNextUpdateDir.
            stat.execute("CREATE INDEX updateDone ON dirs(update_done,depth) ");

            // Files cascade away with their directory; modified holds the caller's value as a
            // long, updated the database time at which markFileUpdate last touched the row.
            stat.execute("CREATE TABLE IF NOT EXISTS files"+
                         "(id INT AUTO_INCREMENT PRIMARY KEY, "+
                         "dir INT NOT NULL, "+
                         "name VARCHAR(255) NOT NULL, "+
                         "updated DATETIME, "+
                         "modified BIGINT, "+
                         "FOREIGN KEY (dir) REFERENCES dirs(id)"+
                         " ON DELETE CASCADE )"+DB_EXTRA_OPT);
            // One row per name within a directory; addFile looks a file up by this pair before
            // inserting.
            stat.execute("CREATE UNIQUE INDEX filePath ON files(dir,name) ");

            // moves and variations hold the packed binary game, hash the 64-bit value from
            // gameHash, indexed for duplicate searches; rows with excludePattern set are skipped
            // by GameList.
            stat.execute("CREATE TABLE IF NOT EXISTS games( "+
                         "id INT AUTO_INCREMENT PRIMARY KEY, "+
                         "file INT NOT NULL, "+
                         "game_index INT NOT NULL, "+
                         "sizeX TINYINT NOT NULL, "+
                         "sizeY TINYINT NOT NULL, "+
                         "moves VARBINARY NOT NULL, "+
                         "variations VARBINARY NOT NULL, "+
                         "comments BOOLEAN NOT NULL, "+
                         "hash BIGINT NOT NULL, "+
                         "excludePattern BOOLEAN NOT NULL DEFAULT false, "+
                         "FOREIGN KEY (file) REFERENCES files(id)"+
                         " ON DELETE CASCADE )"+DB_EXTRA_OPT);
            // game_index numbers games inside one file; setGames and getPackedGame address rows by
            // this pair.
            stat.execute("CREATE UNIQUE INDEX fileGames ON games"+
                         "(file,game_index) ");
            stat.execute("CREATE INDEX gamehashIndex ON games(hash) ");

            // Rows cascade away with their game.
            stat.execute("CREATE TABLE IF NOT EXISTS gameEquality( "+					 
                         "game INT NOT NULL, "+
                         "equality BIGINT NOT NULL, "+
                         "FOREIGN KEY (game) REFERENCES games(id)"+
                         " ON DELETE CASCADE )"+DB_EXTRA_OPT);
            stat.execute("CREATE INDEX gameHash ON gameEquality(equality) ");

            // Each player name is stored once; gameinfo refers to it by id, and makePlayer reuses
            // an existing row before inserting.
            stat.execute("CREATE TABLE IF NOT EXISTS players( "+
                         "id INT AUTO_INCREMENT PRIMARY KEY, "+
                         "name VARCHAR NOT NULL UNIQUE )"+DB_EXTRA_OPT);

            // Distinct pairs of property id and value, shared by all games through gameproperty;
            // makeSgfValue looks a pair up before inserting.
            stat.execute("CREATE TABLE IF NOT EXISTS sgfvalues( "+
                         "id INT AUTO_INCREMENT PRIMARY KEY, "+
                         "sgfid VARCHAR NOT NULL, sgfvalue VARCHAR NOT NULL )"+
                         DB_EXTRA_OPT);
            stat.execute("CREATE UNIQUE INDEX sgfvalue ON sgfvalues"+
                         "(sgfid,sgfvalue) ");


            // One row per info block of a game, numbered by infonro from 1 in addGameSgfInfo.
            // result holds B, W or J and points the winning margin; removing a player nulls the
            // reference instead of deleting the row.
            stat.execute("CREATE TABLE IF NOT EXISTS gameinfo( "+
                         "id INT AUTO_INCREMENT PRIMARY KEY, "+
                         "game INT NOT NULL, "+
                         "infonro INT NOT NULL, "+
                         "black INT, "+
                         "white INT, "+
                         "blackrank TINYINT, "+
                         "whiterank TINYINT, "+
                         "startdate DATE, "+
                         "result CHAR(1), "+
                         "points FLOAT, "+
                         "komi FLOAT, "+
                         "handicap TINYINT, "+
                         "time FLOAT, "+
                         "FOREIGN KEY (game) REFERENCES games(id) "+
                         "ON DELETE CASCADE, "+
                         "FOREIGN KEY (black) REFERENCES players(id) "+
                         "ON DELETE SET NULL ON UPDATE CASCADE, "+
                         "FOREIGN KEY (white) REFERENCES players(id) "+
                         "ON DELETE SET NULL ON UPDATE CASCADE )"+
                         DB_EXTRA_OPT);
            // Enforces one row per info number within a game.
            stat.execute("CREATE UNIQUE INDEX gameinfos ON gameinfo"+
                         "(game,infonro) ");
            stat.execute("CREATE INDEX gamedate ON gameinfo(startdate) ");

            // Links a gameinfo row to a shared sgfvalues row; removed when either side is removed.
            stat.execute("CREATE TABLE IF NOT EXISTS gameproperty( "+
                         "id INT AUTO_INCREMENT PRIMARY KEY, "+
                         "info INT NOT NULL, "+
                         "value INT NOT NULL, "+
                         "FOREIGN KEY (info) REFERENCES gameinfo(id) "+
                         "ON DELETE CASCADE, "+
                         "FOREIGN KEY (value) REFERENCES sgfvalues(id) "+
                         "ON DELETE CASCADE )"+
                         DB_EXTRA_OPT);

            // Registers the class named in the string as a row trigger on games, so H2 runs it for
            // the inserts and updates made by setGames.
            stat.execute("CREATE TRIGGER HashUpdate AFTER INSERT, UPDATE, "+
                         "INSERT ON games FOR EACH ROW "+
                         " CALL \"alromex.sgf.database.UpdateGameHash\" ");

        } catch (SQLException e) {
            // Logged only; open still treats the database as created.
            reportError(e);
        } finally {
            stopUse();
        }
	}



    /**
     * Marks a whole-database update as running and returns its start time. COALESCE keeps an
     * existing start, so after an interrupted update the original start is returned again;
     * update_needed is cleared at the same time. Returns null when there is no version row or on
     * error.
     */
    public Date updateStart() {

        try {
            stat.executeUpdate("UPDATE version SET update_start="+
                               "COALESCE(update_start,CURRENT_TIMESTAMP()), "+
                               "update_needed=FALSE");
            ResultSet res=stat.executeQuery("select update_start from version");
            if (!res.next()) return null;
            return res.getTimestamp(1);

        } catch (SQLException e) {
            reportError(e);
            return null;
        } finally {
            stopUse(null);
            // Commits in the finally block, so the start mark is committed on success as well as
            // after a failed query.
            commit();
        }
    }

    /**
     * Ends the update begun by updateStart: orphaned directories are removed, ANALYZE refreshes
     * H2's statistics for the query planner, the start mark is cleared and updated is set to now,
     * the time lastUpdateAge measures from.
     */
    public void updateComplete(CancelStatus cancel) {
        try {
            deleteLeftover(cancel);
            stat.execute("ANALYZE");
            stat.executeUpdate("UPDATE version SET update_start=NULL, "+
                               "updated=CURRENT_TIMESTAMP()");
        } catch (SQLException e) {
            reportError(e);
        } finally {
            stopUse(null);
            commit();
        }
    }

    /**
     * Milliseconds since the last completed update, measured on the database clock. Long.MAX_VALUE
     * means an update is needed, running or never finished; Long.MIN_VALUE means no version row or
     * an error. Example: updated at 10:00:00 with the clock at 10:05:00 gives 300000.
     */
    public long lastUpdateAge() {
        try {
            ResultSet res=stat.executeQuery("select update_needed OR "+
                       "update_start is NOT NULL, updated, "+
                       "CURRENT_TIMESTAMP() from version");
            if (!res.next()) return Long.MIN_VALUE;
            if (res.getBoolean(1) || res.getTimestamp(2)==null) 
                return Long.MAX_VALUE;
            return res.getTimestamp(3).getTime()-res.getTimestamp(2).getTime();  
        } catch (SQLException e) { reportError(e); return Long.MIN_VALUE; } finally {
            stopUse(null);
            commit();
        }
    }    

    /**
     * Removes one directory: its files go in batches of ten with a commit after each batch,
     * keeping every transaction short, and their games and info follow by cascade. When no file is
     * left the dir row is deleted, which sets the parent of its subdirectories to NULL. cancel is
     * checked before each batch; a null cancel means no checks.
     */
    private void deleteDir(CancelStatus cancel, int id) throws SQLException {    
        try {
            while(true) {
                if (cancel!=null) cancel.checkCancel();
                int remove=stat.executeUpdate("DELETE FROM files "+
                                              "WHERE id IN (SELECT id "+
                                              "FROM files WHERE dir="+id+" "+
                                              "LIMIT 10)");
                if (remove==0) {
                    stat.executeUpdate("DELETE FROM dirs WHERE id= "+id);
                    return;
                }
                commit();
            }
        } finally {
            // Commits the last batch and the directory delete, also when the loop is left by an
            // exception.
            commit();
        }
    }

    /**
     * Copies every id out first because deleteDir runs its SQL on the shared statement, which
     * would close a ResultSet produced by it. Returns how many ids were handled, zero for an empty
     * set.
     */
    private int deleteDir(CancelStatus cancel, ResultSet ids) throws SQLException {
        ArrayList<Integer> idArray=new ArrayList<Integer>();

        while(ids.next()) {
            int id=ids.getInt(1);
            idArray.add(Integer.valueOf(id));
        }
        
        for(int id : idArray) {
            deleteDir(cancel,id);
            if (cancel!=null) cancel.checkCancel();
        }
        return idArray.size();
    }

    /**
     * Repeats until a pass finds no orphan, because each deleted directory leaves its
     * subdirectories with a NULL parent. Example: orphan a over a/b over a/b/c takes passes
     * removing a, then b, then c, and a fourth pass that finds none. Root rows are never matched.
     */
    private void deleteLeftover(CancelStatus cancel) throws SQLException {
        int count;
        do {
            ResultSet toRemove=stat.executeQuery("SELECT id FROM dirs "+
                                                 "WHERE root=FALSE AND "+
                                                 "parent IS NULL");
            count=deleteDir(cancel, toRemove);
        } while (count!=0);        
    }

    /**
     * Deletes the given directories and then sweeps the orphans this creates; the returned count
     * covers only the ids in the given set.
     */
    private int deleteLeftover(CancelStatus cancel, ResultSet ids) throws SQLException {

        int count = deleteDir(cancel,ids);

        deleteLeftover(cancel);
        return count;

    }


    /**
     * Flags that a full update is needed; lastUpdateAge then returns Long.MAX_VALUE until
     * updateStart clears the flag.
     */
    public void setUpdateNeeded() {
        try {
            stat.execute("UPDATE version SET update_needed=TRUE");
            commit();
        } catch (SQLException e) { reportError(e); return; } finally {
            commit();
        }
    }


    /**
     * Makes the rows for the given roots the only root directories. Every dir first loses its root
     * flag and depth; each root is then updated by name or inserted, with its list position as
     * priority. Former roots are hung under a directory whose canonical name is their parent path,
     * and those left without a parent are deleted with their subtrees. Depths are then recomputed
     * from the roots, directories whose depth disagrees with their parent's are removed, and a
     * full update is flagged.
     */
    public void configureRoots(CancelStatus cancel, List roots) { 

        try {
            stat.executeUpdate("UPDATE dirs SET root=FALSE, depth=NULL");
            PreparedStatement updateDirRoot=conn.prepareStatement("UPDATE dirs "+
                                             "SET canonicalname=?, "+
                                             "root=true,"+
                                             "priority=?,"+
                                             "parent=NULL,"+
                                             "indexzip=? "+
                                             "WHERE name=?");
            PreparedStatement addDirRoot=conn.prepareStatement("INSERT INTO "+
                                "dirs(name,canonicalname,root,priority,depth,"+
                                "indexzip) VALUES(?,?,true,?,0,?)");

            for(int ct=0; ct<roots.size(); ct++) {
                // Elements must be SearchRoot; any other type fails this cast with a
                // ClassCastException, which is not caught here.
                SearchRoot root=(SearchRoot) roots.get(ct);                

                String name=root.getPath();

                try {
                    // Resolving the path can throw IOException, which skips this root silently.
                    String canonical=(new File(name)).getCanonicalPath();
                    
                    updateDirRoot.setString(1,canonical);
                    updateDirRoot.setInt(2,ct);
                    updateDirRoot.setBoolean(3, root.isIndexZip());
                    updateDirRoot.setString(4,name);
                    // Zero rows means no dir has this name yet, so a new root row is inserted at
                    // depth 0.
                    int rows=updateDirRoot.executeUpdate();
                    if (rows==0) {
                        addDirRoot.setString(1,name);
                        addDirRoot.setString(2,canonical);
                        addDirRoot.setInt(3,ct);
                        addDirRoot.setBoolean(4, root.isIndexZip());
                        addDirRoot.executeUpdate();
                    }
                } catch (IOException e) { }
            }
            addDirRoot.close();
            updateDirRoot.close();

            // Selects the directories just stripped of their root flag that have no parent,
            // together with any earlier orphans.
            PreparedStatement oldRoots=conn.prepareStatement("SELECT "+
                                                "canonicalname "+
                                                "FROM dirs "+
                                                "WHERE root=FALSE AND "+
                                                "parent IS NULL");
            PreparedStatement getParent=conn.prepareStatement("SELECT id "+
                                                     "FROM dirs WHERE "+
                                                     "canonicalname=?");
            PreparedStatement updateParent=conn.prepareStatement("UPDATE dirs "+
                                                        "SET parent=? "+
                                                        "WHERE canonicalname=?");
            ResultSet oldRootSet=oldRoots.executeQuery();
            while(oldRootSet.next()) {

                String name=oldRootSet.getString(1);
                // Example: a former root /games/pro looks for a directory whose canonical name is
                // /games; with none, the row stays parentless and deleteLeftover removes it below.
                String p=(new File(name)).getParent();

                getParent.setString(1,p);

                ResultSet parents=getParent.executeQuery();

                if (parents.next()) {
                    updateParent.setInt(1,parents.getInt(1));
                    updateParent.setString(2,name);
                    updateParent.executeUpdate();
                }
            }
            oldRoots.close();
            getParent.close();
            updateParent.close();

            commit();

            //Remove non-root directories left without a parent
            deleteLeftover(cancel);

            // Depths are assigned level by level: each pass takes the dirs at depth ct and gives
            // their children depth ct+1 and the parent's indexzip. The depth IS NULL guard, with
            // the reset at the start of the method, gives each dir a depth only once. Example: a
            // root at 0 gives its subdirectory 1 on the first pass and that one's subdirectory 2
            // on the next.
            PreparedStatement findDepth=conn.prepareStatement("SELECT id, indexzip"+
                                                     " FROM dirs WHERE "+
                                                     "depth=?");
            PreparedStatement updateDepth=conn.prepareStatement("UPDATE dirs "+
                                                       "SET depth=?, "+
                                                       "indexzip=? "+
                                                       "WHERE parent=? "+
                                                       "and depth IS NULL");
            // Roots are set back to depth 0 here because the first statement of this method
            // cleared every depth.
            stat.executeUpdate("UPDATE dirs SET depth=0 WHERE root=TRUE");
            // At most 100 levels are assigned; the loop stops early at the first depth with no
            // directories.
            for(int ct=0; ct<100; ct++) {
                findDepth.setInt(1,ct);
                ResultSet parents=findDepth.executeQuery();
                
                if(!parents.next()) break;
             
                do {
                    updateDepth.setInt(1,ct+1);
                    updateDepth.setBoolean(2,parents.getBoolean(2));
                    updateDepth.setInt(3,parents.getInt(1));
                    updateDepth.executeUpdate();
                } while(parents.next());
            }
            findDepth.close();
            updateDepth.close();

            commit();


            // Finds directories whose stored depth is not their parent's depth plus one.
            ResultSet loops=stat.executeQuery("SELECT dirs.id"+
                                              " FROM dirs, dirs as pdir "+
                                              "WHERE pdir.id=dirs.parent AND "+
                                              "dirs.depth<>pdir.depth+1");
            // The ResultSet comes from the shared stat, so deleteDir copies its ids out before any
            // deletion runs.
            int loopCount = deleteLeftover(cancel,loops);

            if (loopCount>0) {
                GameDatabaseError.storeToLog("Removed loop from database ("+
                                         loopCount+").");
            }
  
            // Changed roots require a rescan, so the update flag is set.
            stat.execute("UPDATE version SET update_needed=TRUE");

        } catch (SQLException e) { reportError(e); return; } finally {
            stopUse(updateDir);
            stopUse(addDir);
            commit();
        }
       
    }

    /**
     * Maps the eight-column row id, name, root, priority, depth, update_done, indexzip, type into
     * a DbDirectory, so every dir query here must keep that column order. A NULL update_done
     * becomes 0, and a NULL depth becomes 0 because getInt returns 0 for SQL NULL.
     */
    private DbDirectory getDirData(ResultSet result) throws SQLException {
        DbDirectory data=new DbDirectory(new File(result.getString(2)),result.getBoolean(7));

        data.id=result.getInt(1);
        data.root=result.getBoolean(3);
        data.priority=result.getInt(4);
        data.depth=result.getInt(5);
        Timestamp stamp=result.getTimestamp(6);
        if (stamp==null) data.updateDone=0;
        else data.updateDone=stamp.getTime();
        data.dirType=result.getInt(8);
        return data;
    }

    /**
     * Picks the next directory to scan: first any directory with an unfinished scan (update_start
     * set), oldest start first; otherwise the one scanned longest ago, shallower first on ties, so
     * new rows with the far-past default come before others. Returns null on error or an empty
     * table.
     */
    public DbDirectory getNextUpdateDir() {
        try {
            // Limits both queries to one row; the finally block resets the limit to 0, meaning no
            // limit, because stat is shared with every other method.
            stat.setMaxRows(1);
            stat.execute("SELECT id, name, root, priority, depth, "+
                         "update_done, indexzip, type "+
                         "FROM dirs WHERE update_start IS NOT NULL ORDER BY update_start");
            ResultSet result = stat.getResultSet();
            if (result.next()) return getDirData(result);

            stat.execute("SELECT id, name, root, priority, depth, "+
                         "update_done, indexzip, type "+
                         "FROM dirs"+
                         " ORDER BY update_done,depth");
            result = stat.getResultSet();
            if (result.next()) return getDirData(result);
        } catch (SQLException e) { reportError(e); return null; } finally {
            try { stat.setMaxRows(0); } catch (SQLException e) { reportError(e); }
            stopUse();
        }
        return null;
    }

    /**
     * Prepared on first use and kept for the life of the object.
     */
    private PreparedStatement getDir,getDirCanon;

    /**
     * Looks a directory up by the path stored when it was added, not by its canonical form; null
     * when absent or on error.
     */
    public DbDirectory getDir(String name) {
        try {

            if (getDir==null) {
                getDir=conn.prepareStatement("SELECT id, name, root, priority, depth, "+
                         "update_done, indexzip, type "+
                         "FROM dirs WHERE name=?");
            }
            getDir.setMaxRows(1);
            getDir.setString(1,name);
            ResultSet result = getDir.executeQuery();
            if (!result.next())return null;
            
            return getDirData(result);
        } catch (SQLException e) { reportError(e); return null; } finally {
            stopUse();
        }
    }

    /**
     * Same as getDir but matched on canonicalname, so different spellings of one path find the
     * same row.
     */
    public DbDirectory getDirCanonical(String name) {
        try {

            if (getDirCanon==null) {
                getDirCanon=conn.prepareStatement("SELECT id, name, root, priority, depth, "+
                             "update_done, indexzip, type "+
                             "FROM dirs WHERE canonicalname=?");
            }
            getDirCanon.setMaxRows(1);
            getDirCanon.setString(1,name);
            ResultSet result = getDirCanon.executeQuery();
            if (!result.next())return null;
            
            return getDirData(result);
        } catch (SQLException e) { reportError(e); return null; } finally {
            stopUse();
        }
    }

    /**
     * Marks the start of a scan of one directory. COALESCE keeps an earlier start, so a resumed
     * scan keeps its first start time, and dirUpdateDone later deletes files not marked since
     * then.
     */
    public void prepareDirUpdate(DbDirectory dir) {
        try {
            stat.execute("UPDATE dirs "+
                         "SET update_start=COALESCE(update_start,CURRENT_TIMESTAMP())"+
                         " WHERE id="+dir.id);
        } catch (SQLException e) { reportError(e); return; } finally {
            stopUse();
            commit();
        }
    }

    /**
     * Reads the current time from the database clock in milliseconds, the same clock that fills
     * the updated and update_start columns; -1 on error or an empty result.
     */
    public long getTimestamp() {
       
        try {
            ResultSet set=stat.executeQuery("CALL CURRENT_TIMESTAMP()");           
            if (!set.next()) return -1;
            return set.getTimestamp(1).getTime();
        } catch (SQLException e) { reportError(e); return -1; } finally {
            stopUse();
        }
    }            

    /**
     * Finishes a scan of one directory. Files in it whose updated time is before the directory's
     * update_start were not marked during this scan and are deleted ten at a time with a commit
     * per batch; rows with a NULL updated are not matched. When none remain, the scan mark is
     * cleared, update_done is set to now and that stored value is copied into dir.updateDone.
     */
    public void dirUpdateDone(CancelStatus cancel, DbDirectory dir) {
        try {
            while(true) {
                if (cancel!=null) cancel.checkCancel();
                int removed = stat.executeUpdate("DELETE FROM files "+
                                                 "WHERE id IN (SELECT id "+
                                                 "FROM files WHERE dir="+dir.id+
                                                 " AND updated<(SELECT "+
                                                 "update_start FROM dirs "+
                                                 "WHERE dirs.id="+dir.id+") "+
                                                 "LIMIT 10 )");
                if (removed==0) {
                    stat.execute("UPDATE dirs SET update_start=NULL, "+
                                 "update_done=CURRENT_TIMESTAMP() "+
                                 "WHERE id="+dir.id);
                    ResultSet set = stat.executeQuery("SELECT update_done FROM dirs "+
                                                      "WHERE id="+dir.id);
                    if(set.next()) {
                        dir.updateDone = set.getTimestamp(1).getTime();
                    }

                    return;
                }
                commit();
            }
        } catch (SQLException e) { reportError(e); } finally {
            stopUse();
            commit();
        }
    }

    /**
     * Prepared on first use by deleteDir(CancelStatus, File); it shares its name with the methods
     * but is a separate member.
     */
    private PreparedStatement deleteDir;

    /**
     * Deletes the directory stored under the given path with its files and games, and every
     * subdirectory that this leaves orphaned.
     */
    public void deleteDir ( CancelStatus cancel, File file ) {
        try {

            if ( deleteDir == null ) {
                
                deleteDir = conn.prepareStatement("SELECT id FROM dirs WHERE name=?");

            }

            deleteDir.setString(1, file.getPath());
            ResultSet toRemove=deleteDir.executeQuery();
            deleteLeftover(cancel, toRemove);

        } catch (SQLException e) { reportError(e); } finally {
            stopUse(deleteDir);
            commit();
        }
    }

  
    /**
     * Prepared together on first use by addDir; the null test on addDir alone decides whether all
     * three exist.
     */
    private PreparedStatement checkDir, updateDir, addDir;

    /**
     * Records a subdirectory under parent, taking priority and indexzip from the parent and
     * depth+1. An existing row with this path is updated in place, keeping its id and the files
     * that refer to it; an existing root row is left unchanged. Example: a parent at depth 2 with
     * priority 1 gives the subdirectory depth 3 and priority 1.
     */
    public void addDir(DbDirectory parent, File dir, String canonical, int dirType) {

        String path=dir.getPath();
        
        boolean exists = false;

        try {
            if (addDir==null) {
                checkDir=conn.prepareStatement("SELECT id, root FROM dirs WHERE name=?");
                updateDir=conn.prepareStatement("UPDATE dirs SET canonicalname=?,parent=?,"+
                                "type=?,priority=?,depth=?,indexzip=? "+
                                "WHERE id=?");
                addDir=conn.prepareStatement("INSERT INTO dirs"+
                                "(name,canonicalname,parent,type,root,priority,depth,indexzip) "+
                                "VALUES(?,?,?,?,false,?,?,?)");
            }
            checkDir.setString(1,path);
            ResultSet result=checkDir.executeQuery();
            exists=result.next();

            if (exists) {
                int id=result.getInt(1);
                boolean root=result.getBoolean(2);
                if (root) return;
                updateDir.setString(1,canonical);
                updateDir.setInt(2,parent.id);
                updateDir.setInt(3,dirType);
                updateDir.setInt(4,parent.priority);
                updateDir.setInt(5,parent.depth+1);
                updateDir.setBoolean(6,parent.isIndexZip());
                updateDir.setInt(7,id);
                updateDir.executeUpdate();
            } else {
                addDir.setString(1,path);
                addDir.setString(2,canonical);
                addDir.setInt(3,parent.id);
                addDir.setInt(4,dirType);
                addDir.setInt(5,parent.priority);
                addDir.setInt(6,parent.depth+1);
                addDir.setBoolean(7,parent.isIndexZip());
                addDir.executeUpdate();
            }

        } catch (SQLException e) { 
            // Logs the path and canonical name without the exception, worded by whether the row
            // already existed.
            reportError("Error "+(exists?"updating":"creating")+" directory "+path+
                        " ("+canonical+")");
        } finally {
            stopUse(checkDir);
            stopUse(updateDir);
            stopUse(addDir);
            commit();
        }
    }

    private PreparedStatement checkFile,updateFile,addFile,markUpdateFile;

    /**
     * Returns the id of the file row for this name in parent, updating its modified value when
     * present, or inserting one and returning the generated key; -1 on error or no key. It does
     * not set updated, so the file counts as unseen for dirUpdateDone until markFileUpdate is
     * called.
     */
    public int addFile(DbDirectory parent, String name, long lastModified) { 
        
        try {

            if (addFile==null) {
                checkFile=conn.prepareStatement("SELECT id FROM files WHERE name=? AND dir=?");
                updateFile=conn.prepareStatement("UPDATE files SET modified=? WHERE id=?");
                addFile=conn.prepareStatement("INSERT INTO files "+
                                    "(name,dir,modified) VALUES (?,?,?)",
                                    Statement.RETURN_GENERATED_KEYS);
            }

            checkFile.setString(1,name);
            checkFile.setInt(2,parent.id);
            ResultSet idResult=checkFile.executeQuery();
            if (idResult.next()) {
                int id=idResult.getInt(1);

                updateFile.setLong(1,lastModified);
                updateFile.setInt(2,id);
                updateFile.executeUpdate();

                return id;
            }

            addFile.setString(1,name);
            addFile.setInt(2,parent.id); 
            addFile.setLong(3,lastModified);
            addFile.execute();

            ResultSet keys=addFile.getGeneratedKeys();
            if (!keys.next()) return -1;
            
            return keys.getInt(1);
        } catch(SQLException e) {
            reportError(e);
            return -1;
        } finally {
            stopUse(checkFile);
            stopUse(updateFile);
            stopUse(addFile);
            commit();
        }

    }

    /**
     * Stamps the file with the database's current time; dirUpdateDone keeps files stamped no
     * earlier than the directory's update_start.
     */
    public void markFileUpdate(int fileId) {

        try {

            if (markUpdateFile==null) { 
                markUpdateFile=conn.prepareStatement(
                           "UPDATE files SET updated=CURRENT_TIMESTAMP() "+
                           "WHERE id=?");
            }

            markUpdateFile.setInt(1,fileId);
            markUpdateFile.executeUpdate();

        } catch (SQLException e) {
            reportError(e);
        } finally {
            stopUse(markUpdateFile);
            commit();
        }
    }


    /**
     * Maps the five columns files.id, dirs.name, dirs.type, files.name, files.modified in that
     * order; a null data gets a new DbFile, otherwise the given one is filled and returned.
     */
    private DbFile getFileData(ResultSet rs, DbFile data) throws SQLException {
        if (data==null) data=new DbFile();        
        data.fileId=rs.getInt(1);
        data.dirName=rs.getString(2);
        data.dirType=rs.getInt(3);
        data.name=rs.getString(4);
        data.lastModified=rs.getLong(5);
        return data;
    }
    
    private PreparedStatement readFile;

    /**
     * Fills the caller's DbFile for file id inx and reports whether a row was found; false also on
     * error.
     */
    public boolean getFile(int inx, DbFile data) {

        try {
            if (readFile==null) {
                readFile=conn.prepareStatement("SELECT files.id, dirs.name, "+
                                               "dirs.type, files.name, "+
                                               "files.modified "+
                                               "FROM files, dirs "+
                                               "WHERE files.dir=dirs.id and "+
                                               "files.id=?");
            }

            readFile.setInt(1,inx);
            readFile.execute();

            ResultSet rs=readFile.getResultSet();

            if (!rs.next()) return false;
            
            getFileData(rs,data);
            return true;

        } catch (SQLException e) { reportError(e); return false; } finally {
            stopUse(readFile);
        }
    }

    private PreparedStatement getFile;

    /**
     * Finds a file by directory name and file name; null when absent or on error.
     */
    public DbFile getFile(String dir, String name) {

        try {
            if (getFile==null) {
                getFile=conn.prepareStatement("SELECT files.id, dirs.name, "+
                                               "dirs.type, files.name, "+
                                               "files.modified "+
                                               "FROM files, dirs "+
                                               "WHERE files.dir=dirs.id and "+
                                               "dirs.name=? and files.name=?");
            }

            getFile.setString(1,dir);
            getFile.setString(2,name);

            ResultSet rs=getFile.executeQuery();

            if (!rs.next()) return null;
            
            return getFileData(rs,null);

        } catch (SQLException e) { reportError(e); return null; } finally {
            stopUse(getFile);
        }
    }



    static final int DB_GAMES_HASH_POS = 8;
                                           

    private PreparedStatement gameCount, addGame, updateGame, 
                              deleteGames, deleteGame;

    /**
     * Feeds val to the digest as four bytes, least significant first. Example: 19 becomes 13 00 00
     * 00 and 0x01020304 becomes 04 03 02 01.
     */
    private void mdInt(MessageDigest md, int val) {
        md.update(new byte[]{(byte)val, (byte)(val>>8),
                             (byte)(val>>16), (byte)(val>>24)});
    }

    /**
     * Computes a 64-bit MD5-based hash over board size, variations length, variations and moves;
     * the length prefix fixes the border between the variations and moves bytes. Games with equal
     * size, variations and moves get equal values whatever file holds them, which the duplicate
     * queries compare. Returns 0 when MD5 is unavailable.
     */
    private long gameHash(PackedGame g) {
        long dd=0;

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");

            mdInt(md,g.getSizeX());
            mdInt(md,g.getSizeY());
            mdInt(md,g.getVariations().length);
            md.update(g.getVariations());
            // d[0] ends up as the most significant byte: digest bytes 01 02 03 04 05 06 07 08 give
            // 0x0102030405060708, and the other eight bytes of the 16-byte digest are dropped.
            byte [] d=md.digest(g.getMoves());
            // first 8 digest bytes form the 64-bit hash
            for(int ct=0; ct<8; ct++) dd=(dd<<8)+(0xff&d[ct]);
        } catch (NoSuchAlgorithmException e) {
            reportError("Hash MD5 not available.");
        }
        return dd;
    }

    /**
     * Makes the games stored for a file match the array, using the array position as game_index.
     * Stored indexes are updated, or deleted for null entries; missing ones are inserted; stored
     * indexes at or beyond game.length are deleted in one statement. Returns the database id per
     * position, 0 for null entries, or null on error. Example: stored 0..3 and an array of length
     * 2 with game[1] null update index 0, delete index 1 and delete 2 and 3.
     */
    public int[] setGames(PackedGame[] game, int file) {
        
        try {

            // All five statements are prepared together; deleteGames being null stands for all of
            // them.
            if (deleteGames==null) {

                gameCount=conn.prepareStatement("SELECT id, game_index "+
                                                "FROM games WHERE file=?");
                addGame=conn.prepareStatement("INSERT INTO games (file,"+
                                       "game_index,sizeX,sizeY,variations,moves,"+
                                       "hash,comments)"+
                                       "VALUES (?,?,?,?,?,?,?,?)",
                                       Statement.RETURN_GENERATED_KEYS);
                updateGame=conn.prepareStatement("UPDATE games SET "+
                                "sizeX=?, "+
                                "sizeY=?,"+
                                "variations=?,"+
                                "moves=?,"+
                                "hash=?,"+
                                "comments=?"+
                                "WHERE file=? AND game_index=?");
                deleteGame=conn.prepareStatement("DELETE FROM games "+
                                                 "WHERE file=? AND "+
                                                 "game_index=?");
                deleteGames=conn.prepareStatement("DELETE FROM games "+
                                                  "WHERE file=? AND "+
                                                  "game_index>=?");
            }
            int [] gInx=new int[game.length];
            int maxIndex=0;

            gameCount.setInt(1, file);
            ResultSet result=gameCount.executeQuery();
            HashSet<Integer> presentIndex=new HashSet<Integer>();

            // Collects stored indexes and their highest value; ids of stored games the array keeps
            // go straight into the result, since an update keeps the row id.
            while (result.next()) {
                int id=result.getInt(1);
                int inx=result.getInt(2);
                if (inx>maxIndex) maxIndex=inx;
                presentIndex.add(inx);
                if (inx<game.length && game[inx]!=null) {
                    gInx[inx]=id;
                }
            }

            for(int ct=0; ct<game.length; ct++) {
                PackedGame g=game[ct];

                if (presentIndex.contains(ct)) {

                    if (g==null) {
                        deleteGame.setInt(1,file);
                        deleteGame.setInt(2,ct);
                        deleteGame.execute();
                    } else {
                        long hh=gameHash(g);
                        updateGame.setInt(1, g.getSizeX());
                        updateGame.setInt(2, g.getSizeY());
                        updateGame.setBytes(3, g.getVariations());
                        updateGame.setBytes(4, g.getMoves());
                        updateGame.setLong(5,hh); 
                        // comments is true when the game carries any SGF text.
                        updateGame.setBoolean(6,g.sgfText.size()>0);
                        updateGame.setInt(7,file);
                        updateGame.setInt(8,ct);
                        updateGame.execute();
                    }

                } else if (g!=null) {
                    long hh=gameHash(g);
                    addGame.setInt(1, file);
                    addGame.setInt(2, ct);
                    addGame.setInt(3, g.getSizeX());
                    addGame.setInt(4, g.getSizeY());
                    addGame.setBytes(5, g.getVariations());
                    addGame.setBytes(6, g.getMoves());
                    addGame.setLong(7,hh);
                    addGame.setBoolean(8,g.sgfText.size()>0);
                    addGame.executeUpdate();               
                    ResultSet res=addGame.getGeneratedKeys();
                    if (res.next()) {
                        gInx[ct]=res.getInt(1);
                    }
               }
            }
            
            // maxIndex starts at 0, so this runs only when some stored index reaches game.length,
            // or for an empty array, where it deletes every game of the file.
            if (maxIndex>=game.length) {
                deleteGames.setInt(1,file);
                deleteGames.setInt(2,game.length);
                deleteGames.execute();
            }
            return gInx;

        } catch (SQLException e) { 

            reportError(e); 
            return null;

        } finally {
            stopUse(updateGame);
            stopUse(deleteGame);
            stopUse(deleteGames);
            stopUse(addGame);
        }
    }
  

    /**
     * Builds a PackedGame from file and game_index (columns 2 and 3), then sets size, variations
     * and moves from columns 4 to 7; columns 1 and 8 are not read.
     */
    private PackedGame getPackedGameData(ResultSet rs) throws SQLException {
        PackedGame game=new PackedGame(rs.getInt(2),
                                       rs.getInt(3));
        game.setSize(rs.getInt(4),
                     rs.getInt(5));
        game.setVariations(rs.getBytes(6));
        game.setMoves(rs.getBytes(7));
        return game;
    }

    private PreparedStatement readPacked;

    /**
     * Loads one game by file id and game number; null when missing or on error.
     */
    public PackedGame getPackedGame(DbGameRef data) {

        try {
            if (readPacked==null) { 
                readPacked=conn.prepareStatement("SELECT id, "+
                                      "file,game_index,"+
				      "sizeX,sizeY,variations,moves,"+
				      "excludePattern "+
				      "FROM games WHERE file=? AND "+
				      "game_index=?");
            }
            readPacked.setInt(1,data.getFileId());
            readPacked.setInt(2,data.getGameNro());
            readPacked.execute();
            ResultSet rs=readPacked.getResultSet();

            if (!rs.next()) return null;
            
            return getPackedGameData(rs);

        } catch (SQLException e) { reportError(e); return null; } finally {
            stopUse(readPacked);
        }

    }

    /**
     * Streams every non-excluded game in id order. A daemon read-ahead thread started by the
     * constructor pages through the query and puts games into a bounded queue, and getNextGame
     * takes them out. endMark is a private sentinel marking the end of data, compared by identity.
     */
    public static class GameList implements Runnable,SearchGameSource {

        private int totalSize;
        private ResultSet result;
        private PreparedStatement getGames;
        /**
         * Highest id read so far; each page query fetches ids greater than it, so paging resumes
         * where the last page stopped.
         */
        private int lastId=0;
        /**
         * Cleared when either side ends; the thread's loop and getNextGame both test it.
         */
        private boolean moreData=true;
        private int readCount=0;

        private PackedGame endMark=new PackedGame();

        private ArrayBlockingQueue<PackedGame> queue;
        private Thread readAhead;
        private Set<DbGameRef> excludedGames;

        /**
         * The statement must select id, file, game_index, sizeX, sizeY, variations, moves,
         * excludePattern ordered by id with one id parameter, as the one from getAllGames does.
         * The queue holds four pages, 200 games, so the thread blocks once it is that far ahead.
         */
        GameList(PreparedStatement stat, int size, 
                 Set<DbGameRef> exc) {
            getGames=stat;
            totalSize=size;
            excludedGames=exc;
            queue=new ArrayBlockingQueue<PackedGame>(READ_BLOCK*4);

            readAhead=new Thread(null,this,"Read-ahead");
            readAhead.setDaemon(true);
            // Priority 7 is above the default of 5.
            readAhead.setPriority(7);
            readAhead.start();
        }

        /**
         * Count taken when the list was made; excluded games are included in it.
         */
        public int size() { return totalSize; }

        /**
         * Converts the current row, or returns null for rows flagged excludePattern or found in
         * excludedGames. lastId advances before either check, so skipped rows still move paging
         * forward, and the exclusion test runs before the byte columns are read.
         */
        private PackedGame nextGame() throws SQLException {
            lastId=result.getInt(1);
            boolean exclude=result.getBoolean(8);
            if (exclude) return null;

            PackedGame game=new PackedGame(
                                           result.getInt(2),
                                           result.getInt(3));

            if (excludedGames!=null && excludedGames.contains(game)) return null;

            game.setSize(result.getInt(4),
                         result.getInt(5));
            
            game.setVariations(result.getBytes(6));
            game.setMoves(result.getBytes(7));
            return game;
        }

        public void run() {
            try {
                while(moreData) {
                    // A null result means no page has been fetched yet; an exhausted one triggers
                    // the next page from lastId. An empty page means every game has been read, and
                    // endMark is queued.
                    if (result==null || !result.next()) {
                        getGames.setInt(1,lastId);
                        // Each page is capped at READ_BLOCK rows, and the next query starts after
                        // the last id seen.
                        getGames.setMaxRows(READ_BLOCK);
                        result=getGames.executeQuery();
                        if (!result.next()) {
                            queue.put(endMark);
                            return;
                        }
                    }
                    
                    PackedGame game=nextGame();
                    // put blocks while the queue is full, which holds the thread to the consumer's
                    // pace.
                    if (game!=null) queue.put(game);
                }
                
            } catch (SQLException e) { 
                reportError("SQLException in read-ahead");
                reportError(e); 
            } catch (InterruptedException e) {
                reportError("InterruptedException in read-ahead");
            }
            // After an error the pending games are dropped and only endMark is left, so the
            // consumer stops at its next call.
            moreData=false;
            queue.clear();
            try {
                queue.put(endMark);
            } catch (InterruptedException e) {
                reportError("InterruptedException in error endmark");
            }
        }

        /**
         * Waits up to 20 seconds for the next game. Receiving endMark clears moreData, after which
         * every call returns null without waiting. Clearing and re-queuing endMark keeps the
         * sentinel in the queue and frees space for a thread still blocked in put.
         */
        public PackedGame getNextGame() {
            if (moreData) {
                try {
                    PackedGame g=queue.poll(20000,TimeUnit.MILLISECONDS);
                    if (g!=endMark) {
                        readCount++;
                        return g;
                    }
                } catch (InterruptedException e) {
                    reportError("InterruptedException in read poll");
                }
                moreData=false;
            }
            queue.clear();
            try {
                queue.put(endMark);
            } catch (InterruptedException e) {
                reportError("InterruptedException in endmark poll");
            }
            return null;
        }
        /**
         * Counts games handed out by getNextGame.
         */
        public int getReadGameCount() { return readCount; }
        /**
         * Ends the stream from the consumer side: the cleared queue lets a blocked put complete,
         * and the thread's loop then sees moreData false.
         */
        public void stop() {
            moreData=false;
            queue.clear();
            try {
                queue.put(endMark);
            } catch (InterruptedException e) {}
        }

    }

    private PreparedStatement readAllGames;

    /**
     * Counts games with a separate query, then starts a GameList over the lazily prepared page
     * query; the count is taken before reading and includes excluded games. Returns null on error.
     */
    public GameList getAllGames(Set<DbGameRef> excludeGames) {

        try { 

            if (readAllGames==null) { 
                readAllGames=conn.prepareStatement("SELECT id, "+
                                    "file,game_index,"+
                                    "sizeX,sizeY,variations,moves,"+
                                    "excludePattern "+
                                    "FROM games WHERE id>? "+
                                    "ORDER BY id");

            }

            ResultSet result=stat.executeQuery("SELECT count(*) FROM games");
            if (!result.next()) return null;

            int count=result.getInt(1);
        
            return new GameList(readAllGames, count, excludeGames);
        } catch (SQLException e) {
            reportError(e);
            return null;
        } finally {
            stopUse();
        }

    }


    private PreparedStatement deleteSgfInfo,addSgfInfo,addSgfProperty,
                              readPlayer, addPlayer, readValue, addValue;

    /**
     * Deletes all info rows of a game; their gameproperty rows go with them by cascade, while
     * players and sgfvalues rows stay.
     */
    public void deleteGameSgfInfo(int gameInx) {
        try {
            if (deleteSgfInfo==null) { 
                deleteSgfInfo=conn.prepareStatement("DELETE FROM gameinfo  WHERE game=?");
            }

            deleteSgfInfo.setInt(1,gameInx);
            deleteSgfInfo.executeUpdate();
        } catch (SQLException e) {
            reportError(e);
        } finally {
            stopUse(deleteSgfInfo);
            commit();
        }
    }    

    /**
     * Returns the id for a player name, inserting the name on first sight; 0 for null or empty
     * names, which addGameSgfInfo stores as NULL. Needs the statements prepared in addGameSgfInfo.
     */
    private int makePlayer(String name) throws SQLException {
        if (name==null || name.length()==0) return 0;

        readPlayer.setString(1,name);
        ResultSet res=readPlayer.executeQuery();
        
        if (res.next()) return res.getInt(1);

        addPlayer.setString(1,name);
        addPlayer.executeUpdate();

        ResultSet keys=addPlayer.getGeneratedKeys();
        if (keys.next()) return keys.getInt(1);
        return 0;

    }

    /**
     * Get-or-insert for a pair of property id and value; returns 0 when the id is null or empty or
     * the value is null. Needs the statements prepared in addGameSgfInfo.
     */
    private int makeSgfValue(String sgfid, String value) throws SQLException {
        if (sgfid==null || sgfid.length()==0 || value==null) return 0;

        readValue.setString(1,sgfid);
        readValue.setString(2,value);

        ResultSet res=readValue.executeQuery();        
        if (res.next()) return res.getInt(1);

        addValue.setString(1,sgfid);
        addValue.setString(2,value);
        addValue.executeUpdate();

        ResultSet keys=addValue.getGeneratedKeys();
        if (keys.next()) return keys.getInt(1);
        return 0;

    }

    /**
     * Links each entry of the info's misc map to gameinfo row key through a shared sgfvalues row;
     * a null map writes nothing.
     */
    private void writeMiscSgf(PackedGameInfo info, int key) throws SQLException {

        if (info.getMisc()==null) return;
        Iterator<String> iter=info.getMisc().keySet().iterator();
        while(iter.hasNext()) {
            String id= iter.next();
            String val=info.getMisc().get(id);

            int value=makeSgfValue(id,val);
            addSgfProperty.setInt(1,key);
            addSgfProperty.setInt(2,value);
            addSgfProperty.executeUpdate();            
        }

    }

    /**
     * Inserts one gameinfo row per info in collection order, numbered 1, 2, 3 and so on, then its
     * extra properties. Rows already stored for the game are not removed here; the unique index on
     * game and infonro rejects a second row with the same number.
     */
    void addGameSgfInfo(int gameInx, Collection<PackedGameInfo> allInfo) {
        try {
            // All seven statements used by this method and its helpers are prepared together on
            // the first call.
            if (addSgfInfo==null) { 
                addSgfInfo=conn.prepareStatement("INSERT INTO gameinfo (game,"+
                                "infonro,startdate,black,white,blackrank,whiterank,komi"+
                                ",handicap,time,result,points) "+
                                "VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                                Statement.RETURN_GENERATED_KEYS);
                addSgfProperty=conn.prepareStatement("INSERT INTO gameproperty "+
                                                     "(info,value) VALUES(?,?)",
                                                     Statement.RETURN_GENERATED_KEYS);

                readPlayer=conn.prepareStatement("SELECT id FROM players "+
                                                 "WHERE name=?");
                addPlayer=conn.prepareStatement("INSERT INTO players "+
                                "(name) VALUES(?)",
                                Statement.RETURN_GENERATED_KEYS);

                readValue=conn.prepareStatement("SELECT id FROM sgfvalues "+
                                                 "WHERE sgfid=? AND sgfvalue=?");
                addValue=conn.prepareStatement("INSERT INTO sgfvalues "+
                                "(sgfid,sgfvalue) VALUES(?,?)",
                                Statement.RETURN_GENERATED_KEYS);
            }

            int inx=0;
            Iterator<PackedGameInfo> iter=allInfo.iterator();
            while(iter.hasNext()) {
                PackedGameInfo info=iter.next();
                inx++;

                int black=makePlayer(info.getBlack());
                int white=makePlayer(info.getWhite());

                addSgfInfo.setInt(1,gameInx);
                addSgfInfo.setInt(2,inx);
                // The date is set to null first and replaced only when a start date exists,
                // because prepared parameters otherwise keep their value from the previous row.
                addSgfInfo.setDate(3,null);

                if (info.getStartDate()!=null) {
                    addSgfInfo.setDate(3,
                        new java.sql.Date(info.getStartDate().getTime()));
                }
                // Reset on every row for the same reason; a player id of 0 leaves the column NULL.
                addSgfInfo.setNull(4,java.sql.Types.INTEGER);
                addSgfInfo.setNull(5,java.sql.Types.INTEGER);
                if (black>0)
                     addSgfInfo.setInt(4,black);
                if (white>0)
                     addSgfInfo.setInt(5,white);

                addSgfInfo.setObject(6,info.getBlackRank(),java.sql.Types.TINYINT);
                addSgfInfo.setObject(7,info.getWhiteRank(),java.sql.Types.TINYINT);

                addSgfInfo.setObject(8,info.getKomi(),java.sql.Types.FLOAT);
                addSgfInfo.setObject(9,info.getHandicap(),java.sql.Types.TINYINT);

                addSgfInfo.setObject(10,info.getTime(),java.sql.Types.FLOAT);

                // Result letter and points default to NULL; a result type not handled below keeps
                // them NULL.
                addSgfInfo.setNull(11,java.sql.Types.CHAR);
                addSgfInfo.setNull(12,java.sql.Types.FLOAT);
                if (info.getResult()!=null) {

                    // result types 4 and above are wins, 5 a win by points, 3 a jigo
                    if (info.getResult().getType()>=4) {

                        if (info.getResult().getWinner()==1) {
                            addSgfInfo.setString(11,"B");
                        } else {
                            addSgfInfo.setString(11,"W");
                        }

                        // Example: a black win by 6.5 points stores B and 6.5; other win types
                        // store only the letter.
                        if (info.getResult().getType()==5) {
                            addSgfInfo.setFloat(12,info.getResult().getWinPoints());
                        }

                    } else if (info.getResult().getType()==3) {
                        addSgfInfo.setString(11,"J");
                    }
                }
                addSgfInfo.executeUpdate();

                // The generated gameinfo id owns the misc properties; without a key they are not
                // written.
                ResultSet keys=addSgfInfo.getGeneratedKeys();
                if (keys.next()) {
                    writeMiscSgf(info,keys.getInt(1));
                }
            }
        } catch (SQLException e) {
            reportError(e);
        } finally {
            stopUse(addSgfInfo);
        }
    }

    /**
     * Collects row counts into sizes (games, files, dirs) and the version row into bstat[0]
     * (update_needed) and dates (created, update_start, updated). Returns null on error.
     */
    public DbStatus dbStat() { 
        
        try {
            DbStatus s=new DbStatus();

            ResultSet result=stat.executeQuery("SELECT count(*) FROM games");
            if (result.next())
                s.sizes[0]=result.getInt(1);
            result = stat.executeQuery("SELECT count(*) FROM files");
            if (result.next())
                s.sizes[1]=result.getInt(1);
            result = stat.executeQuery("SELECT count(*) FROM dirs");
            if (result.next())
                s.sizes[2]=result.getInt(1);

            result=stat.executeQuery("SELECT update_needed, "+
                           "created, update_start, updated FROM version");
            if (result.next()) {
                s.bstat[0]=result.getBoolean(1);
                for(int ct=0; ct<3; ct++)
                    s.dates[ct]=result.getTimestamp(ct+2);
            }

            result.close(); 
            return s;
        } catch (SQLException e) {
            reportError(e);
        } finally {
            stopUse();
        }
        return null;
    }

    /**
     * Feeds rep one entry per directory when incDir, and game entries when incGames: one per pair
     * of game and info row, or one with null info when there is none. SQL errors are logged and
     * end the report quietly; IOException passes to the caller.
     */
    public void dbReport(DbReport rep, boolean incDir, boolean incGames) throws IOException {

        PreparedStatement gstat=null;

        try {
            // Prepared per call and closed in the finally block, since only this method uses it.
            gstat=conn.prepareStatement("SELECT infonro, white, black, whiterank, blackrank, "+
                             "       startdate, result, points, komi, handicap, time "+
                             "FROM gameinfo WHERE game=? ");

            if (incDir) {
                ResultSet result=stat.executeQuery("SELECT name, "+
                             "       (SELECT COUNT(*) from files WHERE files.dir=dirs.id) FROM dirs");
                while(result.next()) {
                    String name=result.getString(1);
                    int size=result.getInt(2);
                    DbReport.DbAttributes attr=new DbReport.DbAttributes();
                    attr.put("NAME",name);
                    attr.put("SIZE",size);
                    rep.addDirectory(attr);
                }

            }

                // Player names are loaded up front so each info row resolves names without another
                // query; this runs even when incGames is false.
                HashMap<Integer,String> playerNames=new HashMap<Integer,String>();
                ResultSet result=stat.executeQuery("SELECT id, name FROM players");
                while(result.next()) {
                    playerNames.put(result.getInt(1),result.getString(2));
                }
            if (incGames) {


                // Ordered by directory, file and game number so the report comes out grouped.
                result=stat.executeQuery("SELECT dirs.name, files.name, games.id, "+
                             "game_index, sizeX,sizeY, hash "+
                             "FROM dirs LEFT JOIN files, games "+
                             "WHERE dirs.id=files.dir AND files.id=games.file "+
                             "ORDER BY dirs.name, files.name, game_index ");
        
                while(result.next()) {
                    DbReport.DbAttributes attr=new DbReport.DbAttributes();
                    ArrayList<DbReport.DbAttributes> infos=new ArrayList<DbReport.DbAttributes>();

                    String name=result.getString(1);
                    attr.put("DIR",name);

                    name=result.getString(2);
                    // The wasNull checks leave out NAME when the file name is NULL and all game
                    // fields when the game id is NULL.
                    if (!result.wasNull()) {
                        attr.put("NAME",name);

                        int gid=result.getInt(3);
                        if (!result.wasNull()) {

                            int gnro = result.getInt(4);
                            attr.put("GAMENRO",gnro);

                            int sx=result.getInt(5);
                            int sy=result.getInt(6);
                            long hash=result.getLong(7);
                            
                            // Square boards report one number, for example 19; others columns x
                            // rows, for example 19x13.
                            if (sx == sy)
                                attr.put("SIZE",sx);
                            else 
                                attr.put("SIZE",(sx+"x"+sy));

                            // Written in hexadecimal; a negative hash gives a 16-digit
                            // two's-complement string.
                            attr.put("HASH",Long.toHexString(hash));

                            gstat.setInt(1,gid);
                            ResultSet infoRes=gstat.executeQuery();

                            while(infoRes.next()) {
                                DbReport.DbAttributes infoAttr=new DbReport.DbAttributes();
                                infoAttr.put("INFONRO", infoRes.getInt(1));

                                int player=infoRes.getInt(2);
                                if (!infoRes.wasNull() && playerNames.containsKey(player))
                                    infoAttr.put("WNAME", playerNames.get(player));
                                player=infoRes.getInt(3);
                                if (!infoRes.wasNull() && playerNames.containsKey(player))
                                    infoAttr.put("BNAME", playerNames.get(player));

                                int wrank=infoRes.getInt(4);
                                if(!infoRes.wasNull()) infoAttr.putRank("WRANK", wrank);
                                int brank=infoRes.getInt(5);
                                if(!infoRes.wasNull()) infoAttr.putRank("BRANK", brank);

                                java.sql.Date startDate=infoRes.getDate(6);
                                if(!infoRes.wasNull()) infoAttr.put("STARTDATE", startDate);

                                String gresult=infoRes.getString(7);

                                // Example: result B with points 6.5 is reported as B+6.5; a result
                                // without points, such as J, stays as stored.
                                if(!infoRes.wasNull()) {
                                    double points=infoRes.getFloat(8);
                                    if (!infoRes.wasNull()) gresult+="+"+points;

                                    infoAttr.put("RESULT", gresult);
                                }

                                double komi=infoRes.getFloat(9);
                                if(!infoRes.wasNull()) infoAttr.put("KOMI", komi);

                                int handicap=infoRes.getInt(10);
                                if(!infoRes.wasNull()) infoAttr.put("HC", handicap);

                                int time=infoRes.getInt(11);
                                if(!infoRes.wasNull()) infoAttr.put("TIME", time);
                                infos.add(infoAttr);
                            }

                        }
                    }

                    // A game without info rows still produces one entry, with null info.
                    if (infos.size()==0) {
                        rep.addGameinfo(attr,null);
                    } else {
                        Iterator<DbReport.DbAttributes> iter = infos.iterator();
                        while(iter.hasNext()) {
                            DbReport.DbAttributes infoAttr = iter.next();
                            rep.addGameinfo(attr,infoAttr);
                        }
                    }
                }
            }

        } catch (SQLException e) {
            SGFUtil.printLog("Report Error", e);
        } finally {            
            if (gstat!=null) {
                try {
                    gstat.close();
                } catch (SQLException e) {
                    SGFUtil.printLog("Report Error", e);
                }
            }
        }
    }

    /**
     * Returns every directory sorted by name; on error the rows read so far are returned.
     */
    public ArrayList <DbDirectory> readDirs() {

        ArrayList<DbDirectory> res=new ArrayList<DbDirectory>();
        try {
            stat.execute("SELECT id, name, root, priority, depth, "+
                         "update_done, indexzip, type "+
                         "FROM dirs ORDER BY name");
            ResultSet result = stat.getResultSet();
            while(result.next()) {
                res.add(getDirData(result));
            }

        } catch (SQLException e) {
            reportError(e);
        }
        return res;
    }

    /**
     * FILES counts distinct files because the left join repeats a file once per game; example:
     * files with 3 and 0 games give 4 joined rows, FILES 2 and GAMES 3. UNIQUE counts this
     * directory's games whose hash occurs in no other file. A key is absent when its query fails.
     */
    public HashMap<String,Object> readDirData(DbDirectory dir) {
        
        HashMap<String,Object> res=new HashMap<String,Object>();
        
        try {
            stat.execute("SELECT count(DISTINCT f.id), count(g.id) "+
                         " FROM files f LEFT JOIN games g ON g.file=f.id "+
                         " WHERE f.dir="+dir.id);
            ResultSet result = stat.getResultSet();
            if (result.next()) {
                res.put("FILES",result.getInt(1));
                res.put("GAMES",result.getInt(2));
            }

            stat.execute("SELECT count(g.id) "+
                        " FROM files f, games g "+
                        " WHERE g.file=f.id AND NOT EXISTS"+
                        " (SELECT id FROM games gg WHERE gg.hash=g.hash "+
                        "AND gg.file<>g.file) AND f.dir="+dir.id);
            result = stat.getResultSet();

            if (result.next()) {
                res.put("UNIQUE",result.getInt(1));
            }

        } catch (SQLException e) {
            reportError(e);
        }
        return res;
    }

    /**
     * Maps every other directory holding a game whose hash matches one in dir to the number of
     * such games it holds. Rows use the getDirData column order with the count as column 9.
     */
    public HashMap <DbDirectory,Integer> readDuplicateDirs(DbDirectory dir) {

        HashMap<DbDirectory,Integer> res=new HashMap<DbDirectory,Integer>();

        try {
            stat.execute("SELECT d.id, d.name, d.root, d.priority, d.depth, "+
                         "d.update_done, d.indexzip, d.type, "+
                         "COUNT(g.id) "+
                         " FROM dirs d, files f, games g "+
                         " WHERE g.file=f.id AND d.id=f.dir AND "+
                         " g.hash IN (SELECT hash FROM games gg, files ff "+
                           "WHERE gg.file=ff.id AND ff.dir="+dir.id+") "+
                         "AND d.id<>"+dir.id+
                         " GROUP BY d.id");
            ResultSet result = stat.getResultSet();
            while(result.next()) {
                res.put(getDirData(result),Integer.valueOf(result.getInt(9)));
            }
        } catch (SQLException e) {
            reportError(e);
        }
        return res;
    }

    /**
     * Lists the files of one directory in getFileData column order; a partial list on error.
     */
    public ArrayList<DbFile> readDirFiles(DbDirectory dir) {

        ArrayList<DbFile> res=new ArrayList<DbFile>();
        try {
            stat.execute("SELECT files.id, dirs.name, dirs.type, "+
                         "files.name, files.modified "+
                         " FROM files, dirs "+
                         " WHERE files.dir=dirs.id AND "+
                         "dirs.id="+dir.id);
            ResultSet result = stat.getResultSet();
            while(result.next()) {
                res.add(getFileData(result,null));
            }
        } catch (SQLException e) {
            reportError(e);
        }
        return res;
    }


    /**
     * GAMES counts the file's games, UNIQUE those whose hash occurs in no other file, DUPS the
     * games in other files sharing a hash with this file. The aggregate query returns one row, so
     * the loop fills each key once.
     */
    public HashMap<String,Object> readFile(DbFile f) {
        HashMap<String,Object> res=new HashMap<String,Object>();


        try {
            stat.execute("SELECT count(*), " +
                    " (SELECT count(g.id) "+
                    "  FROM games g "+
                    "  WHERE NOT EXISTS "+
                    "(SELECT id FROM games gg WHERE gg.hash=g.hash "+
                    "AND gg.file<>g.file) AND "+
                    "                 g.file="+f.fileId+"), "+
                     " (SELECT COUNT(gg.id) FROM games gg"+
                     " WHERE gg.hash IN (SELECT hash from games where file="+
                     f.fileId+") AND gg.file<>g.file) "+
                    " FROM games g" +
                    " WHERE file="+f.fileId);
            ResultSet result = stat.getResultSet();

            while (result.next()) {
                res.put("GAMES",result.getInt(1));
                res.put("UNIQUE",result.getInt(2));
                res.put("DUPS",result.getInt(3));
            }
        } catch (SQLException e) {
            reportError(e);
        }

        return res;
    }


    /**
     * Lists other files holding a game whose hash occurs in this file. The join yields one row per
     * matching game, so a file sharing several games appears that many times.
     */
    public ArrayList<DbFile> readDuplicates(DbFile file) {
        ArrayList<DbFile> res=new ArrayList<DbFile>();

        try {
            stat.execute("SELECT f.id, dirs.name, dirs.type, f.name, f.modified "+
                         " FROM files f, games g, dirs WHERE g.file=f.id AND "+
                         "dirs.id=f.dir AND "+
                         " g.hash IN (SELECT gg.hash FROM games gg WHERE gg.file="+file.fileId+") AND "+
                         "f.id<>"+file.fileId);
            ResultSet result = stat.getResultSet();
            while(result.next()) {
                res.add(getFileData(result,null));
            }
        } catch (SQLException e) {
            reportError(e);
        }
        return res;
    }

    /**
     * Reads every gameinfo row across all games; only the white and black names, columns 2 and 3,
     * are copied into each PackedGameInfo.
     */
    public ArrayList <PackedGameInfo> readPackedGameInfo() {

        ArrayList<PackedGameInfo> res=new ArrayList<PackedGameInfo>();
        try { 

            
            stat.execute("SELECT infonro, pw.name, pb.name, whiterank, blackrank, "+
                         "       startdate, result, points, komi, handicap, time "+
                         "FROM gameinfo LEFT JOIN players pw ON pw.id=white "+
                         "LEFT JOIN players pb ON pb.id=black ");
            ResultSet result = stat.getResultSet();

            while(result.next()) {
                PackedGameInfo info=new PackedGameInfo();
                info.setWhite(result.getString(2));
                info.setBlack(result.getString(3));

                res.add(info);
            }
            
        } catch(SQLException e) {
            reportError(e);
        }
        return res;
    }

    /**
     * True when a version row exists and its major equals major; the minor is ignored. Example:
     * 6.0 and 6.5 pass, 5.9 and 7.0 fail.
     */
    public boolean canUse() { 

        int [] v=dbVersion();
        if (v==null || v[0]!=major) return false;
        return true;
    }

    /**
     * True when the stored version is below major.minor or cannot be read. Example: 6.0 needs a
     * rebuild, 6.1 and 7.0 do not.
     */
    public boolean rebuildNeeded() {
        int v[]=dbVersion();
        if (v==null || v[0]<major || 
             (v[0]==major && v[1]<minor)) return true;
        return false;
    }

    /**
     * Returns major and minor from the version row, or null when the row is absent or the query
     * fails.
     */
    public int [] dbVersion() {
        
        try { 
            
            int [] version=new int[2];

            ResultSet result=stat.executeQuery("SELECT major, minor FROM version");

            if (!result.next()) return null;
            version[0]=result.getInt(1);
            version[1]=result.getInt(2);
            return version;  
        
        } catch(SQLException e) {
            reportError(e);
            return null;
        } finally {
            stopUse();
        }
    }


	/**
	 * Only remembers the directory and base name; nothing touches the database until open.
	 */
	DbConnection(File db, String name) throws SQLException,ClassNotFoundException {
		dbDir=db;
		dbName=name;
        dbFile=new File(dbDir,dbName);
	}

	/**
	 * Each reportError overload hands the message, and the exception where given, to
	 * GameDatabaseError.storeToLog.
	 */
	private static void reportError(SQLException e) {
		reportError("Database error",e);
	}

	private static void reportError(String msg, SQLException e) {
		GameDatabaseError.storeToLog(msg,e);
	}

	private static void reportError(String msg) {
		GameDatabaseError.storeToLog(msg);
	}



	/**
	 * The body is empty, so each stopUse call leaves statements and the connection as they are.
	 */
	private void stopUse(PreparedStatement prep) {
	}
	private void stopUse() {
		stopUse(null);
	}

	/**
	 * Builds an H2 file URL; without allowCreate, ifexists=true makes H2 fail instead of creating
	 * a new database. The event listener is set up at most once per JVM, under openLock.
	 */
	private Connection connect(String path, boolean allowCreate) throws SQLException {
        String connStr="jdbc:h2:file:"+path+"";
        if (!allowCreate) connStr+=";ifexists=true";
        if (useTrace) connStr+=";TRACE_LEVEL_FILE=3";
        synchronized(openLock) {
            if (useEventListener && events==null) {
                events=new DbEventListener();
                connStr+=";DATABASE_EVENT_LISTENER='"+events.getClass().getName()+"'";
            }
        }
		return DriverManager.getConnection(connStr,"sa","");
	}

    /**
     * Returns at once if already open. First connects without creating and keeps a connection
     * whose version passes canUse. Otherwise, without allowCreate it throws for a wrong version, a
     * database already in use or a missing database; with allowCreate it deletes the database
     * files, connects with creation and builds the schema with createDb. Any failure closes and
     * clears the connection before throwing, so isOpen stays false.
     */
    void open(boolean allowCreate) throws GameDatabaseError {

	    if (isOpen()) {
	        return;
	    }

	    String path=dbFile.getPath();
	    boolean created=false;

        try {
            SQLException error=null;
            try {
                long t=System.currentTimeMillis();
                conn=connect(path,false);
                long dt = System.currentTimeMillis() - t;
                // Connects slower than 200 ms are logged with the time taken.
                if (dt>200)
                    GameDatabaseError.storeToLog("Connection time "+dt);

            } 
            catch(SQLException e) { 
                error=e;
            }

            if (conn!=null) {
                // h2version is static, so the metadata is read and logged only by the first
                // successful open in the JVM.
                if (h2version==null) {
                    DatabaseMetaData mdata=conn.getMetaData();
                    h2version=mdata.getDriverVersion()
                               +" / "+mdata.getDatabaseProductVersion();
                    SGFUtil.printLog("h2database version: "+h2version);
	            }
                stat=conn.createStatement();
	        }

	    	// canUse runs only after a connect without error, since it queries through stat.
	    	if (error!=null || conn==null || !canUse()) {
                if (!allowCreate) {
                    if (conn!=null) {
                        // A readable version row means the database exists but carries a major
                        // version other than major.
                        int v[]=dbVersion();
                        if (v!=null) {
                            throw new GameDatabaseError("Database version "+
                                               v[0]+"."+v[1]+" cannot be used. "+
                                               "Version "+major+"."+minor+" expected");
                        }
                    }
				    if (error!=null && error.getErrorCode()==DB_IN_USE) {
                        throw new GameDatabaseError(
                               "Cannot open database, database already in use.",
                               error);
                    }
					throw new GameDatabaseError("Database does not exists.",error);
				} 

                if (conn!=null) conn.close(); conn=null; stat=null;

                // Removes the old database files before creating; the true argument runs
                // DeleteDbFiles in quiet mode.
                DeleteDbFiles.execute(dbDir.getPath(),dbName,true);

                conn=connect(path,true);
				if (conn==null) {
					throw new GameDatabaseError("Database does not exists and cannot be created.");
				}
				created=true;
	    	}

			// The close above cleared stat, so a newly created connection gets its statement here.
			if (stat==null) stat=conn.createStatement();

			// Schema creation runs only for a database created by this call.
			if (created) createDb();

        } catch (SQLException e) {
		    // Fields are cleared before closing, so the object reads as closed even if close
		    // fails.
		    stat=null; Connection connTmp=conn; conn=null;
		    try {
				if (connTmp!=null) connTmp.close();
	    	} catch (SQLException ee) { reportError("Close failed in error handling ",ee); }

	    	throw new GameDatabaseError(e);
		} catch (GameDatabaseError e) {
		    stat=null; Connection connTmp=conn; conn=null;
            try {
		      	if (connTmp!=null) connTmp.close();
            } catch (SQLException ee) { reportError("Close failed in error handling ",ee); }
			throw e;
		}
    }

    /**
     * Closes the connection and clears both it and stat; a close error is logged, and the fields
     * are cleared anyway.
     */
    public void close() {
		try {
			if (conn!=null) conn.close();
		} catch (SQLException e) { reportError(e); } 
		stat=null; conn=null;
    }

	public boolean isOpen() {
	    return conn!=null;
	}

}

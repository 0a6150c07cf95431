/*
 * Represents one search hit, naming a game inside a stored file. File metadata is fetched lazily
 * from the indexer's UI read connection, and the parsed SGFFile is held through a soft reference,
 * so it may be reclaimed and then re-read on demand. getSGFGame selects the gameNro-th game of
 * that file, and mapNode resolves a stored position through a node map built from that game.
 */
package alromex.sgf.database;

import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.SGFUtil;
import alromex.sgf.parser.SGFReadError;
import alromex.sgf.util.GameSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class DbGame extends DbGameRef implements GameSource, Comparable
{
    private int searchOrder;
    private DbSearch search;
    private DbFile data;
    private SoftReference<SGFFile> SGFReference;
    private HashMap<Integer,Node> nodeMap;
    
    public DbGame(DbSearch s,int sorder,int id,int gNro) {
        super(id,gNro);
        search = s;
        searchOrder = sorder;
    }

    /**
     * Loads the file row at most once per instance; every accessor calls this first so data is
     * filled before use.
     */
    private void getDbData() {
        if (data == null) {
            data = new DbFile();
            search.getIndexer().getUiReadConnection().getFile(fileId,data);
        }
    }
    
    public DbSearch getSearch() {
        return search;
    }
    
    public File getFile() {
        getDbData();
        return data.getFile();
    }
    
    public InputStream getStream() throws IOException {
        getDbData();
        return data.getStream();
    }

    public String getFileName() {
        getDbData();
        return data.name;
    }
    
     public String getContainerName() {
        getDbData();
        return data.dirName;
    }
    
    public SGFFile getSGFFile() {
        getDbData();
        SGFFile gameFile = null;
        if (SGFReference != null) {
            gameFile = SGFReference.get();
        } 
        // A null here means either the first access or a file the garbage collector reclaimed;
        // both cases re-read from disk or archive.
        if (gameFile == null) {
            try {
                gameFile = data.readSGFFile();
                setSGFFile(gameFile);
                // The node map was built from the previous game objects, so it is dropped whenever
                // the file is parsed again.
                nodeMap = null;
            } catch (SGFReadError e) {
                // Read and parse errors are only logged, and the method returns null.
                SGFUtil.printLog("Error reading " + e.getMessage());
            } catch (IOException e) {
                SGFUtil.printLog("Error reading " + e.getMessage());
            }
        }
        return gameFile;
    }
    
    public void setSGFFile(SGFFile file) {
        SGFReference = new SoftReference<SGFFile>(file);
    }

    public Game getSGFGame() {
        SGFFile f = getSGFFile();
        if (f == null) {
            return null;
        }
        int gnro = getGameNro();
        Game [] g=f.getGame();
        // A file with no games, or fewer games than gnro + 1, yields null.
        if (g != null && g.length > gnro) {
            return g[gnro];
        }
        return null;
    }
    
    /**
     * Equal references return 0 even if their searchOrder differs; otherwise a lower searchOrder
     * sorts first, then file id and game number.
     */
    public int compareTo(Object object) {
        DbGame m = (DbGame)object;
        if (equals(m))
            return 0;
        if (searchOrder != m.searchOrder)
            return searchOrder > m.searchOrder ? 1 : -1;
        return super.compareTo(m);
    }

    /**
     * Built lazily; if no map can be made, nodeMap stays null and the next call tries again.
     */
    Node mapNode(int pos) {
        if (nodeMap == null) {
            nodeMap = Indexer.getGameNodemap(getSGFGame());
            if (nodeMap == null) {
                return null;
            }
        }
        return nodeMap.get(pos);
    }
}

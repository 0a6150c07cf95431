/*
 * Identifies a game by its file id and its index within that file, and equality, hashing and
 * natural order all use exactly this pair, ordering by file id first.
 */
package alromex.sgf.database;

public class DbGameRef implements Comparable {
    protected int fileId;    // File id
    protected int gameNro; // Number of game in file
    
    protected DbGameRef() {
        fileId = -1;
        gameNro = -1;
    }
    
    public DbGameRef(int id,int gNro) {
        fileId = id;
        gameNro = gNro;
    }

    public int getFileId() {
        return fileId;
    }

    public int getGameNro() {
        return gameNro;
    }

    @Override
    public int hashCode() {
        // For example, fileId 2 and gameNro 1 give 13*1237+2 = 16083, then 13*16083+1 = 209080.
        int hash = 1237;
        hash = 13*hash + fileId;
        hash = 13*hash + gameNro;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DbGameRef))
            return false;
        DbGameRef m = (DbGameRef)object;
        return m.fileId == fileId  && m.gameNro == gameNro ;
    }

    public int compareTo(Object object) {
        DbGameRef m = (DbGameRef)object;
        // Compares rather than subtracting, so widely separated ids cannot overflow the result.
        if (fileId != m.fileId)
            return fileId > m.fileId ? 1 : -1;
        if (gameNro != m.gameNro)
            return gameNro > m.gameNro ? 1 : -1;
        return 0;
    }

}

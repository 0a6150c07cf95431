/*
 * Describes one indexed SGF source and loads it: dirType 0 means a plain file at dirName/name, and
 * dirType 1 means an entry called name inside the zip archive dirName. readSGFFile chooses getFile
 * or getStream by dirType and parses the result into an SGFFile, while equality and hashing depend
 * only on fileId.
 */
package alromex.sgf.database;

import alromex.sgf.SGFFile;
import alromex.sgf.parser.SGFReadError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DbFile {
    public int fileId;  
    public String dirName; 
    public int dirType;
    public String name;
    public int comments;
    public int variations;
    public long lastModified;

    public DbFile() {
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DbFile)) {
            return false;
        }
        return fileId == ((DbFile) obj).fileId;
    }

    @Override
    public int hashCode() {
        // This is consistent with equals because both use fileId alone.
        return fileId * 43 + 4567;
    }
    
    public SGFFile readSGFFile() throws IOException, SGFReadError
    {
       if (dirType == 0) { // plain file in the file system
            SGFFile gameFile = new SGFFile();
            gameFile.readFile(getFile());
            return gameFile;
       } else {
            SGFFile gameFile = new SGFFile();
            InputStream is = getStream();
            if (is != null) {
                try {
                    gameFile.readFile(is);
                } finally {
                    is.close();
                }
                return gameFile;
            }
        }
        // Only reached when dirType is neither 0 nor 1, because getStream then returns null.
        return null;
    }
    
    public  File getFile() {
        if (dirType != 0) {
            return null;
        }
        return new File(dirName,name);
    }

    public InputStream getStream() throws IOException {
        if (dirType != 1) { // entry inside a zip file
            return null;
        }
        final ZipFile zf = new ZipFile(dirName);
        ZipEntry ze = zf.getEntry(name);
        // The archive is closed before throwing so a missing entry does not leave it open.
        if (ze == null) {
            zf.close();
            throw new FileNotFoundException(name + " in " + dirName);
        }
        // closing the entry stream closes the archive too
        return new FilterInputStream(zf.getInputStream(ze)) {
            public void close() throws IOException {
                zf.close();
            }
        };
    }
}

package alromex.sgf.database;

import alromex.sgf.SGFFile;
import alromex.sgf.parser.SGFReadError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A directory or a zip archive of the database (a row of the dirs table),
 * with the helpers to scan it.
 */
public class DbDirectory {
	public File file;
	public int id;
	public boolean root;
	public int priority;
	public int depth;
	/** Time of the last completed update in ms, 0 if never. */
	public long updateDone;
	/** 0 = directory, 1 = zip archive. */
	public int dirType;
	private boolean indexZip;

	public DbDirectory(File dir, boolean indexZip) {
		file = dir;
		this.indexZip = indexZip;
	}

	/** Are zip archives in this directory indexed? */
	public boolean isIndexZip() {
		return indexZip;
	}

	public String getPath() {
		return file.getPath();
	}

	public String getCanonicalPath() {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			return file.getAbsolutePath();
		}
	}

	/** Is the database entry of the file up to date? */
	public boolean fileOk(DbFile fd, String name) {
		return fd != null && fd.lastModified == getLastModified(name);
	}

	/** Modification time of a file; a zip entry has the time of its archive. */
	public long getLastModified(String name) {
		if (dirType == 1)
			return file.lastModified();
		return getChild(name).lastModified();
	}

	/** Read an SGF file of this directory or archive. */
	public SGFFile readSGFFile(String name) throws SGFReadError, IOException {
		SGFFile f = new SGFFile();
		if (dirType != 1) {
			f.readFile(getChild(name));
			return f;
		}
		ZipFile zf = new ZipFile(file);
		try {
			f.readFile(zf.getInputStream(zf.getEntry(name)));
		} finally {
			zf.close();
		}
		return f;
	}

	/** Names of the entries, none of an archive that is not indexed, null if they cannot be read. */
	public String[] getChildFile() {
		if (dirType != 1) {
			String[] names = file.list();
			if (names != null)
				Arrays.sort(names);
			return names;
		}
		if (!indexZip)
			return new String[0];
		try {
			ZipFile zf = new ZipFile(file);
			ArrayList<String> names = new ArrayList<String>();
			try {
				for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements();) {
					ZipEntry ze = e.nextElement();
					if (!ze.isDirectory())
						names.add(ze.getName());
				}
			} finally {
				zf.close();
			}
			return names.toArray(new String[names.size()]);
		} catch (IOException e) {
			GameDatabaseError.storeToLog("IO Error reading ZIP " + getPath(), e);
			return null;
		}
	}

	/**
	 * Type of an entry.
	 * @return 0 unknown, 1 directory, 2 SGF file, 3 zip archive.
	 */
	public int getType(String name) {
		String n = name.toLowerCase();
		if (dirType != 1 && getChild(name).isDirectory())
			return 1;
		if (n.endsWith(".sgf"))
			return 2;
		if (dirType != 1 && n.endsWith(".zip"))
			return 3;
		return 0;
	}

	public File getChild(String name) {
		return new File(file, name);
	}
}

package alromex.sgf.database;

/**
 * A root directory of the database, with the choice whether zip archives
 * under it are indexed too.
 */
public class SearchRoot {
	private final String path;
	private final boolean indexZip;

	public SearchRoot(String path, boolean indexZip) {
		this.path = path;
		this.indexZip = indexZip;
	}

	/** Path of the directory. */
	public String getPath() {
		return path;
	}

	/** Are zip archives under this root indexed? */
	public boolean isIndexZip() {
		return indexZip;
	}
}

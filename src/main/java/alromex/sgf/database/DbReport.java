package alromex.sgf.database;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Receiver of the content report of a database (DbConnection.dbReport).
 */
public abstract class DbReport {

	/** Keys of a game row, in report order. */
	protected String[] gameFields = { "DIR", "NAME", "GAMENRO", "SIZE", "HASH" };
	/** Keys of a game info row, in report order. */
	protected String[] infoFields = { "INFONRO", "WNAME", "BNAME", "WRANK", "BRANK", "STARTDATE", "RESULT", "KOMI",
			"HC", "TIME" };

	/** Named values of a reported item, as text. */
	public static class DbAttributes {
		private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

		public void put(String key, Object value) {
			values.put(key, String.valueOf(value));
		}

		/**
		 * Store a rank coded as by PackedGameInfo.encodeRank (1k=0, 1d=1, 1p=11).
		 */
		public void putRank(String key, int rank) {
			if (rank <= 0)
				put(key, (1 - rank) + "k");
			else if (rank <= 10)
				put(key, rank + "d");
			else
				put(key, (rank - 10) + "p");
		}

		public String get(String key) {
			return values.get(key);
		}

		public Set<String> keySet() {
			return values.keySet();
		}
	}

	/** A directory of the database. */
	public abstract void addDirectory(DbAttributes dir) throws IOException;

	/** A game with one of its game infos (info null when the game has none). */
	public abstract void addGameinfo(DbAttributes game, DbAttributes info) throws IOException;
}

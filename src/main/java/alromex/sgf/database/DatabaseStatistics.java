package alromex.sgf.database;

import java.util.Map;
import java.util.TreeMap;

/**
 * Statistics over all games of a database: games by board size, stones
 * played, captured stones and the longest line. The result goes to the
 * database log.
 */
public class DatabaseStatistics implements GameMirror {

	private int games, stones, captured, longest, line;
	private final TreeMap<String, Integer> sizes = new TreeMap<String, Integer>();

	private final FastBoard board = new FastBoard() {
		@Override
		protected void update(int x, int y, int fromColor, int toColor, boolean forward, boolean fin) {
			if (forward) {
				stones++;
				longest = Math.max(longest, ++line);
			} else
				line--;
		}

		@Override
		protected void removed(int pos, int color) {
			captured++;
		}
	};

	public DatabaseStatistics() {
	}

	/**
	 * Replay all games of the database and store the statistics to the
	 * database log.
	 * @return The statistics text, null without a database.
	 */
	public String calcStat(Indexer inx) {
		if (inx == null)
			return null;
		try {
			inx.statisticsDatabase(null, this);
		} catch (GameDatabaseError e) {
			e.store("Statistics");
			return null;
		}
		StringBuilder s = new StringBuilder("Statistics: " + games + " games");
		for (Map.Entry<String, Integer> e : sizes.entrySet())
			s.append(", ").append(e.getKey()).append(": ").append(e.getValue());
		s.append("; ").append(stones).append(" stones played, ").append(captured).append(" captured, longest line ")
				.append(longest);
		GameDatabaseError.storeToLog(s.toString());
		return s.toString();
	}

	public void initReplay(int sizeX, int sizeY) {
		games++;
		line = 0;
		String size = sizeX + "x" + sizeY;
		Integer n = sizes.get(size);
		sizes.put(size, n == null ? 1 : n + 1);
		board.setSize(sizeX, sizeY);
	}

	public FastBoard getReplayBoard() {
		return board;
	}

	public void endReplay() {
	}
}

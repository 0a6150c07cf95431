/*
 * Restricts a new search to games found by an earlier one: the source reads match positions from
 * the shared iterator, which waits for more until that search ends, and loads each game once.
 */
package alromex.sgf.database;

import java.util.HashSet;

public class SubSearch implements SearchGameFilter
{
	final SearchResult.ResultIterator iter;
	public SubSearch(SearchResult.ResultIterator sr)
	{
		iter=sr;
	}

	public SearchGameSource getSearchSource(final DbConnection dbConn)
	{
		return new SearchGameSource()
		{
			private DbConnection conn=dbConn;
			private int readCount;
			private HashSet<DbGameRef> processed=new HashSet<DbGameRef>();
			public synchronized PackedGame getNextGame()
			{
				while(true)
				{
					MatchPosition pos = iter.next();
					DbGame game;
					if(pos==null)
						return null;
					game=pos.getGame();
					readCount++;
					// Later matches in an already loaded game count as read but are skipped.
					if(processed.contains(game))
						continue;
					processed.add(game);
					return conn.getPackedGame(game);
				}
			}

			public synchronized int getReadGameCount() {
				return readCount;
			}

			public void stop() {
			}

			public synchronized int size() {
				return iter.getSize();
			}
		};
	}
}

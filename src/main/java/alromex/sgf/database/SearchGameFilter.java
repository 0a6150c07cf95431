package alromex.sgf.database;

/**
 * Filter for earlier search results or list of games.
 */
public interface SearchGameFilter
{
	public SearchGameSource getSearchSource(DbConnection conn);
}

package alromex.sgf.database;

/**
 * Destination table model to update with new search results .
 */
public interface SearchResultModel
{
	public void add(MatchPosition pos);
}

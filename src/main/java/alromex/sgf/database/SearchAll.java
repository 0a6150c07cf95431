/*
 * Searches all games of a connection except an optional excluded set.
 */
package alromex.sgf.database;

import java.util.HashSet;
import java.util.Set;

public class SearchAll implements SearchGameFilter
{
	private Set<DbGameRef> exclude;

	public SearchAll(Set<DbGameRef> ex)
	{
		// Copied, so later caller changes don't apply.
		if(ex!=null) exclude=new HashSet<DbGameRef>(ex);
	}

	public SearchGameSource getSearchSource(DbConnection conn)
	{
		return conn.getAllGames(exclude);
	}
}

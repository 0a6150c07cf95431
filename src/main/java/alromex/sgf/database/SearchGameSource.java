package alromex.sgf.database;

public interface SearchGameSource
{
	/**
	 * Get next game for this search
	 * @return PackedGame or null if search has no more stuff to be searched.
	 */
	public PackedGame getNextGame();

	/**
	 * How many games this source has read?
	 */
	public int getReadGameCount();

	/**
	 * Stop search this source gives out games.
	 */
	public void stop();

	/**
	 * How many games there in source?
	 */
	public int size();
}

package alromex.sgf.database;

/**
 * Receives the replay of packed games: for each game initReplay, then the
 * moves on the replay board, then endReplay.
 */
public interface GameMirror {

	/** Start the replay of a game of the given size. */
	public void initReplay(int sizeX, int sizeY);

	/** The board the game is replayed on. */
	public FastBoard getReplayBoard();

	/** The replay of the game has ended. */
	public void endReplay();
}

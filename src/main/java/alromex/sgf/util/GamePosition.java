package alromex.sgf.util;

import alromex.sgf.Game;
import alromex.sgf.Node;

/**
 * A position in a game: the game, its source and the node.
 */
public interface GamePosition {

	/** The node of the position in the game of getSGFGame. */
	public Node getNode();

	/** The node of the position in the given copy of the game. */
	public Node getNode(Game g);

	/** The game of the position. */
	public Game getSGFGame();

	/** Where the game comes from. */
	public GameSource getGameSource();
}

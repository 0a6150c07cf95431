package alromex.sgf.view;

import alromex.sgf.Game;

/**
 * Source of the diagram of the current node of a game.
 */
public interface DiagramCache
{
    /**
     * The diagram of the current node.
     *
     * @return the diagram, or null when no game is shown.
     */
    public Diagram getCurrentDiagram();

    /**
     * The game the diagrams are built from.
     *
     * @return the game, or null.
     */
    public Game getGame();
} // end of interface DiagramCache


// end of file.

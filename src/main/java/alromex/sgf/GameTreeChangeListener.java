package alromex.sgf;

import java.util.EventListener;

/**
 * Listener of changes in the tree of a game.
 */
public interface GameTreeChangeListener extends EventListener {

    public void gameTreeModified(GameTreeChangeEvent evt);

} // end of interface GameTreeChangeListener

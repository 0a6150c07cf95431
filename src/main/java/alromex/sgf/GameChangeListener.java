package alromex.sgf;

import java.util.EventListener;

/**
 * Listener of changes in the content of a game.
 */
public interface GameChangeListener extends EventListener {

    public void gameModified(GameChangeEvent evt);

} // end of interface GameChangeListener

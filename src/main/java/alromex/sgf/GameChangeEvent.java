package alromex.sgf;

import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells that the content of some locations of a game changed.
 */
public class GameChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private boolean boardChanged = true;
    private LinkedHashSet<Location> modified = new LinkedHashSet<Location>();

    public GameChangeEvent(Game game) {
        super(game);
    }

    public Game getGame() {
        return (Game) getSource();
    }

    /**
     * True when the boards of the locations changed (not only their
     * display).
     */
    public boolean isBoardChanged() {
        return boardChanged;
    }

    public void setBoardChanged(boolean changed) {
        boardChanged = changed;
    }

    public void addModifiedLocation(Location loc) {
        modified.add(loc);
    }

    public Set<Location> getModifiedLocations() {
        return modified;
    }

} // end of class GameChangeEvent

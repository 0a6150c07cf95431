package alromex.sgf;

import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells that the content of some locations of a game changed.
 */
public class GameChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private LinkedHashSet<Location> modified = new LinkedHashSet<Location>();

    public GameChangeEvent(Game game) {
        super(game);
    }

    /**
     * Tells whether the boards of the locations changed (not only their
     * display); no listener reads it.
     */
    public void setBoardChanged(boolean changed) {
    }

    public void addModifiedLocation(Location loc) {
        modified.add(loc);
    }

    public Set<Location> getModifiedLocations() {
        return modified;
    }

} // end of class GameChangeEvent

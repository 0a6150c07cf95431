package alromex.sgf;

import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells that the tree of a game changed: the locations given got other
 * children.
 */
public class GameTreeChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private LinkedHashSet<Location> changed = new LinkedHashSet<Location>();

    public GameTreeChangeEvent(Game game) {
        super(game);
    }

    public void addChangedLocation(Location loc) {
        changed.add(loc);
    }

    /**
     * The locations whose children changed.
     */
    public Set<Location> getChangedLocations() {
        return changed;
    }

} // end of class GameTreeChangeEvent

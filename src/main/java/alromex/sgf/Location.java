package alromex.sgf;

import java.io.Serializable;

/**
 * A place in the game tree: a node or a variation. Locations are compared
 * by identity.
 */
public abstract class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The location this one belongs to, null for the root variation.
     */
    public abstract Location getParent();

    /**
     * Number of child locations.
     */
    public abstract int getChildCount();

    /**
     * Child location at an index.
     */
    public abstract Location getChildAt(int inx);

    /**
     * Index of a child, -1 if it is not a child of this location.
     */
    public abstract int getIndex(Location child);

} // end of class Location

package alromex.sgf;

import java.io.Serializable;

/**
 * An object on one board point, owned by a family value.
 */
public abstract class BoardObject implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_MOVE = 1;
    public static final int TYPE_SETUP = 2;
    public static final int TYPE_MARKUP = 4;
    public static final int TYPE_LABEL = 8;
    public static final int TYPE_DIMMING = 16;
    public static final int TYPE_TERRITORY = 32;
    public static final int TYPE_VIEW = 64;

    /** The objects that must stay visible in a diagram. */
    public static final int FILTER_SHOWCRIT = TYPE_MOVE | TYPE_SETUP | TYPE_MARKUP | TYPE_LABEL;

    private BoardPosition position;
    private FamilyValue familyValue;

    /**
     * Type of the object, one of the TYPE_ constants.
     */
    public abstract int getType();

    /**
     * True when the type is one of the bits given.
     */
    public boolean isOneOfTypes(int types) {
        return (getType() & types) != 0;
    }

    public BoardPosition getPosition() {
        return position;
    }

    public void setPosition(BoardPosition pos) {
        position = pos;
    }

    /**
     * The other end of an object covering two points, null for point
     * objects.
     */
    public BoardPosition getEndPosition() {
        return null;
    }

    public void setFamilyValue(FamilyValue val) {
        familyValue = val;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

} // end of class BoardObject

package alromex.sgf;

import alromex.sgf.property.BoardObjectArray;
import alromex.sgf.view.Diagram;

import java.io.Serializable;

/**
 * The value of one property family on a node.
 */
public abstract class FamilyValue implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private Node node;
    private int warningType;

    /**
     * A copy that belongs to no node.
     */
    @Override
    public Object clone() {
        try {
            FamilyValue v = (FamilyValue) super.clone();
            v.node = null;
            v.warningType = 0;
            return v;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * True when the value holds nothing.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * The family of this value.
     */
    public abstract FamilyDef getFamily();

    /**
     * Merge another value of the same family into this one.
     */
    public void merge(FamilyValue val) {
    }

    /**
     * Apply the value to a diagram being built.
     */
    public abstract void applyValue(Game game, Node node, Diagram d);

    /**
     * Undo the value on a diagram.
     */
    public abstract void clearValue(Game game, Node node, Diagram d);

    /**
     * True when a change of the value changes the game tree display.
     */
    public boolean treeDataChanges() {
        return false;
    }

    /**
     * Warning of the last cache update: 0 none, 1 alternation, 2 move
     * position, 4 overlapping marks.
     */
    public int getWarningType() {
        return warningType;
    }

    protected void setWarningType(int type) {
        warningType = type;
    }

    /**
     * The node holding this value.
     */
    public Node getNode() {
        return node;
    }

    void setNode(Node n) {
        node = n;
    }

    /**
     * Deep copy of an array whose objects belong to this value.
     */
    protected <T extends BoardObject> BoardObjectArray<T> cloneArray(BoardObjectArray<T> arr) {
        if (arr == null)
            return null;
        BoardObjectArray<T> res = new BoardObjectArray<T>();
        for (T o : arr) {
            T c = (T) o.clone();
            c.setFamilyValue(this);
            res.add(c);
        }
        return res;
    }

    /**
     * Release the objects of an old array and take those of a new one.
     * 
     * @return the array to store
     */
    protected <T extends BoardObject> BoardObjectArray<T> replaceBoardObjectArray(BoardObjectArray<T> old,
            BoardObjectArray<T> arr) {
        if (old != null) {
            for (T o : old)
                o.setFamilyValue(null);
        }
        if (arr != null) {
            for (T o : arr)
                o.setFamilyValue(this);
        }
        return arr;
    }

    /**
     * Add copies of the objects of b to a, except those on a point a
     * already has.
     */
    protected <T extends BoardObject> void mergeAdd(BoardObjectArray<T> a, BoardObjectArray<T> b) {
        if (a == null || b == null)
            return;
        java.util.HashSet<BoardPosition> pos = new java.util.HashSet<BoardPosition>();
        for (T o : a)
            pos.add(o.getPosition());
        for (T o : b) {
            if (pos.add(o.getPosition())) {
                T c = (T) o.clone();
                c.setFamilyValue(this);
                a.add(c);
            }
        }
    }

    /**
     * Keep in a only the objects on points b also has.
     */
    protected <T extends BoardObject> void mergeRetain(BoardObjectArray<T> a, BoardObjectArray<T> b) {
        if (a == null || b == null)
            return;
        java.util.HashSet<BoardPosition> pos = new java.util.HashSet<BoardPosition>();
        for (T o : b)
            pos.add(o.getPosition());
        for (java.util.Iterator<T> iter = a.iterator(); iter.hasNext();) {
            T o = iter.next();
            if (!pos.contains(o.getPosition())) {
                o.setFamilyValue(null);
                iter.remove();
            }
        }
    }

} // end of class FamilyValue

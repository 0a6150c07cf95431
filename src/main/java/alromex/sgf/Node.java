package alromex.sgf;

import alromex.sgf.property.ValueComment;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.property.ValueMark;
import alromex.sgf.property.ValueMove;
import alromex.sgf.property.ValueSetup;
import alromex.sgf.property.ValueTerritory;
import alromex.sgf.property.ValueTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * One node of a game. It holds a value of each family present and the
 * properties no family knows (kept as read). Its children are the
 * variations that branch after it.
 */
public class Node extends Location {

    private static final long serialVersionUID = 1L;

    private Variation parent;
    private ArrayList<Variation> variations = new ArrayList<Variation>();
    /** Values in family order. */
    private ArrayList<FamilyValue> values = new ArrayList<FamilyValue>();
    /** Properties no family knows: id to the raw (escaped) values. */
    private LinkedHashMap<String, ArrayList<String>> unknown = new LinkedHashMap<String, ArrayList<String>>();

    /**
     * An empty node.
     */
    public Node() {
    }

    /**
     * A node holding one value.
     */
    public Node(FamilyValue val) {
        setFamilyValue(val);
    }

    @Override
    public Location getParent() {
        return parent;
    }

    /**
     * The variation holding this node.
     */
    public Variation getParentVariation() {
        return parent;
    }

    void setParentVariation(Variation v) {
        parent = v;
    }

    /**
     * Number of variations branching after this node.
     */
    @Override
    public int getChildCount() {
        return variations.size();
    }

    @Override
    public Location getChildAt(int inx) {
        return variations.get(inx);
    }

    /**
     * Variation at an index.
     */
    public Variation getVariationAt(int inx) {
        return variations.get(inx);
    }

    @Override
    public int getIndex(Location child) {
        for (int ct = 0; ct < variations.size(); ct++) {
            if (variations.get(ct) == child)
                return ct;
        }
        return -1;
    }

    /**
     * Index of a variation, -1 if it does not branch here.
     */
    public int getIndex(Variation v) {
        return getIndex((Location) v);
    }

    /**
     * Insert a variation at an index.
     */
    public void insertVariation(int inx, Variation v) {
        v.setParentNode(this);
        variations.add(inx, v);
    }

    /**
     * Append a variation.
     */
    public void addVariation(Variation v) {
        insertVariation(variations.size(), v);
    }

    /**
     * Remove the variation at an index.
     */
    public Variation removeVariation(int inx) {
        Variation v = variations.remove(inx);
        v.setParentNode(null);
        return v;
    }

    /**
     * The node before this one in its variation, null for the first node
     * of a variation.
     */
    public Node getPrevious() {
        if (parent == null)
            return null;
        int inx = parent.getIndex(this);
        return inx > 0 ? parent.getNodeAt(inx - 1) : null;
    }

    /**
     * The value of a family, null if the node has none.
     */
    public FamilyValue getFamilyValue(FamilyDef def) {
        for (FamilyValue v : values) {
            if (v.getFamily() == def)
                return v;
        }
        return null;
    }

    /**
     * The values of the node in family order.
     */
    public Collection<FamilyValue> getValues() {
        return Collections.unmodifiableList(values);
    }

    /**
     * Set the value of its family, replacing an earlier one.
     */
    public void setFamilyValue(FamilyValue val) {
        FamilyDef def = val.getFamily();
        removeFamilyValue(def);
        int inx = 0;
        while (inx < values.size() && values.get(inx).getFamily().getOrder() < def.getOrder())
            inx++;
        values.add(inx, val);
        val.setNode(this);
    }

    /**
     * Remove the value of a family.
     * 
     * @return the removed value or null
     */
    public FamilyValue removeFamilyValue(FamilyDef def) {
        FamilyValue v = getFamilyValue(def);
        if (v != null) {
            values.remove(v);
            v.setNode(null);
        }
        return v;
    }

    /**
     * Properties no family knows: SGF id to the values as read (escaped).
     */
    public LinkedHashMap<String, ArrayList<String>> getUnknownProperties() {
        return unknown;
    }

    public ValueMove getValueMove() {
        return (ValueMove) getFamilyValue(alromex.sgf.property.FamilyMove.getFamilyMove());
    }

    public ValueSetup getValueSetup() {
        return (ValueSetup) getFamilyValue(alromex.sgf.property.FamilySetup.getFamilySetup());
    }

    public ValueComment getValueComment() {
        return (ValueComment) getFamilyValue(alromex.sgf.property.FamilyComment.getFamilyComment());
    }

    public ValueMark getValueMark() {
        return (ValueMark) getFamilyValue(alromex.sgf.property.FamilyMark.getFamilyMark());
    }

    public ValueInfo getValueInfo() {
        return (ValueInfo) getFamilyValue(alromex.sgf.property.FamilyInfo.getFamilyInfo());
    }

    public ValueFigure getValueFigure() {
        return (ValueFigure) getFamilyValue(alromex.sgf.property.FamilyFigure.getFamilyFigure());
    }

    public ValueTime getValueTime() {
        return (ValueTime) getFamilyValue(alromex.sgf.property.FamilyTime.getFamilyTime());
    }

    public ValueTerritory getValueTerritory() {
        return (ValueTerritory) getFamilyValue(alromex.sgf.property.FamilyTerritory.getFamilyTerritory());
    }

    /**
     * Number of values, properties no family knows counted as one more.
     */
    public int getValueCount() {
        return values.size() + (unknown.isEmpty() ? 0 : 1);
    }

    /**
     * True when the node has no content.
     */
    public boolean isEmpty() {
        for (FamilyValue v : values) {
            if (!v.isEmpty())
                return false;
        }
        return unknown.isEmpty();
    }

    /**
     * The warnings of the values: bit 1 alternation, 2 move position, 4
     * overlapping marks.
     */
    public int warningLevel() {
        int w = 0;
        for (FamilyValue v : values)
            w |= v.getWarningType();
        return w;
    }

    /**
     * Text of the node in the game tree: its name, else the start of its
     * comment.
     */
    public String getTreeText() {
        ValueComment c = getValueComment();
        if (c == null)
            return "";
        if (c.getNodeName() != null && c.getNodeName().length() > 0)
            return c.getNodeName();
        String com = c.getComment();
        if (com == null)
            return "";
        com = com.trim();
        int end = com.indexOf('\n');
        if (end < 0)
            end = com.length();
        return com.substring(0, Math.min(end, 40));
    }

    /**
     * Add the board objects of all values to a set.
     */
    public void getAllBoardObjects(Game game, Set<BoardObject> all) {
        for (FamilyValue v : values)
            v.getFamily().addBoardObjects(v, all);
    }

} // end of class Node

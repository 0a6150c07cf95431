/*
 * Holds the TB/TW territory points of a node and marks them on a diagram's board. clone gives the
 * copy an array through cloneArray, and merge takes a cloned array when this value has none or
 * adds the other's points otherwise. applyValue puts each territory object onto the board item of
 * its point, but only on marking steps, which getDiagram sets just for the node shown. clearValue
 * leaves everything as it is.
 */
package alromex.sgf.property;

import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.board.BoardTerritory;
import alromex.sgf.view.Diagram;

/**
 * Contains the value of the territory family (TB, TW).
 */
public class ValueTerritory extends FamilyValue {

    private static final long serialVersionUID = 1L;

    private BoardObjectArray<BoardTerritory> fieldTerritory = null;

    @Override
    public Object clone() {
        ValueTerritory val = (ValueTerritory) super.clone();
        val.fieldTerritory = val.cloneArray(fieldTerritory);
        return val;
    }

    @Override
    public boolean isEmpty() {
        return fieldTerritory == null || fieldTerritory.size() == 0;
    }

    public BoardObjectArray<BoardTerritory> getTerritory() {
        return fieldTerritory;
    }

    public void setTerritory(BoardObjectArray<BoardTerritory> territory) {
        fieldTerritory = replaceBoardObjectArray(fieldTerritory, territory);
    }

    @Override
    public FamilyDef getFamily() {
        return FamilyTerritory.getFamilyTerritory();
    }

    @Override
    public void merge(FamilyValue val) {
        super.merge(val);
        ValueTerritory tval = (ValueTerritory) val;
        // With no points yet, the other value's array is cloned rather than shared; otherwise its
        // points are added to this array.
        if (fieldTerritory == null)
            setTerritory(cloneArray(tval.fieldTerritory));
        else
            mergeAdd(fieldTerritory, tval.fieldTerritory);
    }

    /**
     * Marks the territory points of the board.
     */
    @Override
    public void applyValue(Game game, Node node, Diagram d) {
        // Nodes earlier on the path are replayed without marking, so only the shown node's
        // territory reaches the board.
        if (fieldTerritory == null || !d.getState().isGenerateMarking())
            return;
        for (BoardTerritory t : fieldTerritory) {
            BoardPosition pos = t.getPosition();
            // When two entries share a point, the later one replaces the earlier one on the item.
            d.getBoard()[pos.getX()][pos.getY()].setTerritory(t);
        }
    }

    @Override
    public void clearValue(Game game, Node node, Diagram d) {
    }

} // end of class ValueTerritory

/*
 * Stores the markup symbols, dimmed points and labels of one node as three object arrays, and
 * paints them onto a diagram's board grid. The diagram's state picks between two passes of
 * applyValue. During a cache update it only checks for points used twice and records warning type
 * 4. During marking generation it writes each object into the BoardItem at its position. merge and
 * clone work on all three arrays alike.
 */
package alromex.sgf.property;

import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.board.BoardDimming;
import alromex.sgf.board.BoardLabel;
import alromex.sgf.board.BoardMarkup;
import alromex.sgf.view.Diagram;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ValueMark extends FamilyValue
{
    /**
     * Each of the three arrays may be null, which isEmpty treats the same as an empty array.
     */
    private BoardObjectArray<BoardMarkup> fieldMarkup = null;
    private BoardObjectArray<BoardDimming> fieldDimming = null;
    private BoardObjectArray<BoardLabel> fieldLabel = null;

    @Override
    public Object clone()
    {
        // The copy gets its own arrays through cloneArray, so later changes to its markup, dimming
        // or labels do not show up in this value.
        ValueMark val = (ValueMark) super.clone();
        val.fieldMarkup = val.cloneArray(fieldMarkup);
        val.fieldDimming = val.cloneArray(fieldDimming);
        val.fieldLabel = val.cloneArray(fieldLabel);
        return val;
    } // end of clone()

    @Override
    public boolean isEmpty()
    {
        // A value counts as empty only when all three arrays are null or have size zero.
        if (fieldMarkup != null && fieldMarkup.size() > 0)
            return false;
        if (fieldDimming != null && fieldDimming.size() > 0)
            return false;
        if (fieldLabel != null && fieldLabel.size() > 0)
            return false;
        return true;
    } // end of ValueMark.isEmpty()

    public BoardObjectArray<BoardDimming> getDimming()
    {
        return fieldDimming;
    } // end of getDimming()

    public BoardObjectArray<BoardLabel> getLabel()
    {
        return fieldLabel;
    } // end of getLabel().

    public BoardObjectArray<BoardMarkup> getMarkup()
    {
        return fieldMarkup;
    } // end of getMarkup()

    public void setDimming(BoardObjectArray<BoardDimming> dimming)
    {
        fieldDimming = replaceBoardObjectArray(fieldDimming, dimming);
    } // end of setDimming()

    public void setLabel(BoardObjectArray<BoardLabel> label)
    {
        fieldLabel = replaceBoardObjectArray(fieldLabel, label);
    } // end of setLabel()

    public void setMarkup(BoardObjectArray<BoardMarkup> markup)
    {
        fieldMarkup = replaceBoardObjectArray(fieldMarkup, markup);
    } // end of setMarkup()

    @Override
    public FamilyDef getFamily()
    {
        return FamilyMark.getFamilyMark();
    } // end of ValueMark.getFamily()

    @Override
    public void merge(FamilyValue val)
    {
        super.merge(val);
        ValueMark mval = (ValueMark) val;
        // When this value has no array yet, it takes a cloned copy of the other value's array, so
        // the two values never share one list. Otherwise the other value's objects are added to
        // the existing array with mergeAdd.
        if (fieldMarkup == null)
            setMarkup(cloneArray(mval.fieldMarkup));
        else
            mergeAdd(fieldMarkup, mval.fieldMarkup);
        if (fieldDimming == null)
            setDimming(cloneArray(mval.fieldDimming));
        else
            mergeAdd(fieldDimming, mval.fieldDimming);
        if (fieldLabel == null)
            setLabel(cloneArray(mval.fieldLabel));
        else
            mergeAdd(fieldLabel, mval.fieldLabel);
    } // end of ValueMark.merge()

    /**
     * Add the positions of the objects to a set.
     * 
     * @param pos
     * @param obj
     * @return true if any position already existed in the set.
     */
    private boolean addPositions(Set<BoardPosition> pos, BoardObjectArray<? extends BoardObject> obj)
    {
        // Reports a duplicate as soon as any position is already in the set, but keeps adding the
        // rest. The set is shared with the caller, so positions from one call are seen by the
        // next.
        boolean dup = false;
        if (obj != null)
        {
            for (BoardObject bo : obj)
            {
                BoardPosition p = bo.getPosition();
                if (pos.contains(p))
                {
                    dup = true;
                }
                pos.add(p);
            }
        }
        return dup;
    }

    @Override
    public void applyValue(Game game, Node node, Diagram d)
    {
        // The cache pass only resets and recomputes the warning. It returns before touching the
        // board.
        if (d.getState().isCacheUpdate())
        {
            setWarningType(0);

            // Labels and markup share one set, dimming has its own.
            HashSet<BoardPosition> pos = new HashSet<BoardPosition>();
            // The later call uses the positions left in the set by the earlier one. For example, a
            // label at (3,3) and a markup at (3,3) make the second call return true.
            boolean dup = addPositions(pos, fieldLabel);
            dup |= addPositions(pos, fieldMarkup);
            // Clearing the set here means a dimmed point may also hold a label or mark without a
            // warning. Two dimmings on one point still produce warning type 4.
            pos.clear();
            dup |= addPositions(pos, fieldDimming);
            if (dup)
            {
                setWarningType(4);
            }
            return;
        }
        // Outside the cache pass, nothing is drawn unless the diagram state asks for marking.
        if (!d.getState().isGenerateMarking())
            return;

        BoardItem[][] board = d.getBoard();

        // Process all markup.
        List<BoardMarkup> mark = getMarkup();
        if (mark != null)
        {
            for (int ct = 0; ct < mark.size(); ct++)
            {
                BoardMarkup m = mark.get(ct);
                BoardPosition pos = m.getPosition();
                // Positions index the board grid directly as [x][y]. A later markup at the same
                // point replaces the symbol set by an earlier one.
                board[pos.getX()][pos.getY()].setSymbol(m);
            }
        } // end if
        List<BoardLabel> label = getLabel();
        if (label != null)
        {
            for (int ct = 0; ct < label.size(); ct++)
            {
                BoardLabel m = label.get(ct);
                BoardPosition pos = m.getPosition();
                board[pos.getX()][pos.getY()].setLabel(m);
                // Labels without text are generated automatically.
                if (m.getLabel() == null)
                {
                    // The label object is still stored on the board. The diagram is then asked to
                    // supply its text.
                    d.addAutomaticLabel(pos, m);
                }
            }
        } // end if
        List<BoardDimming> dimm = getDimming();
        if (dimm != null)
        {
            for (int ct = 0; ct < dimm.size(); ct++)
            {
                BoardDimming m = dimm.get(ct);
                BoardPosition pos = m.getPosition();
                board[pos.getX()][pos.getY()].setDimming(m);
                // The dimmed attribute bit is ORed in, so any attribute bits already set on that
                // item stay in place.
                board[pos.getX()][pos.getY()]
                        .setAttributes((short) (board[pos.getX()][pos.getY()].getAttributes() | BoardItem.ATTR_DIMMED));
            }
        } // end if
    } // end of applyValue()

    @Override
    public void clearValue(Game game, Node node, Diagram d)
    {
    } // end of clearValue()
} // end of class ValueMark


// end of file.

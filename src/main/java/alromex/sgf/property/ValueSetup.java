package alromex.sgf.property;

import alromex.sgf.BoardItem;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.view.Diagram;

/**
 * Contains the value of the setup family: stones added (AB, AW) and points
 * emptied (AE, colour 0).
 */
public class ValueSetup extends FamilyValue {

    private static final long serialVersionUID = 1L;

    private BoardObjectArray<BoardSetup> fieldMove = null;

    /** Colour of the move after this setup, 0 if not known. */
    private int cachedNextColor = 0;

    @Override
    public Object clone() {
        ValueSetup val = (ValueSetup) super.clone();
        val.fieldMove = val.cloneArray(fieldMove);
        return val;
    }

    @Override
    public boolean isEmpty() {
        return fieldMove == null || fieldMove.size() == 0;
    }

    public BoardObjectArray<BoardSetup> getMove() {
        return fieldMove;
    }

    public void setMove(BoardObjectArray<BoardSetup> move) {
        fieldMove = replaceBoardObjectArray(fieldMove, move);
    }

    public void setCachedNextColor(int color) {
        cachedNextColor = color;
    }

    @Override
    public FamilyDef getFamily() {
        return FamilySetup.getFamilySetup();
    }

    @Override
    public void merge(FamilyValue val) {
        super.merge(val);
        ValueSetup sval = (ValueSetup) val;
        if (fieldMove == null)
            setMove(cloneArray(sval.fieldMove));
        else
            mergeAdd(fieldMove, sval.fieldMove);
    }

    /**
     * Puts the stones on the board and learns the node as the last setup.
     */
    @Override
    public void applyValue(Game game, Node node, Diagram d) {
        if (!d.getState().isCacheUpdate() && cachedNextColor != 0)
            d.setNextMoveColor(cachedNextColor);
        d.setLastSetup(node);
        // Alternation starts anew after a setup.
        d.setLastColor(0);
        if (fieldMove == null)
            return;
        BoardItem[][] board = d.getBoard();
        for (BoardSetup bs : fieldMove) {
            BoardPosition pos = bs.getPosition();
            BoardItem bi = board[pos.getX()][pos.getY()];
            bi.setStone(bs.getColor() == 0 ? null : bs);
            bi.setViewStoneNumber(false);
        }
    }

    /**
     * Forgets the colour of the next move.
     */
    @Override
    public void clearValue(Game game, Node node, Diagram d) {
        cachedNextColor = 0;
    }

} // end of class ValueSetup

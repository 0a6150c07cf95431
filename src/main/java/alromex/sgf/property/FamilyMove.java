/*
 * Reads a B or W property into a single BoardMove of a ValueMove and writes it back, with color 1
 * for black and 2 for white. A node holds at most one move, and addBoardObjects hands that move to
 * the caller.
 */
package alromex.sgf.property;

import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.GameConf;
import alromex.sgf.board.BoardMove;
import alromex.sgf.parser.SGFValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The move family: B and W.
 */
public class FamilyMove extends FamilyDef {

    private static final FamilyMove family = new FamilyMove();

    private FamilyMove() {
        super(3, new String[] { "B", "W" });
    }

    public static FamilyMove getFamilyMove() {
        return family;
    }

    @Override
    public FamilyValue createValue() {
        return new ValueMove();
    }

    @Override
    public boolean readProperty(FamilyValue val, String id, List<String> raw, GameConf conf) {
        ValueMove v = (ValueMove) val;
        // A second move in the same node, or a move with several values, is rejected.
        if (v.getMove() != null || raw.size() != 1)
            return false;
        BoardPosition p = SGFValue.parsePoint(raw.get(0), conf);
        // A pass ("" or "tt" on small boards) is accepted here, unlike in point lists; only a
        // non-point is refused.
        if (p == null)
            return false;
        BoardMove m = new BoardMove();
        m.setColor(id.equals("B") ? 1 : 2);
        m.setPosition(p);
        v.setMove(m);
        return true;
    }

    @Override
    public void writeValue(FamilyValue val, Map<String, ArrayList<String>> out, GameConf conf) {
        BoardMove m = ((ValueMove) val).getMove();
        if (m != null)
            put(out, m.getColor() == 1 ? "B" : "W", SGFValue.pointText(m.getPosition()));
    }

    @Override
    public void addBoardObjects(FamilyValue val, Collection<BoardObject> res) {
        BoardMove m = ((ValueMove) val).getMove();
        if (m != null)
            res.add(m);
    }

} // end of class FamilyMove

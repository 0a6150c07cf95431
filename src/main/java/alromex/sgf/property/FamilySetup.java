/*
 * Turns AE, AB and AW point lists into BoardSetup objects held in one array of a ValueSetup, with
 * color 0 for empty, 1 for black and 2 for white. Repeated setup properties append to the array.
 * writeValue writes each object as its own value, under the id picked by its color.
 */
package alromex.sgf.property;

import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.GameConf;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.parser.SGFValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The setup family: AB, AW and AE.
 */
public class FamilySetup extends FamilyDef {

    /**
     * Order matters here: the index of an id is its setup color, which writeValue uses to map a
     * color back to its id.
     */
    private static final String[] ids = { "AE", "AB", "AW" };

    private static final FamilySetup family = new FamilySetup();

    private FamilySetup() {
        super(2, ids);
    }

    public static FamilySetup getFamilySetup() {
        return family;
    }

    @Override
    public FamilyValue createValue() {
        return new ValueSetup();
    }

    @Override
    public boolean readProperty(FamilyValue val, String id, List<String> raw, GameConf conf) {
        ValueSetup v = (ValueSetup) val;
        List<BoardPosition> pnt = SGFValue.parsePoints(raw, conf);
        if (pnt == null)
            return false;
        BoardObjectArray<BoardSetup> arr = new BoardObjectArray<BoardSetup>();
        // A new array is built from the old objects plus the new ones and then set, so earlier AB,
        // AW and AE values of the node come before these.
        if (v.getMove() != null)
            arr.addAll(v.getMove());
        for (BoardPosition p : pnt) {
            BoardSetup s = new BoardSetup();
            s.setColor(id.equals("AE") ? 0 : id.equals("AB") ? 1 : 2);
            s.setPosition(p);
            arr.add(s);
        }
        v.setMove(arr);
        return true;
    }

    @Override
    public void writeValue(FamilyValue val, Map<String, ArrayList<String>> out, GameConf conf) {
        BoardObjectArray<BoardSetup> arr = ((ValueSetup) val).getMove();
        if (arr == null)
            return;
        for (BoardSetup s : arr)
            put(out, ids[s.getColor()], SGFValue.pointText(s.getPosition()));
    }

    @Override
    public void addBoardObjects(FamilyValue val, Collection<BoardObject> res) {
        if (((ValueSetup) val).getMove() != null)
            res.addAll(((ValueSetup) val).getMove());
    }

} // end of class FamilySetup

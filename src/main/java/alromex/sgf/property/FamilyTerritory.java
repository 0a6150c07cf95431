/*
 * Turns TB and TW point lists into BoardTerritory objects of a ValueTerritory, with color 1 for TB
 * and 2 for TW, and writes them back one point per value. Both ids share one array, so a node with
 * both TB and TW keeps both, in reading order.
 */
package alromex.sgf.property;

import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.GameConf;
import alromex.sgf.board.BoardTerritory;
import alromex.sgf.parser.SGFValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The territory family: TB and TW.
 */
public class FamilyTerritory extends FamilyDef {

    private static final FamilyTerritory family = new FamilyTerritory();

    private FamilyTerritory() {
        super(5, new String[] { "TB", "TW" });
    }

    public static FamilyTerritory getFamilyTerritory() {
        return family;
    }

    @Override
    public FamilyValue createValue() {
        return new ValueTerritory();
    }

    @Override
    public boolean readProperty(FamilyValue val, String id, List<String> raw, GameConf conf) {
        ValueTerritory v = (ValueTerritory) val;
        List<BoardPosition> pnt = SGFValue.parsePoints(raw, conf);
        // One off-board or pass point rejects the whole property and leaves the earlier territory
        // unchanged.
        if (pnt == null)
            return false;
        BoardObjectArray<BoardTerritory> arr = new BoardObjectArray<BoardTerritory>();
        // The old objects are copied into a fresh array first and the result is then set, so the
        // old list itself is not modified here.
        if (v.getTerritory() != null)
            arr.addAll(v.getTerritory());
        for (BoardPosition p : pnt) {
            BoardTerritory t = new BoardTerritory();
            t.setColor(id.equals("TB") ? 1 : 2);
            t.setPosition(p);
            arr.add(t);
        }
        v.setTerritory(arr);
        return true;
    }

    @Override
    public void writeValue(FamilyValue val, Map<String, ArrayList<String>> out, GameConf conf) {
        BoardObjectArray<BoardTerritory> arr = ((ValueTerritory) val).getTerritory();
        if (arr == null)
            return;
        // A rectangle such as "aa:bb" that was read in is written back as four single points.
        for (BoardTerritory t : arr)
            put(out, t.getColor() == 1 ? "TB" : "TW", SGFValue.pointText(t.getPosition()));
    }

    @Override
    public void addBoardObjects(FamilyValue val, Collection<BoardObject> res) {
        if (((ValueTerritory) val).getTerritory() != null)
            res.addAll(((ValueTerritory) val).getTerritory());
    }

} // end of class FamilyTerritory

/*
 * Converts markup properties to board objects in a ValueMark and back. Each read builds a new
 * array of BoardMarkup, BoardLabel or BoardDimming objects and appends it after those already
 * held, so repeated properties in one node accumulate. writeValue emits one SGF value per object,
 * and addBoardObjects hands all three lists to the caller.
 */
package alromex.sgf.property;

import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.GameConf;
import alromex.sgf.board.BoardDimming;
import alromex.sgf.board.BoardLabel;
import alromex.sgf.board.BoardMarkup;
import alromex.sgf.parser.SGFValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The markup family: symbols (MA, CR, TR, SQ, SL and M of FF[3]), labels
 * (LB, and L of FF[3] for automatic labels) and dimmed points (DD).
 */
public class FamilyMark extends FamilyDef {

    private static final FamilyMark family = new FamilyMark();

    /** Symbol ids, symbol code = index + 1. */
    private static final List<String> symbols = Arrays.asList("MA", "CR", "TR", "SQ", "SL", "M");

    private FamilyMark() {
        super(4, new String[] { "MA", "CR", "TR", "SQ", "SL", "M", "LB", "L", "DD" });
    }

    public static FamilyMark getFamilyMark() {
        return family;
    }

    @Override
    public FamilyValue createValue() {
        return new ValueMark();
    }

    @Override
    public boolean readProperty(FamilyValue val, String id, List<String> raw, GameConf conf) {
        ValueMark v = (ValueMark) val;
        if (id.equals("LB")) {
            BoardObjectArray<BoardLabel> arr = new BoardObjectArray<BoardLabel>();
            for (String r : raw) {
                String[] c = SGFValue.splitCompose(r);
                // LB values must be composed as "point:text". A value without ':' gives null here
                // and rejects the whole property. For example "cd:A" labels point (2, 3) with "A".
                BoardPosition p = c != null ? SGFValue.parsePoint(c[0], conf) : null;
                if (p == null || p.isPass())
                    return false;
                BoardLabel l = new BoardLabel();
                l.setPosition(p);
                l.setLabel(SGFValue.unescape(c[1]));
                arr.add(l);
            }
            v.setLabel(join(v.getLabel(), arr));
            return true;
        }
        // Other ids take points and rectangles; one off-board or pass point rejects the property
        // before anything is stored.
        List<BoardPosition> pnt = SGFValue.parsePoints(raw, conf);
        if (pnt == null)
            return false;
        // An L label gets no text, which writeValue uses to tell it apart from LB.
        if (id.equals("L")) {
            BoardObjectArray<BoardLabel> arr = new BoardObjectArray<BoardLabel>();
            for (BoardPosition p : pnt) {
                BoardLabel l = new BoardLabel();
                l.setPosition(p);
                arr.add(l);
            }
            v.setLabel(join(v.getLabel(), arr));
        } else if (id.equals("DD")) {
            BoardObjectArray<BoardDimming> arr = new BoardObjectArray<BoardDimming>();
            for (BoardPosition p : pnt) {
                BoardDimming d = new BoardDimming();
                d.setPosition(p);
                arr.add(d);
            }
            v.setDimming(join(v.getDimming(), arr));
        } else {
            BoardObjectArray<BoardMarkup> arr = new BoardObjectArray<BoardMarkup>();
            for (BoardPosition p : pnt) {
                BoardMarkup m = new BoardMarkup();
                m.setPosition(p);
                // The symbol code is the id's index plus one, so MA is 1 and M is 6; writeValue
                // subtracts one to find the id again.
                m.setSymbol(symbols.indexOf(id) + 1);
                arr.add(m);
            }
            v.setMarkup(join(v.getMarkup(), arr));
        }
        return true;
    }

    /**
     * Puts the old objects in front of the new ones, so reading order is kept. With no old array
     * the new one is returned as it is.
     */
    private static <T extends BoardObject> BoardObjectArray<T> join(BoardObjectArray<T> old, BoardObjectArray<T> arr) {
        if (old != null)
            arr.addAll(0, old);
        return arr;
    }

    @Override
    public void writeValue(FamilyValue val, Map<String, ArrayList<String>> out, GameConf conf) {
        ValueMark v = (ValueMark) val;
        if (v.getMarkup() != null) {
            for (BoardMarkup m : v.getMarkup())
                put(out, symbols.get(m.getSymbol() - 1), SGFValue.pointText(m.getPosition()));
        }
        if (v.getLabel() != null) {
            for (BoardLabel l : v.getLabel()) {
                // Labels read from L have a null text and are written back as L. All others are
                // written as LB, with ':' escaped in the text.
                if (l.getLabel() == null)
                    put(out, "L", SGFValue.pointText(l.getPosition()));
                else
                    put(out, "LB", SGFValue.pointText(l.getPosition()) + ":" + SGFValue.escape(l.getLabel(), true));
            }
        }
        if (v.getDimming() != null) {
            for (BoardDimming d : v.getDimming())
                put(out, "DD", SGFValue.pointText(d.getPosition()));
        }
    }

    @Override
    public void addBoardObjects(FamilyValue val, Collection<BoardObject> res) {
        // Markup, labels and dimmings are added in that order.
        ValueMark v = (ValueMark) val;
        if (v.getMarkup() != null)
            res.addAll(v.getMarkup());
        if (v.getLabel() != null)
            res.addAll(v.getLabel());
        if (v.getDimming() != null)
            res.addAll(v.getDimming());
    }

} // end of class FamilyMark

/*
 * Converts between the figure-related SGF properties and a ValueFigure. FG and EXid both mark the
 * node as starting a figure. FG packs print options into a bit mask, optionally followed by ':'
 * and a title. VW either shows the whole board (one empty value) or lists the viewed points, and
 * addBoardObjects exposes that view as board objects.
 */
package alromex.sgf.property;

import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.GameConf;
import alromex.sgf.board.BoardView;
import alromex.sgf.parser.SGFValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The figure family: FG (flags and title), PM, MN, VW, and EXid for the
 * export name of a figure. FG flags: 1 coordinates, 2 title, 4 list the
 * moves not shown, 8 add the move range, 256 remove captured stones, 512
 * handicap points.
 */
public class FamilyFigure extends FamilyDef {

    private static final FamilyFigure family = new FamilyFigure();

    private FamilyFigure() {
        super(1, new String[] { "FG", "PM", "MN", "VW", "EXid" });
    }

    public static FamilyFigure getFamilyFigure() {
        return family;
    }

    /**
     * A value read from SGF starts with the SGF default numbering (PM 1).
     */
    @Override
    public FamilyValue createValue() {
        // Starting at SGF_PRINT_NUMBER_ASIS lets writeValue skip PM when the numbering was never
        // changed.
        ValueFigure v = new ValueFigure();
        v.setPrintNumbersSGF(ValueFigure.SGF_PRINT_NUMBER_ASIS);
        return v;
    }

    @Override
    public boolean readProperty(FamilyValue val, String id, List<String> raw, GameConf conf) {
        ValueFigure v = (ValueFigure) val;
        if (id.equals("VW")) {
            // An empty VW selects the whole board. Any other list of points or rectangles replaces
            // the viewed points, and a single off-board point rejects the property.
            if (raw.size() == 1 && raw.get(0).trim().length() == 0) {
                v.setShowWholeBoard(true);
                return true;
            }
            List<BoardPosition> pnt = SGFValue.parsePoints(raw, conf);
            if (pnt == null)
                return false;
            v.setViewedPoints(pnt);
            return true;
        }
        if (raw.size() != 1)
            return false;
        String s = raw.get(0);
        try {
            if (id.equals("PM")) {
                v.setPrintNumbersSGF(Integer.parseInt(s.trim()));
            } else if (id.equals("MN")) {
                v.setNewNumber(Integer.valueOf(s.trim()));
            } else if (id.equals("EXid")) {
                v.setStartFigure(true);
                v.setExportName(SGFValue.unescape(s));
            } else {
                v.setStartFigure(true);
                // FG may be "flags:title" or just flags. For example "259:Fig" gives 1 | 2 | 256,
                // so coordinates, title and captured-stone removal are on, with title "Fig". An
                // empty flags part keeps the current flags.
                String[] c = SGFValue.splitCompose(s);
                String flags = c != null ? c[0] : s;
                if (flags.trim().length() > 0) {
                    int f = Integer.parseInt(flags.trim());
                    v.setPrintCoordinates((f & 1) != 0);
                    v.setPrintTitle((f & 2) != 0);
                    v.setPrintExceptions((f & 4) != 0);
                    v.setAddMoveRange((f & 8) != 0);
                    v.setRemoveCaptured((f & 256) != 0);
                    v.setPrintHCPoints((f & 512) != 0);
                }
                if (c != null)
                    v.setDiagramTitle(SGFValue.unescape(c[1]));
            }
        } catch (NumberFormatException e) {
            // A non-numeric PM, MN or FG flag value rejects the property rather than raising an
            // exception.
            return false;
        }
        return true;
    }

    @Override
    public void writeValue(FamilyValue val, Map<String, ArrayList<String>> out, GameConf conf) {
        ValueFigure v = (ValueFigure) val;
        if (v.isStartFigure()) {
            int f = (v.isPrintCoordinates() ? 1 : 0) | (v.isPrintTitle() ? 2 : 0) | (v.isPrintExceptions() ? 4 : 0)
                    | (v.isAddMoveRange() ? 8 : 0) | (v.isRemoveCaptured() ? 256 : 0) | (v.isPrintHCPoints() ? 512 : 0);
            // FG is always written with its title part, so an empty title gives a value such as
            // "0:".
            put(out, "FG", f + ":" + SGFValue.escape(v.getDiagramTitle(), true));
            if (v.getExportName().length() > 0)
                put(out, "EXid", SGFValue.escape(v.getExportName(), false));
        }
        if (v.getPrintNumbersSGF() != ValueFigure.SGF_PRINT_NUMBER_ASIS)
            put(out, "PM", String.valueOf(v.getPrintNumbersSGF()));
        if (v.getNewNumber() != null)
            put(out, "MN", v.getNewNumber().toString());
        // A whole-board view is written as a single empty VW. Otherwise each viewed point becomes
        // one VW value, so rectangles read in are written back as single points.
        if (v.getShowWholeBoard())
            put(out, "VW", "");
        else if (v.getView() != null) {
            for (BoardView b : v.getView())
                put(out, "VW", SGFValue.pointText(b.getPosition()));
        }
    }

    @Override
    public void addBoardObjects(FamilyValue val, Collection<BoardObject> res) {
        if (((ValueFigure) val).getView() != null)
            res.addAll(((ValueFigure) val).getView());
    }

} // end of class FamilyFigure

/*
 * Maps the comment-family SGF properties to and from a ValueComment. readProperty takes exactly
 * one value per property and unescapes it. The annotation ids share one slot, valueComment, coded
 * as 10 times the id's position in annotations plus its number. writeValue reverses this, escaping
 * texts and splitting the code back into id and number.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.GameConf;
import alromex.sgf.parser.SGFValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The comment family: comment (C), node name (N), value (V) and one
 * annotation (GB, GW, DM, UN, BM, TE, DO, IT), kept as the value comment
 * 10 * index + number.
 */
public class FamilyComment extends FamilyDef {

    private static final FamilyComment family = new FamilyComment();

    private static final List<String> annotations = Arrays.asList("GB", "GW", "DM", "UN", "BM", "TE", "DO", "IT");

    private FamilyComment() {
        super(6, new String[] { "C", "N", "V", "GB", "GW", "DM", "UN", "BM", "TE", "DO", "IT" });
    }

    public static FamilyComment getFamilyComment() {
        return family;
    }

    @Override
    public FamilyValue createValue() {
        return new ValueComment();
    }

    @Override
    public boolean readProperty(FamilyValue val, String id, List<String> raw, GameConf conf) {
        ValueComment v = (ValueComment) val;
        if (raw.size() != 1)
            return false;
        String text = SGFValue.unescape(raw.get(0));
        try {
            // Only one annotation is kept per node: a second one is refused when valueComment is
            // already set. For example "BM[2]" gives 10 * 4 + 2 = 42, and an empty "TE[]" gives
            // 50.
            if (id.equals("C"))
                v.setComment(text);
            else if (id.equals("N"))
                v.setNodeName(text);
            else if (id.equals("V"))
                v.setValue(Double.valueOf(text.trim()));
            else if (v.getValueComment() != null)
                return false;
            else
                v.setValueComment(10 * annotations.indexOf(id) + (text.trim().length() > 0 ? Integer.parseInt(text.trim()) : 0));
        } catch (NumberFormatException e) {
            // A non-numeric V or annotation number rejects the property instead of propagating the
            // exception.
            return false;
        }
        return true;
    }

    @Override
    public void writeValue(FamilyValue val, Map<String, ArrayList<String>> out, GameConf conf) {
        ValueComment v = (ValueComment) val;
        if (v.getNodeName() != null)
            put(out, "N", SGFValue.escape(v.getNodeName(), false));
        if (v.getComment() != null)
            put(out, "C", SGFValue.escape(v.getComment(), false));
        if (v.getValue() != null) {
            double d = v.getValue().doubleValue();
            // Whole values are written without a decimal part, so 3.0 becomes "3" while 2.5 stays
            // "2.5".
            put(out, "V", d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d));
        }
        if (v.getValueComment() != null) {
            int vc = v.getValueComment().intValue();
            // A code of 42 splits into annotations.get(4) = "BM" and "2"; a zero number is written
            // as an empty value.
            put(out, annotations.get(vc / 10), vc % 10 > 0 ? String.valueOf(vc % 10) : "");
        }
    }

} // end of class FamilyComment

/*
 * Converts the four time properties between raw SGF text and a ValueTime, through one shared
 * family instance. readProperty parses the single raw item of an id into the matching field.
 * writeValue emits each field that is set and prints whole-number times without a fraction.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.GameConf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The time family: time left in seconds (BL, WL) and periods or moves left
 * (OB, OW).
 */
public class FamilyTime extends FamilyDef {

    private static final FamilyTime family = new FamilyTime();

    private FamilyTime() {
        super(7, new String[] { "BL", "WL", "OB", "OW" });
    }

    public static FamilyTime getFamilyTime() {
        return family;
    }

    @Override
    public FamilyValue createValue() {
        return new ValueTime();
    }

    @Override
    public boolean readProperty(FamilyValue val, String id, List<String> raw, GameConf conf) {
        // A time property takes exactly one value, so an empty or repeated list is rejected.
        if (raw.size() != 1)
            return false;
        ValueTime v = (ValueTime) val;
        String s = raw.get(0).trim();
        try {
            // Any id other than BL, WL or OB is read as the white period count.
            if (id.equals("BL"))
                v.setBlackLeft(Double.valueOf(s));
            else if (id.equals("WL"))
                v.setWhiteLeft(Double.valueOf(s));
            else if (id.equals("OB"))
                v.setBlackPeriod(Integer.valueOf(s));
            else
                v.setWhitePeriod(Integer.valueOf(s));
        } catch (NumberFormatException e) {
            // The setter is never reached on a bad number, so the value keeps its earlier field.
            return false;
        }
        return true;
    }

    private static String number(Double d) {
        // A whole time drops its fraction: 300.0 gives "300", while 12.5 stays "12.5".
        return d.doubleValue() == Math.rint(d.doubleValue()) ? String.valueOf(d.longValue()) : d.toString();
    }

    @Override
    public void writeValue(FamilyValue val, Map<String, ArrayList<String>> out, GameConf conf) {
        ValueTime v = (ValueTime) val;
        // Unset (null) fields write nothing, so an empty value adds no entries to the output map.
        if (v.getBlackLeft() != null)
            put(out, "BL", number(v.getBlackLeft()));
        if (v.getBlackPeriod() != null)
            put(out, "OB", v.getBlackPeriod().toString());
        if (v.getWhiteLeft() != null)
            put(out, "WL", number(v.getWhiteLeft()));
        if (v.getWhitePeriod() != null)
            put(out, "OW", v.getWhitePeriod().toString());
    }

} // end of class FamilyTime

/*
 * Stores each game information property as one unescaped string in ValueInfo, keyed by its id. GC
 * goes to the long-value map and all others to the text-value map. writeValue escapes both maps
 * and writes them back, text values first.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.GameConf;
import alromex.sgf.parser.SGFValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game information family; GC is a long text, the others one-line
 * texts.
 */
public class FamilyInfo extends FamilyDef {

    private static final FamilyInfo family = new FamilyInfo();

    private FamilyInfo() {
        super(0, new String[] { "PB", "PW", "BR", "WR", "BT", "WT", "RE", "DT", "HA", "KM", "TM", "OT", "EV", "RO",
                "PC", "GN", "SO", "US", "AN", "CP", "ON", "RU", "GC" });
    }

    public static FamilyInfo getFamilyInfo() {
        return family;
    }

    @Override
    public FamilyValue createValue() {
        return new ValueInfo();
    }

    @Override
    public boolean readProperty(FamilyValue val, String id, List<String> raw, GameConf conf) {
        // A property with more than one value, or with none, is rejected.
        if (raw.size() != 1)
            return false;
        ValueInfo v = (ValueInfo) val;
        (id.equals("GC") ? v.getLongValues() : v.getTextValues()).put(id, SGFValue.unescape(raw.get(0)));
        return true;
    }

    @Override
    public void writeValue(FamilyValue val, Map<String, ArrayList<String>> out, GameConf conf) {
        ValueInfo v = (ValueInfo) val;
        // Values are escaped without escaping ':', since these are plain texts and not composed
        // values.
        for (Map.Entry<String, String> e : v.getTextValues().entrySet())
            put(out, e.getKey(), SGFValue.escape(e.getValue(), false));
        for (Map.Entry<String, String> e : v.getLongValues().entrySet())
            put(out, e.getKey(), SGFValue.escape(e.getValue(), false));
    }

} // end of class FamilyInfo

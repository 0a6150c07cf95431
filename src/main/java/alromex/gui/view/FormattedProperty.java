package alromex.gui.view;

import alromex.gui.GuiUtil;
import alromex.gui.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A list of game properties ready to show: each entry is a String[2] of
 * the property's label and its display text. Only the properties that have
 * a value are listed.
 */
@SuppressWarnings("serial")
public class FormattedProperty extends ArrayList<String[]> {

    /** The short list of the status panel. */
    public static final int STATUS_ID = 0;
    /** The main properties of the long game information. */
    public static final int LIST_LONG_ID = 1;

    private static final String[][] LISTS = {
        { "WR", "BR", "KM", "HA", "RE", "DT" },
        { "PW", "WR", "WT", "PB", "BR", "BT", "RE", "DT", "KM", "HA", "TM", "OT", "EV", "RO", "PC" }
    };

    /** The properties of the LIST_LONG_ID list. */
    public static final Set<String> listLongInfo = new HashSet<String>(Arrays.asList(LISTS[LIST_LONG_ID]));

    /**
     * Lists the properties of one of the lists present in the values.
     * @param listId STATUS_ID or LIST_LONG_ID
     * @param values the texts by SGF id
     */
    public FormattedProperty(int listId, Map<String, String> values) {
        for (String id : LISTS[listId])
            addProperty(id, values);
    }

    /**
     * Adds the properties of the values that are not in a set.
     * @param exclude the ids left out
     * @param values the texts by SGF id
     */
    public void addExcluding(Set<String> exclude, Map<String, String> values) {
        for (String id : values.keySet()) {
            if (!exclude.contains(id))
                addProperty(id, values);
        }
    }

    /**
     * Adds a property if it has a value.
     * @param propId the SGF id
     * @param values the texts by SGF id
     */
    public void addProperty(String propId, Map<String, String> values) {
        String val = values == null ? null : values.get(propId);
        if (val == null || val.trim().length() == 0)
            return;
        if (!propId.equals("GC"))
            val = SgfText.getPropertyValue(propId, values);
        add(new String[] { Utilities.getSgfString("PROPERTY_" + propId), val });
    }

    /**
     * The properties as HTML lines "label: value", without the html tag.
     * @return the HTML text
     */
    public String htmlString() {
        StringBuilder b = new StringBuilder();
        for (String[] p : this) {
            if (b.length() > 0)
                b.append("<br>");
            b.append("<b>").append(GuiUtil.encodeHTMLString(p[0])).append(":</b> ");
            b.append(GuiUtil.encodeHTMLString(p[1], true, false));
        }
        return b.toString();
    }
}

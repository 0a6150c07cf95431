package alromex.sgf.property;

import alromex.sgf.FamilyValue;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Base of the values holding texts by SGF id: one-line texts and long
 * (multi-line) texts, both as plain (unescaped) text.
 */
public abstract class ValueTextBase extends FamilyValue {

    private static final long serialVersionUID = 1L;

    private boolean printed;
    private TreeMap<String, String> textValues = new TreeMap<String, String>();
    private TreeMap<String, String> longValues = new TreeMap<String, String>();

    /**
     * @param printed the texts are shown to the reader (with the diagram),
     *            not settings
     */
    protected ValueTextBase(boolean printed) {
        this.printed = printed;
    }

    /**
     * One-line texts by SGF id.
     */
    public SortedMap<String, String> getTextValues() {
        return textValues;
    }

    /**
     * Multi-line texts by SGF id.
     */
    public SortedMap<String, String> getLongValues() {
        return longValues;
    }

    /**
     * A text as one line (SGF SimpleText): line breaks and tabs become
     * spaces, outer spaces are dropped. Null stays null.
     */
    public static String combineSGFString(String s) {
        if (s == null)
            return null;
        return s.replace('\n', ' ').replace('\t', ' ').trim();
    }

    @Override
    public Object clone() {
        ValueTextBase v = (ValueTextBase) super.clone();
        v.textValues = new TreeMap<String, String>(textValues);
        v.longValues = new TreeMap<String, String>(longValues);
        return v;
    }

    @Override
    public boolean isEmpty() {
        return textValues.isEmpty() && longValues.isEmpty();
    }

    /**
     * Takes the texts this value lacks.
     */
    @Override
    public void merge(FamilyValue val) {
        super.merge(val);
        ValueTextBase t = (ValueTextBase) val;
        for (Map.Entry<String, String> e : t.textValues.entrySet()) {
            if (!textValues.containsKey(e.getKey()))
                textValues.put(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : t.longValues.entrySet()) {
            if (!longValues.containsKey(e.getKey()))
                longValues.put(e.getKey(), e.getValue());
        }
    }

} // end of class ValueTextBase

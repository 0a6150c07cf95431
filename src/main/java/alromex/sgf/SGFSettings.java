package alromex.sgf;

import alromex.sgf.property.ValueFigure;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings of the game model: the default figure and the properties not
 * printed with comments.
 */
public class SGFSettings {

    private static SGFSettings settings;

    private ValueFigure defaultFigure = new ValueFigure(true);
    private HashSet<String> noPrint = new HashSet<String>();

    private SGFSettings() {
        // Node names label the game tree only.
        noPrint.add("N");
    }

    public static synchronized SGFSettings getSGFSettings() {
        if (settings == null)
            settings = new SGFSettings();
        return settings;
    }

    /**
     * A copy of the default figure to put on a node.
     */
    public ValueFigure getDefaultFigureCopy() {
        return (ValueFigure) defaultFigure.clone();
    }

    /**
     * SGF ids of texts not printed with the comments.
     */
    public Set<String> getNoPrintPropertySet() {
        return noPrint;
    }

} // end of class SGFSettings

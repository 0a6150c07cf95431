package alromex.gui.setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Page typography of a diagram: the vertical order of its area groups.
 */
public class TypoPageSettings extends SettingSet {
    /** Creates the settings with their defaults: board, then title, then exceptions. */
    public TypoPageSettings() {
        addSetting("DIAGRAM_LAYOUT", new ArrayList<Integer>(Arrays.asList(0, 1, 2)));
    }

    /**
     * Returns the vertical order of the area groups (0 board with coordinates, 1 title,
     * 2 exceptions), see {@link Typography#getAreaToIndex(String)}.
     */
    @SuppressWarnings("unchecked")
    public List<Integer> getLayoutOrder() {
        return (List<Integer>)getSettingValue("DIAGRAM_LAYOUT");
    }
}

package alromex.gui.setting;

import alromex.gui.util.SettingChangeListener;
import alromex.sgf.SettingStorage;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The typography of all diagram areas, kept in the settings folder. A change of any of its
 * settings is told to the listeners of the typography.
 */
public class Typography {
    private static Typography typography;

    /** The areas that head a layout group, in the order of their group numbers. */
    private static final List<String> LAYOUT_AREAS = Arrays.asList("AREA_BOARD", "AREA_TITLE",
            "AREA_EXCEPTION");

    private TypoPageSettings pageSettings = new TypoPageSettings();
    private TypoBoardSettings boardSettings = new TypoBoardSettings();
    private TypoTitleSettings titleSettings = new TypoTitleSettings();
    private TypoExceptionSettings exceptionSettings = new TypoExceptionSettings();
    private TypoCoordSettings xCoordSettings = new TypoCoordSettings(0.7);
    private TypoCoordSettings yCoordSettings = new TypoCoordSettings(0.9);
    private LinkedHashMap<String, SettingSet> sets = new LinkedHashMap<String, SettingSet>();

    /** Creates the typography with the values saved in the settings folder. */
    Typography() {
        sets.put("PAGE", pageSettings);
        sets.put("AREA_BOARD", boardSettings);
        sets.put("AREA_EXCEPTION", exceptionSettings);
        sets.put("AREA_TITLE", titleSettings);
        sets.put("AREA_XCOORD", xCoordSettings);
        sets.put("AREA_YCOORD", yCoordSettings);
        SettingStorage storage = new SettingStorage("typography");
        for (String id : sets.keySet()) {
            sets.get(id).load(storage.getSection(id));
        }
    }

    /** Returns the typography of the program. */
    public static synchronized Typography getTypography() {
        if (typography == null) {
            typography = new Typography();
        }
        return typography;
    }

    /**
     * Returns the group number of an area in the DIAGRAM_LAYOUT order (0 board, 1 title,
     * 2 exceptions), or -1 when the area is not moved on its own.
     */
    public static int getAreaToIndex(String areaId) {
        return LAYOUT_AREAS.indexOf(areaId);
    }

    /** Returns the settings of the area with the id (an id of PaintArea.areas). */
    public SettingSet getAreaSettings(String id) {
        return sets.get(id);
    }

    public TypoPageSettings getPageSettings() {
        return pageSettings;
    }

    public TypoBoardSettings getBoardAreaSettings() {
        return boardSettings;
    }

    public TypoExceptionSettings getExceptionAreaSettings() {
        return exceptionSettings;
    }

    public TypoTitleSettings getTitleAreaSettings() {
        return titleSettings;
    }

    public TypoCoordSettings getXCoordAreaSettings() {
        return xCoordSettings;
    }

    public TypoCoordSettings getYCoordAreaSettings() {
        return yCoordSettings;
    }

    /** Adds a listener told of every change of the typography. */
    public void addSettingChangeListener(SettingChangeListener l) {
        for (SettingSet set : sets.values()) {
            set.addSettingChangeListener(l);
        }
    }
}

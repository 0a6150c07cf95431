package alromex.gui.view;

import alromex.gui.setting.SettingSet;

/**
 * Options of the board: the coordinate style and where handicap points are shown.
 */
public class BoardOptions extends SettingSet {
    /** Creates the options with their defaults. */
    public BoardOptions() {
        addSetting("COORDINATE_JAPANESE", Boolean.FALSE);
        addSetting("HOSHI_RULE", 0);
        addSetting("HOSHI13_LOCATION", 4);
        addSetting("HOSHI13_COUNT", 5);
        addSetting("HOSHI9_COUNT", 5);
    }

    /** Returns whether coordinates are Japanese style (numbers across, kanji numbers down). */
    public boolean isCoordinateJapanese() {
        return isSet("COORDINATE_JAPANESE");
    }

    /**
     * Returns where handicap points are shown: 0 on all boards, 1 only on square 9, 13 and 19
     * line boards, 2 nowhere.
     */
    public int getHoshiRule() {
        return getInt("HOSHI_RULE");
    }

    /** Returns the line (counted from 1) of the corner handicap points on 13 line boards. */
    public int getHoshi13Location() {
        return getInt("HOSHI13_LOCATION");
    }

    /**
     * Returns the number of handicap points on boards of 10 to 13 lines: below 5 the corners, below 9 also
     * the center, else also the sides.
     */
    public int getHoshi13Count() {
        return getInt("HOSHI13_COUNT");
    }

    /** Returns the number of handicap points on boards up to 9 lines, counted as for 13 lines. */
    public int getHoshi9Count() {
        return getInt("HOSHI9_COUNT");
    }
}

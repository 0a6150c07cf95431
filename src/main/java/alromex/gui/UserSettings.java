package alromex.gui;

import alromex.gui.view.BoardOptions;
import alromex.gui.view.GraphicStyle;
import alromex.sgf.SettingStorage;

/**
 * The user's board options and graphic styles, kept in the settings folder.
 */
public class UserSettings {
    private static UserSettings settings;

    private BoardOptions boardOptions = new BoardOptions();
    private GraphicStyle[] styles = new GraphicStyle[4];

    /** Creates the settings with the values saved in the settings folder. */
    UserSettings() {
        SettingStorage storage = new SettingStorage("settings");
        boardOptions.load(storage.getSection("board"));
        for (int ct = 0; ct < styles.length; ct++) {
            // the export style counts in points, the others in pixels
            styles[ct] = new GraphicStyle((ct == 3) ? 12.0 : 22.0);
            styles[ct].load(storage.getSection("style" + ct));
        }
    }

    /** Returns the settings of the program. */
    public static synchronized UserSettings getSettings() {
        if (settings == null) {
            settings = new UserSettings();
        }
        return settings;
    }

    public BoardOptions getBoardOptions() {
        return boardOptions;
    }

    /** Returns a graphic style: 0 is the screen style, 3 the export style. */
    public GraphicStyle getGraphicStyle(int inx) {
        return styles[inx];
    }
}

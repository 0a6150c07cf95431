package alromex.gui;

import alromex.gui.setting.SettingSet;
import alromex.sgf.SettingStorage;

/**
 * Settings of the editor window, kept in the settings folder.
 */
public class GuiSettings extends SettingSet {
    private static GuiSettings guiSettings;

    /** Creates the settings with their defaults. */
    GuiSettings() {
        addSetting("MOVE_ICON_SIZE", 16);
    }

    /** Returns the settings of the program. */
    public static synchronized GuiSettings getGuiSettings() {
        if (guiSettings == null) {
            guiSettings = new GuiSettings();
            guiSettings.load(new SettingStorage("gui"));
        }
        return guiSettings;
    }

    /** Returns the size of the move icons of the game tree. */
    public int getMoveIconSize() {
        return getInt("MOVE_ICON_SIZE");
    }
}

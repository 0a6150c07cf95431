package alromex.gui.setting;

import java.awt.Font;

/**
 * Typography of a coordinate strip.
 */
public class TypoCoordSettings extends SettingSet {
    /**
     * Creates the settings with their defaults.
     * @param size Thickness of the strip as a factor of the cell.
     */
    public TypoCoordSettings(double size) {
        addSetting("STRIP_SIZE", size);
        addSetting("FONT", new FontInfo("SansSerif", Font.PLAIN, 1.2, 1.0));
    }

    /** Returns the height of the x strip as a factor of the cell height. */
    public double getHeightMult() {
        return getDouble("STRIP_SIZE");
    }

    /** Returns the width of the y strip as a factor of the cell width. */
    public double getWidthMult() {
        return getDouble("STRIP_SIZE");
    }

    public FontInfo getFont() {
        return (FontInfo)getSettingValue("FONT");
    }
}

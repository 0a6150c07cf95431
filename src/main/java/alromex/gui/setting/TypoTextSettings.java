package alromex.gui.setting;

/**
 * Typography of an area of text lines: margins and spacing as factors of the line height.
 */
public class TypoTextSettings extends SettingSet {
    /** Creates the settings with their defaults. */
    protected TypoTextSettings(double top, double spacing, double bottom, FontInfo font) {
        addSetting("TOP_MARGIN", top);
        addSetting("LINE_SPACING", spacing);
        addSetting("BOTTOM_MARGIN", bottom);
        addSetting("FONT", font);
    }

    public double getTopMargin() {
        return getDouble("TOP_MARGIN");
    }

    public double getBottomMargin() {
        return getDouble("BOTTOM_MARGIN");
    }

    public double getExtraLineSpacing() {
        return getDouble("LINE_SPACING");
    }
}

package alromex.gui.setting;

import java.awt.Font;

/**
 * Typography of the diagram title.
 */
public class TypoTitleSettings extends TypoTextSettings {
    /** Creates the settings with their defaults. */
    public TypoTitleSettings() {
        super(0.4, 0.1, 0.2, new FontInfo("SansSerif", Font.BOLD, 0.8, 1.0));
    }

    public FontInfo getCaptionFont() {
        return (FontInfo)getSettingValue("FONT");
    }
}

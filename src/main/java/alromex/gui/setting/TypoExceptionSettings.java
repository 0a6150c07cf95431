package alromex.gui.setting;

import java.awt.Font;

/**
 * Typography of the exceptions below a diagram.
 */
public class TypoExceptionSettings extends TypoTextSettings {
    /** Creates the settings with their defaults. */
    public TypoExceptionSettings() {
        super(0.2, 0.2, 0.2, new FontInfo("SansSerif", Font.PLAIN, 0.8, 1.0));
    }

    public FontInfo getExceptionFont() {
        return (FontInfo)getSettingValue("FONT");
    }
}

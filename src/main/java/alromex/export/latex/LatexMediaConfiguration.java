package alromex.export.latex;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

/**
 * LaTex media configuration settings.
 *
 */
public class LatexMediaConfiguration extends MediaConfiguration {

    /**
     * Clonas this configuration object.
     */
    @Override
    public Object clone() {
        return super.clone();
    }

    /**
     * Returns default extension without period.
     */
    @Override
    public String getDefaultExtension() {
        return "tex";
    }

    /**
     * Returns number of default configurations.
     * @return Default configuration count.
     */
    @Override
    public int getDefaultCount() {
        return 1;
    }

    /**
     * Reset option values to default.
     */
    @Override
    public void reset() {
        super.reset();
        int inx = getDefaultValue();
        switch (inx) {
            case 0:
                setName("Default");
                setId("Latex");
                break;
            default:
                setName("Default - "+inx);
                setId("Latex"+inx);
                break;
        }
    }

    /**
     * Constructs new media configuration.
     * @param inx New initial number for this configuration.
     */
    public LatexMediaConfiguration(int inx) {
        super(inx);
        reset();
    }

    /**
     * Returns media for this configuration.
     * @return Const media.
     */
    public Media getMedia() {
        return LatexMedia.getLatexMedia();
    }

    /**
     * Save properties to property storage.
     * @param prop Proper storage.
     */
    public void saveOptions(SettingStorage prop) {
        super.saveOptions(prop);
    }

    /**
     * Loads properties from property storage.
     * @param prop Property storage.
     */
    public void loadOptions(SettingStorage prop) {
        super.loadOptions(prop);
    }

    /**
     * Creates new configuration if default values. Required by super class.
     */
    public SavedSettings createInitial(int inx) {
        return new LatexMediaConfiguration(inx);
    }
}

package alromex.export.latex;

import alromex.export.ExportConfiguration;
import alromex.export.ExportGeneration;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

/**
 * LaTeX export configuration settings.
 */
public class LatexConfiguration extends ExportConfiguration {

    /** Write stone references in comments as graphic stone commands. */
    private boolean graphicReferences = false;

    /**
     * Returns the pixel scale factor for this configuration.
     */
    public static float getPixelSize() {
        return 1.3888888F;
    }

    /**
     * Returns generation for this configuration.
     * @return Const export configuration.
     */
    public ExportGeneration getExportGeneration() {
        return LatexGeneration.getLatexGeneration();
    }

    /**
     * Set property values default values.
     */
    public void reset() {
        super.reset();
        switch (getDefaultValue()) {
            case 0:
                setName(Utilities.getString("alromex/text/FormatText", "LATEX_CONF_DEF_CAP"));
                setId("Latex");
                break;
            default:
                setName(Utilities.getString("alromex/text/FormatText", "LATEX_CONF_CAP")
                        + getDefaultValue());
                setId("Latex " + getDefaultValue());
        }
    }

    /**
     * Constructs new export configuration.
     * @param inx New initial number for this configuration.
     */
    public LatexConfiguration(int inx) {
        super(inx);
        reset();
    }

    /**
     * Save properties to property storage.
     * @param prop Proper storage.
     */
    public void saveOptions(SettingStorage prop) {
        prop.setBoolean("graphics.usemoveref", graphicReferences);
        super.saveOptions(prop);
    }

    /**
     * Loads properties from property storage.
     * @param prop Property storage.
     */
    public void loadOptions(SettingStorage prop) {
        graphicReferences = prop.isBoolean("graphics.usemoveref", graphicReferences);        
        super.loadOptions(prop);
    }

    /**
     * Creates new configuration if default values. Required by super class.
     */
    public SavedSettings createInitial(int inx) {
        return new LatexConfiguration(inx);
    }

    /**
     * Returns default extension without period.
     */
    public String getDefaultExtension() {
        return "tex";
    }

    /**
     * Returns number of default configurations.
     * @return Default configuration count.
     */
    public int getDefaultCount() {
        return 1;
    }

    /**
     * Should stone references in comments be written as graphic stone
     * commands instead of text references.
     * @return True if graphic references are used.
     */
    public boolean isGraphicReferences() {
        return graphicReferences;
    }

    /**
     * Set use of graphic stone references in comments.
     * @param gref Use graphic references.
     */
    public void setGraphicReferences(boolean gref) {
        graphicReferences = gref;
    }

}

package alromex.gui.view;

import alromex.gui.setting.SettingSet;

import java.awt.Color;

/**
 * A drawing and export style: board colour or black and white, cell size, and the export
 * format and generation with its option.
 */
public class GraphicStyle extends SettingSet {
    /**
     * Creates the style with its defaults.
     * @param gridSize Normal cell size in units of the media (points or pixels).
     */
    public GraphicStyle(double gridSize) {
        addSetting("BW_DIAGRAM", Boolean.FALSE);
        addSetting("BOARD_COLOR", new Color(0xDC, 0xB3, 0x5C));
        addSetting("GRID_SIZE", gridSize);
        addSetting("ACTIVE_FORMAT", "PDF");
        addSetting("GENERATION", "latex");
        addSetting("GENERATION_OPTION", "Latex");
    }

    /** Returns whether diagrams are drawn black and white, without board colour. */
    public boolean isBWDiagram() {
        return isSet("BW_DIAGRAM");
    }

    public Color getBoardColor() {
        return (Color)getSettingValue("BOARD_COLOR");
    }

    /** Returns the normal cell size. */
    public double getGridSize() {
        return getDouble("GRID_SIZE");
    }

    /** Returns the id of the export media of diagrams. */
    public String getActiveFormat() {
        return (String)getSettingValue("ACTIVE_FORMAT");
    }

    /** Makes the media with the id the export media of diagrams. */
    public void setActiveFormat(String mediaId) {
        setSettingValue("ACTIVE_FORMAT", mediaId);
    }

    /** Returns the id of the export generation of the text. */
    public String getGeneration() {
        return (String)getSettingValue("GENERATION");
    }

    /** Returns the id of the configuration of the export generation. */
    public String getGenerationOption() {
        return (String)getSettingValue("GENERATION_OPTION");
    }
}

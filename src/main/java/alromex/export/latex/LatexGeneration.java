package alromex.export.latex;

import alromex.export.ExportConfiguration;
import alromex.export.ExportContext;
import alromex.export.ExportGeneration;
import alromex.export.Media;
import alromex.export.ps.PSMedia;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

/**
 * Export generation for LaTeX output. This is singleton class.
 *
 */
public class LatexGeneration extends ExportGeneration {

    static LatexGeneration generation;

    /**
     * Constructs singleton LaTeX export generation object.
     */
    protected LatexGeneration() {
        init(new LatexConfiguration(0));
    }

    /**
     * Returns latex generation object.
     */
    public static LatexGeneration getLatexGeneration() {
        if (generation == null) {
            generation = new LatexGeneration();
        }
        return generation;
    }

    /**
     * Returns id string of this generation.
     * @return Latex string.
     */
    public String getId() {
        return "latex";
    }

    /**
     * Returns display name of this media.
     * @return Localized name.
     */
    public String getName() {
        return Utilities.getString("alromex/text/FormatText", "LATEX_FORMAT_CAP");
    }

    /**
     * Returns panel for options.
     */
    public BaseDialogContent getConfigurationPanel() {
        return new LatexGenerationPanel();
    }

    /**
     * Get LaTeX export context.
     * @param conf Configuration
     */
    public ExportContext getContext(ExportConfiguration conf) {
        return new LatexContext((LatexConfiguration)conf);
    }

    /**
     * Returns exportable media types for this generation.
     * @return Array of medias we can generate.
     */
    public Media[] getExportMedia() {
        return new Media[]{LatexMedia.getLatexMedia(), PSMedia.getPSMedia()};
    }
}

package alromex.export.latex;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

/**
 *  LaTex media is stream or text with no graphic content.
 *
 */
public class LatexMedia extends Media {
    private static LatexMedia media;

    /**
     * Construct LaTex media.
     */
    protected LatexMedia() {
        init(new LatexMediaConfiguration(0));
    }

    /**
     * Returns the shared LaTex media.
     */
    public static LatexMedia getLatexMedia() {
        if (media == null) {
            media = new LatexMedia();
        }
        return media;
    }

    /**
     * Rerturns bit mask for supported output options (text output).
     */
    public int getOutputOptions() {
        return 8;
    }

    /**
     * Creates new media context inside this media.
     * @param conf MediaConfiguration for context.
     * @return Printout context.
     */
    public MediaContext createContext(MediaConfiguration conf) {
        return new LatexMediaContext((LatexMediaConfiguration)conf);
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
        return new LatexMediaPanel();
    }

    /**
     * Returns id string of this media.
     * @return Latex string.
     */
    public String getId() {
        return "latex";
    }
}

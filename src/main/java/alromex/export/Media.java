package alromex.export;

import alromex.gui.editor.BaseDialogContent;
import alromex.gui.util.SettingGroup;

/**
 * An output media for diagrams (LaTeX text, PDF, EPS, ...). It holds the group of its saved
 * configurations and creates a context for one output run.
 */
public abstract class Media {
    private SettingGroup configuration;

    /**
     * Builds the configuration group from the initial configuration. Called from the constructor
     * of the subclass.
     */
    protected void init(MediaConfiguration initial) {
        configuration = new SettingGroup(initial);
    }

    /** Returns the configurations of this media. */
    public SettingGroup getConfiguration() {
        return configuration;
    }

    /** Creates an output context for the given configuration. */
    public abstract MediaContext createContext(MediaConfiguration conf);

    /** Returns the output options: bit 4 writes to a stream, bit 8 produces text. */
    public abstract int getOutputOptions();

    /** Returns the display name. */
    public abstract String getName();

    /** Returns the id. */
    public abstract String getId();

    /** Returns the panel that edits a configuration of this media. */
    public abstract BaseDialogContent getConfigurationPanel();
}

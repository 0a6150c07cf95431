package alromex.export;

import alromex.gui.editor.BaseDialogContent;
import alromex.gui.util.SavedSettings;
import alromex.gui.util.SettingGroup;

/**
 * One kind of text output of an export (LaTeX, ...). It holds the group of its saved
 * configurations and creates the context that collects and writes the exported content.
 */
public abstract class ExportGeneration {
	private SettingGroup configuration;

	/**
	 * Builds the configuration group from the initial configuration. Called from the constructor
	 * of the subclass.
	 */
	protected void init(ExportConfiguration initial) {
		configuration = new SettingGroup(initial);
	}

	/** Returns the configurations of this generation. */
	public SettingGroup getConfigurations() {
		return configuration;
	}

	/** Returns the default configuration. */
	public ExportConfiguration getConfiguration() {
		return getConfiguration(configuration.getDefaultId());
	}

	/**
	 * Returns the configuration with the id, or the default one when there is none of that id.
	 * @param id Configuration id, as kept in the graphic style.
	 */
	public ExportConfiguration getConfiguration(String id) {
		SavedSettings s = configuration.getSettingById(id);
		if (s == null) {
			s = configuration.getSettingById(configuration.getDefaultId());
		}
		return (ExportConfiguration)s;
	}

	/** Returns the id. */
	public abstract String getId();

	/** Returns the display name. */
	public abstract String getName();

	/** Returns the panel that edits a configuration of this generation. */
	public abstract BaseDialogContent getConfigurationPanel();

	/** Creates an export context for the configuration. */
	public abstract ExportContext getContext(ExportConfiguration conf);
}

package alromex.export;

import alromex.gui.util.SavedSettings;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * One saved configuration of an export generation.
 */
public abstract class ExportConfiguration extends SavedSettings {

	/** Creates the configuration with the given default index. */
	public ExportConfiguration(int inx) {
		super(inx);
	}

	/** Returns the generation of this configuration. */
	public abstract ExportGeneration getExportGeneration();

	/** Returns the file extension without period. */
	public abstract String getDefaultExtension();

	/** Returns the file filters for the output file of this configuration. */
	public FileFilter[] getFileFilter() {
		return new FileFilter[] {
			new FileNameExtensionFilter(getExportGeneration().getName(), getDefaultExtension()) };
	}
}

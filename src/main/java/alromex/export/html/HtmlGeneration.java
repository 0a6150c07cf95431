package alromex.export.html;

import alromex.export.ExportConfiguration;
import alromex.export.ExportContext;
import alromex.export.ExportGeneration;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

/**
 * Export generation for HTML pages. It has no configurations and no context of its own, so
 * the media factory does not offer it; the export dialog keeps it as its generation only.
 */
public class HtmlGeneration extends ExportGeneration {
	private static HtmlGeneration generation;

	/** Returns the shared HTML generation. */
	public static HtmlGeneration getHtmlGeneration() {
		if (generation == null) {
			generation = new HtmlGeneration();
		}
		return generation;
	}

	public String getId() {
		return "html";
	}

	public String getName() {
		return Utilities.getString("alromex/text/FormatText", "HTML_FORMAT_CAP");
	}

	/** There are no options. */
	public BaseDialogContent getConfigurationPanel() {
		return null;
	}

	/** There is no HTML context. */
	public ExportContext getContext(ExportConfiguration conf) {
		return null;
	}
}

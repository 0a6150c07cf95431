package alromex.export;

import alromex.export.latex.LatexGeneration;
import alromex.export.latex.LatexMedia;
import alromex.export.pdf.PdfMedia;
import alromex.export.ps.PSMedia;

/**
 * The registry of the export media and generations, found by their ids.
 */
public class MediaFactory {
	private static MediaFactory factory;

	private Media[] media;
	private ExportGeneration[] generations;

	private MediaFactory() {
		media = new Media[] { LatexMedia.getLatexMedia(), PdfMedia.getPdfDrawMedia(),
			PSMedia.getPSMedia() };
		generations = new ExportGeneration[] { LatexGeneration.getLatexGeneration() };
	}

	/** Returns the shared factory. */
	public static synchronized MediaFactory getFactory() {
		if (factory == null) {
			factory = new MediaFactory();
		}
		return factory;
	}

	/** Returns the media diagrams can be exported with. */
	public Media[] getMediaList() {
		return media;
	}

	/** Returns the media with the id, or null. */
	public Media getExportMediaById(String id) {
		for (int ct = 0; ct < media.length; ct++) {
			if (media[ct].getId().equals(id)) {
				return media[ct];
			}
		}
		return null;
	}

	/** Returns the generation with the id, or null. */
	public ExportGeneration getExportGenerationById(String id) {
		for (int ct = 0; ct < generations.length; ct++) {
			if (generations[ct].getId().equals(id)) {
				return generations[ct];
			}
		}
		return null;
	}

	/** Returns the generation with the id, or null. */
	public ExportGeneration getGeneration(String id) {
		return getExportGenerationById(id);
	}
}

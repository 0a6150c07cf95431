package alromex.export;

import alromex.gui.print.ExportJob;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

/**
 * The content of one export run: the selected diagrams with their comments. The job prints it
 * page by page.
 */
public abstract class ExportContext {

	/** Returns the number of pages of the output. */
	public abstract int getPageCount(PageFormat pageFormat);

	/**
	 * Writes one page of the output.
	 * @param job Export job with the output files.
	 * @param mc Media context for the diagrams.
	 * @param pageFormat Page format.
	 * @param page Page number from 0.
	 * @return Printable.PAGE_EXISTS or Printable.NO_SUCH_PAGE.
	 */
	public abstract int print(ExportJob job, MediaContext mc, PageFormat pageFormat, int page)
			throws PrinterException;

	/** Returns the generation of this context. */
	public abstract ExportGeneration getGeneration();

	/**
	 * Adds a figure to the content.
	 * @param game Game of the figure.
	 * @param node Node starting the figure.
	 * @param d The printed diagram of the figure, with its collected comments.
	 * @param metrics Layout used for the diagram and its stone references.
	 */
	public abstract void addDiagram(Game game, Node node, Diagram d, BoardMetrics metrics);
}

package alromex.gui.print;

import alromex.export.ExportContext;
import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFUtil;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Export context of comments and diagrams in node order. It keeps, per node, the diagram that
 * starts there and the texts of the node, and names the graphics files of the diagrams after
 * the graphics file of the job.
 */
public abstract class PrintContext extends ExportContext {
	/** Laid out pages of a paged output. */
	protected ArrayList<Object> pages = new ArrayList<Object>();
	/** Printed areas of a paged output. */
	protected ArrayList<Object> areas = new ArrayList<Object>();
	/** Diagrams printed for single board objects. */
	protected ArrayList<Diagram> boDiagrams = new ArrayList<Diagram>();
	/** The nodes with content, in output order. */
	protected ArrayList<Node> nodes = new ArrayList<Node>();
	/** The content of each node. */
	protected HashMap<Node, NodeComments> nodeContent = new HashMap<Node, NodeComments>();
	/** The layout of each diagram. */
	protected HashMap<Diagram, BoardMetrics> diagramMetrics = new HashMap<Diagram, BoardMetrics>();
	/** Number of the last diagram written. */
	protected int diagramNro;

	private ExportJob job;
	private File lastMedia;

	/** Returns the number of pages of the output. */
	public int getPageCount(PageFormat pageFormat) {
		return 1;
	}

	/** Keeps the job for the output files and prints the page. */
	public int print(ExportJob job, MediaContext mc, PageFormat pageFormat, int page)
			throws PrinterException {
		this.job = job;
		return printPage(job, mc, pageFormat, page);
	}

	/** Writes one page of the output; see print. */
	public abstract int printPage(ExportJob job, MediaContext mc, PageFormat pageFormat, int pnro)
			throws PrinterException;

	/**
	 * Adds the figure: the diagram goes to its start node and each collected text to its node.
	 * The game information goes first when no figure before holds it, with the comment of its
	 * node when no figure starts there.
	 */
	public void addDiagram(Game game, Node node, Diagram d, BoardMetrics metrics) {
		diagramMetrics.put(d, metrics);
		Node info = game.getFirstGameinfo();
		List<Node> path = game.getPath(node);
		if ((info != null) && !nodeContent.containsKey(info)
				&& (path.indexOf(info) < path.indexOf(node))) {
			getContent(game, info).getComments().add(new TextComment(null, info, info.getValueInfo()));
			if ((info.getValueComment() != null)
					&& ((info.getValueFigure() == null) || !info.getValueFigure().isStartFigure())) {
				getContent(game, info).getComments().add(new TextComment(null, info, info.getValueComment()));
			}
		}
		getContent(game, node).setDiagram(d);
		for (TextComment t : d.getComments()) {
			getContent(game, t.getNode()).getComments().add(t);
		}
	}

	private NodeComments getContent(Game game, Node node) {
		NodeComments nc = nodeContent.get(node);
		if (nc == null) {
			nc = new NodeComments(game, node);
			nodeContent.put(node, nc);
			nodes.add(node);
		}
		return nc;
	}

	/**
	 * Opens the graphics file of a diagram: the figure's export name, else the base name of the
	 * job's graphics file with the diagram number, with the extension of the media.
	 * @param mc Media context of the diagrams.
	 * @param d The diagram.
	 * @param rid Reference id (not used in the name).
	 * @param rNro Number of the diagram.
	 */
	protected OutputStream getMediaOutputStream(MediaContext mc, Diagram d, String rid, int rNro)
			throws IOException {
		File g = job.getGraphicFile().getAbsoluteFile();
		String name = d.getExportName();
		if ((name == null) || (name.length() == 0)) {
			name = SGFUtil.getBaseName(g) + "-" + rNro;
		}
		lastMedia = new File(g.getParentFile(), SGFUtil.removeExtension(name) + "."
				+ mc.getConfiguration().getDefaultExtension());
		return new FileOutputStream(lastMedia);
	}

	/** Returns the last graphics file relative to the folder of the comment file, with '/'. */
	protected String getLastMediaRelative() {
		File dir = job.getCommentFile().getAbsoluteFile().getParentFile();
		return dir.toURI().relativize(lastMedia.toURI()).getPath();
	}

	/**
	 * Returns the display name of an SGF property, "" for texts shown without name (comments).
	 * @param key SGF id, or null.
	 */
	protected String getValueText(String key) {
		if (key == null) {
			return null;
		}
		String text = Utilities.getSgfString("PROPERTY_" + key);
		return text.equals("PROPERTY_" + key) ? key : text;
	}
}

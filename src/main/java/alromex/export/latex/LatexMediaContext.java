package alromex.export.latex;

import alromex.export.Media;
import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardItem;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.view.BoardException;
import alromex.sgf.view.Diagram;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * LaTeX text media context: a diagram is written as igo package commands, not painted, with the
 * moves not shown listed below it when the figure asks for them.
 */
public class LatexMediaContext extends MediaContext {
	/** igo commands of the marks, by BoardMarkup symbol 1 cross ... 6 mark. */
	private static final String[] SYMBOLS = { "", "\\igocross", "\\igocircle", "\\igotriangle",
		"\\igosquare", "\\igocross", "\\igotriangle" };

	private String text;

	/** Creates the context. */
	public LatexMediaContext(LatexMediaConfiguration conf) {
		super(conf);
	}

	public Media getMedia() {
		return LatexMedia.getLatexMedia();
	}

	/**
	 * Writes the igo commands of the diagram, or of one item of it: the stones with their
	 * numbers, labels or marks, the labels and marks of empty points, and the shown part of
	 * the board. The text is kept for outputText.
	 * @return null, a text has no drawing bounds.
	 */
	public Rectangle2D outputBoard(Diagram diag, BoardMetrics metrics, BoardItem item) {
		metrics.setDiagram(diag);
		StringBuffer buf = new StringBuffer();
		int sy = diag.getYSize();
		buf.append("\\gobansize{" + Math.max(diag.getXSize(), sy) + "}\n\\cleargoban\n");
		BoardItem[][] board = diag.getBoard();
		for (int cy = 0; cy < sy; cy++) {
			for (int cx = 0; cx < diag.getXSize(); cx++) {
				BoardItem bi = board[cx][cy];
				if (((item != null) && (bi != item)) || !bi.isViewed()) {
					continue;
				}
				String mark = null;
				if ((bi.getLabel() != null) && (bi.getLabel().getLabel() != null)) {
					mark = encLatex(bi.getLabel().getLabel());
				} else if (bi.getAutoLabel() != null) {
					mark = encLatex(bi.getAutoLabel());
				} else if (bi.getSymbol() != null) {
					mark = SYMBOLS[bi.getSymbol().getSymbol()];
				}
				BoardSetup stone = bi.getStone();
				if (stone != null) {
					if (bi.isViewStoneNumber()) {
						mark = String.valueOf(stone.getCachedNumber() - diag.getNumberOffset());
					}
					buf.append("\\" + ((stone.getColor() == 2) ? "white" : "black")
							+ ((mark != null) ? "[" + mark + "]" : "") + "{" + point(cx, cy, sy) + "}\n");
				} else if (mark != null) {
					buf.append("\\gobansymbol{" + point(cx, cy, sy) + "}{" + mark + "}\n");
				}
			}
		}
		BoardArea a = diag.isPrintAreaApplied() ? diag.getPrintBounds() : null;
		if (a == null) {
			buf.append("\\showfullgoban\n");
		} else {
			buf.append("\\showgoban[" + point(a.getLowX(), a.getHighY(), sy) + ","
					+ point(a.getHighX(), a.getLowY(), sy) + "]\n");
		}
		if (metrics.isShowExceptions()) {
			for (BoardException e : diag.getExceptions()) {
				BoardSetup s = e.getObject();
				buf.append("\n" + stone(s, s instanceof BoardMove, diag) + " ");
				if (e.getType() == BoardException.PASS) {
					buf.append(encLatex(Utilities.getSgfString("EXCEPTION_PASS")));
				} else if (e.getType() == BoardException.MISSING) {
					buf.append(encLatex(Utilities.getSgfString("EXCEPTION_MISSING")));
				} else {
					BoardItem at = board[s.getPosition().getX()][s.getPosition().getY()];
					buf.append(encLatex(Utilities.getSgfString("EXCEPTION_AT")) + " "
							+ (((at.getStone() != null) && (at.getStone() != s) && at.isViewStoneNumber())
							? stone(at.getStone(), true, diag) : encLatex(metrics.getReferenceString(s.getPosition()))));
				}
				buf.append("\n");
			}
		}
		text = buf.toString();
		return null;
	}

	/** Returns the igo name of a point: column letter without i, row counted from the bottom. */
	private static String point(int x, int y, int sy) {
		return String.valueOf((char)('a' + x + ((x >= 8) ? 1 : 0))) + (sy - y);
	}

	/** Returns the igo stone in the text for a stone, with its shown number or none. */
	private static String stone(BoardSetup s, boolean number, Diagram d) {
		return "\\" + ((s.getColor() == 2) ? "white" : "black") + "stone"
				+ (number ? "[" + (s.getCachedNumber() - d.getNumberOffset()) + "]" : "");
	}

	/** Returns the igo text of the last diagram. */
	public String outputText() {
		return text;
	}

	public void deletePaint() {
		text = null;
	}

	/** A text media does not paint. */
	public void startPaint(double width, double height) {
	}

	/** A text media has no graphics. */
	public Graphics2D getGraphics2D() {
		return null;
	}

	/** A text media does not paint. */
	public void endPaint() {
	}

	/**
	 * Escapes the LaTeX special characters of a text.
	 * @param txt Plain text.
	 * @return Text for a LaTeX file.
	 */
	public static String encLatex(String txt) {
		StringBuffer buf = new StringBuffer();
		for (int ct = 0; ct < txt.length(); ct++) {
			char c = txt.charAt(ct);
			if (c == '\\') {
				buf.append("\\textbackslash{}");
			} else if (c == '^') {
				buf.append("\\textasciicircum{}");
			} else if (c == '~') {
				buf.append("\\textasciitilde{}");
			} else {
				if ("{}$&#_%".indexOf(c) >= 0) {
					buf.append('\\');
				}
				buf.append(c);
			}
		}
		return buf.toString();
	}
}

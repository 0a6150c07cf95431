package alromex.gui.preview;

import alromex.gui.browse.BrowseCellRenderer;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicsMediaContext;
import alromex.sgf.view.Diagram;

import java.awt.Component;
import java.util.WeakHashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * Renders DiagramSource rows as small diagrams with their title below;
 * other rows as text.
 */
public class PreviewCellRenderer extends DefaultListCellRenderer implements BrowseCellRenderer {

	private final int grid;
	private BoardMetrics metrics;
	private DiagramSource fixedSizeModel;
	private WeakHashMap<DiagramSource, Icon> images = new WeakHashMap<DiagramSource, Icon>();

	/**
	 * Creates a renderer.
	 * @param grid size of a board point in pixels
	 */
	public PreviewCellRenderer(int grid) {
		this.grid = grid;
		setHorizontalAlignment(SwingConstants.CENTER);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
	}

	/** Sets a diagram as big as the diagrams of the list: it gives the width of the column. */
	public void setFixedSizeModel(DiagramSource m) {
		fixedSizeModel = m;
	}

	public void configureList(JList list) {
		Icon i = fixedSizeModel == null ? null : getImage(fixedSizeModel);
		if (i != null)
			list.setFixedCellWidth(i.getIconWidth() + 2 * grid);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof DiagramSource) {
			DiagramSource d = (DiagramSource) value;
			setIcon(getImage(d));
			setText(d.getTitle());
		}
		return this;
	}

	/** @return the painted diagram of the source, null when it has none */
	protected Icon getImage(DiagramSource d) {
		Icon i = images.get(d);
		Diagram diag = d.getDiagram();
		if (i == null && diag != null) {
			if (metrics == null) {
				metrics = new BoardMetrics() {
					public double getGridSize() {
						return grid;
					}
				};
				metrics.setPlainBoard(true);
			}
			GraphicsMediaContext mc = new GraphicsMediaContext();
			metrics.setDiagram(diag);
			metrics.updateDerived(mc);
			mc.startPaint(metrics.getTotalX(), metrics.getTotalY());
			metrics.paintBoard(mc, null, d.getSelected(), null, null);
			mc.endPaint();
			i = new ImageIcon(mc.getImage());
			images.put(d, i);
		}
		return i;
	}
}

package alromex.gui.browse;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer of the rows of a browser column.
 */
public interface BrowseCellRenderer extends ListCellRenderer<Object> {

	/** Prepares the list that shows the column with this renderer (cell sizes). */
	public void configureList(JList list);
}

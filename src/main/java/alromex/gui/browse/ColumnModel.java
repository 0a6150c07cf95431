package alromex.gui.browse;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * One column of a column browser. Choosing a row shows the row's child model
 * as the next column.
 */
public interface ColumnModel extends ListModel {

	/** @return true when the row has no child column */
	public boolean isChildLeaf(int index);

	/** @return the column to show when the row is chosen, or null */
	public ColumnModel getChildModel(int index);

	/** @return the row chosen when the column is shown, -1 for none */
	public int getDefaultSelectionIndex();

	/** Called when the row is double-clicked. */
	public void doubleClick(int index);

	/** @return the tool tip of the row, or null */
	public String getToolTip(int index);

	/** @return the renderer of the rows */
	public BrowseCellRenderer getRenderer();

	/** @return the component shown above the column's list, or null */
	public JComponent getHeader(JList list);
}

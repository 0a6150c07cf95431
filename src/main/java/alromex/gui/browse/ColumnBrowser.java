package alromex.gui.browse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows ColumnModels side by side: choosing a row of a column shows the
 * row's child model as the next column.
 */
public class ColumnBrowser extends JPanel {

	private JPanel columnPanel = new JPanel();
	private ArrayList<Column> columns = new ArrayList<Column>();

	/** Creates an empty browser. */
	public ColumnBrowser() {
		super(new BorderLayout());
		columnPanel.setLayout(new BoxLayout(columnPanel, BoxLayout.X_AXIS));
		add(new JScrollPane(columnPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
	}

	/** Shows the model as the first column. */
	public void setRootModel(ColumnModel m) {
		showChild(-1, m);
	}

	/** @return the model of a column */
	public ColumnModel getColumnModel(int column) {
		return columns.get(column).model;
	}

	/** @return the list of a column */
	public JList getColumnList(int column) {
		return columns.get(column).list;
	}

	/** @return the number of columns shown */
	public int getColumnCount() {
		return columns.size();
	}

	// Replaces the columns after the given one by the model.
	private void showChild(int column, ColumnModel m) {
		while (columns.size() > column + 1) {
			Column c = columns.remove(columns.size() - 1);
			c.model.removeListDataListener(c);
			c.list.setModel(new DefaultListModel());
			columnPanel.remove(c);
		}
		if (m != null) {
			final Column c = new Column(m);
			columns.add(c);
			columnPanel.add(c);
			columnPanel.revalidate();
			int i = m.getDefaultSelectionIndex();
			if (i >= 0 && i < m.getSize()) {
				c.list.setSelectedIndex(i);
				c.list.ensureIndexIsVisible(i);
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					columnPanel.scrollRectToVisible(c.getBounds());
				}
			});
		}
		columnPanel.revalidate();
		columnPanel.repaint();
	}

	/** One column: header and list of a model. */
	private class Column extends JPanel implements ListSelectionListener, ListDataListener {
		final ColumnModel model;
		final JList list;
		Object chosen;

		Column(ColumnModel m) {
			super(new BorderLayout());
			model = m;
			list = new JList(m) {
				public String getToolTipText(MouseEvent e) {
					int i = locationToIndex(e.getPoint());
					return i < 0 ? null : model.getToolTip(i);
				}
			};
			ToolTipManager.sharedInstance().registerComponent(list);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			BrowseCellRenderer r = m.getRenderer();
			if (r != null) {
				list.setCellRenderer(r);
				r.configureList(list);
			}
			JComponent h = m.getHeader(list);
			if (h != null)
				add(h, BorderLayout.NORTH);
			add(new JScrollPane(list), BorderLayout.CENTER);
			list.addListSelectionListener(this);
			m.addListDataListener(this);
			list.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					int i = list.locationToIndex(e.getPoint());
					if (e.getClickCount() == 2 && i >= 0)
						model.doubleClick(i);
				}
			});
		}

		/** The columns share the height of the browser. */
		public Dimension getPreferredSize() {
			return new Dimension(super.getPreferredSize().width, 50);
		}

		public Dimension getMaximumSize() {
			return new Dimension(getPreferredSize().width, Integer.MAX_VALUE);
		}

		public void valueChanged(ListSelectionEvent e) {
			int i = list.getSelectedIndex();
			if (e.getValueIsAdjusting() || i < 0 || model.getElementAt(i) == chosen)
				return;
			chosen = model.getElementAt(i);
			showChild(columns.indexOf(this), model.isChildLeaf(i) ? null : model.getChildModel(i));
		}

		public void intervalAdded(ListDataEvent e) {
		}

		public void contentsChanged(ListDataEvent e) {
		}

		/** A removed or moved row keeps its choice: choose it again where it is now. */
		public void intervalRemoved(ListDataEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					for (int i = 0; chosen != null && i < model.getSize(); i++) {
						if (model.getElementAt(i) == chosen && !list.isSelectedIndex(i))
							list.setSelectedIndex(i);
					}
				}
			});
		}
	}
}

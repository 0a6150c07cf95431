/*
 * A Swing wizard page that collects the options for adding diagrams to printed games. It holds two
 * integer fields, several check boxes and a one-row table of start numbers. Check-box actions,
 * Enter in either field, table edits and any change to the two fields' documents all end in
 * fireChangeEvent, which tells property listeners that the user's selections changed. updateStat
 * keeps the sequence check box and the start-number table enabled only when the options above them
 * allow it, and the setters for those boxes call it too. Public getters and setters let the wizard
 * read the choices and preload them.
 */
package alromex.gui.print.wizard;

import alromex.gui.Utilities;
import alromex.gui.editField.FormatField;
import alromex.gui.editor.BaseWizardPage;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PrintInitialPage extends BaseWizardPage {
	/**
	 * table model for start numbers
	 */
	class StartNroModel extends AbstractTableModel {
		/**
		 * Default start numbers fill ten columns. A negative entry marks an empty cell, so the two
		 * trailing -1 values appear blank because getValueAt returns null for them.
		 */
		int[] val = { 0, 50, 100, 150, 200, 250, 300, 350, -1, -1 };

		/**
		 * set start numbers
		 * 
		 * @param starts
		 *            new start numbers
		 */
		void setAll(final int[] starts) {
			// Null arrays and arrays with fewer than five entries are ignored, so a three-element
			// array leaves the current values in place.
			if (starts == null || starts.length < 5) {
				return;
			}
			// The caller's array is stored without copying, so later cell edits write into that
			// same array and getStartNro returns it.
			val = starts;
			fireTableDataChanged();
		}

		public int getColumnCount() {
			// Each start number gets its own column, while getRowCount fixes the table at a single
			// row.
			return val.length;
		}

		public int getRowCount() {
			return 1;
		}

		public Object getValueAt(final int row, final int col) {
			// Negative values are shown as empty cells; for example, the default -1 in column 8
			// returns null.
			if (val[col] < 0) {
				return null;
			}
			return val[col];
		}

		@Override
		public Class getColumnClass(final int column) {
			return Integer.class;
		}

		@Override
		public void setValueAt(final Object value, final int row, final int col) {

			// Clearing a cell stores -1, the empty marker. A non-null value that is not an Integer
			// leaves the entry unchanged, but the change event below still fires.
			if (value == null) {
				val[col] = -1;
			} else if (value instanceof Integer) {
				final Integer v = (Integer) value;
				val[col] = v.intValue();
			}
			// This calls the page's own fireChangeEvent, so editing a table cell notifies
			// listeners in the same way as ticking a box.
			fireChangeEvent();
		}

		@Override
		public boolean isCellEditable(final int row, final int column) {
			return true;
		}

		/**
		 * get start numbers
		 * 
		 * @return start numbers
		 */
		public int[] getStartNro() {
			// The live array is returned, not a copy, and entries below zero mean an empty cell.
			return val;
		}

		/* no column headers are shown */
		@Override
		public String getColumnName(int column) {
			// Returning null keeps the columns unnamed; the constructor also removes the header
			// row.
			return null;
		}
	}

	/** model for start numbers */
	StartNroModel startNroModel = new StartNroModel();
	/** variations exist in a variation? */
	boolean hasVarVar = true;

	/**
	 * Creates new PrintInitialPage
	 */
	public PrintInitialPage() {
		// initComponents must run first because it creates the table and the fields that the
		// following lines configure.
		initComponents();
		startNroTable.setModel(startNroModel);
		// With the header removed, the scroll pane shows only the single row of numbers.
		startNroTable.setTableHeader(null);
		// The document listeners report every keystroke in the two number fields, whereas the form
		// listener only sees Enter.
		modFreqField.getDocument().addDocumentListener(docListener);
		maxMoveDiagramInsideField.getDocument().addDocumentListener(docListener);
		// This syncs the enabled states with the initial selections: the game box starts ticked
		// and the sequence box unticked, so the sequence box is enabled and the table is disabled.
		updateStat();
	}

	/**
	 * update gui to fit selected options
	 */
	private void updateStat() {
		// Sequenced start numbers only apply when game diagrams are added.
		sequenceCheckBox.setEnabled(gameCheckBox.isSelected());
		// The table is editable only when the sequence box is both enabled and ticked. For
		// example, unticking the game box disables the table even if the sequence box stays
		// ticked.
		startNroTable
				.setEnabled(sequenceCheckBox.isEnabled() && sequenceCheckBox.isSelected());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		jLabel2 = new JLabel();
		jTextArea1 = new JTextArea();
		jLabel1 = new JLabel();
		gameCheckBox = new JCheckBox();
		tableScrollPane = new JScrollPane();
		startNroTable = new JTable();
		variationsCheckBox = new JCheckBox();
		recurseCheckBox = new JCheckBox();
		removeOldCheckBox = new JCheckBox();
		modFreqField = new FormatField();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		sequenceCheckBox = new JCheckBox();
		maxMoveDiagramInsideField = new FormatField();
		jLabel6 = new JLabel();
		setupCheckBox = new JCheckBox();

		FormListener formListener = new FormListener();

		// Every visible text is looked up by key from the WizardText resource through
		// Utilities.getString.
		setHeaderText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_INIT_HEADING"));

		jLabel2.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_INIT_TITLE"));

		// The text area is made to read like a label: it takes the panel background, is read-only
		// and not focusable, and wraps at word boundaries.
		jTextArea1.setBackground(getBackground());
		jTextArea1.setColumns(20);
		jTextArea1.setEditable(false);
		jTextArea1.setFont(getFont());
		jTextArea1.setLineWrap(true);
		jTextArea1.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_INIT_INTRO_TEXT"));
		jTextArea1.setWrapStyleWord(true);
		jTextArea1.setFocusable(false);

		jLabel1.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_INIT_DIAGRAMS"));

		// By default, game diagrams and removal of old diagrams are on.
		gameCheckBox.setSelected(true);
		gameCheckBox.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_INIT_ADD_DIAGRAMS"));
		gameCheckBox.addActionListener(formListener);

		// The table always scrolls sideways and never vertically, so all ten columns fit into one
		// short strip.
		tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		tableScrollPane.setPreferredSize(new Dimension(100, 30));
		tableScrollPane.setViewportView(startNroTable);

		variationsCheckBox.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_ADD_VAR_DIAGRAMS"));
		variationsCheckBox.addActionListener(formListener);

		recurseCheckBox.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_INIT_VAR_RECURSIVE"));
		// Recursion stays disabled until the variations box is ticked and hasVarVar is true; see
		// variationsCheckBoxActionPerformed.
		recurseCheckBox.setEnabled(false);
		recurseCheckBox.addActionListener(formListener);

		removeOldCheckBox.setSelected(true);
		removeOldCheckBox.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_INIT_REMOVE_OLD_DIAG"));
		removeOldCheckBox.addActionListener(formListener);

		modFreqField.setColumns(4);
		// The first number field defaults to 50 and accepts integers only.
		modFreqField.setText("50");
		modFreqField.setIntValueOnly(true);
		modFreqField.addActionListener(formListener);

		jLabel3.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_INIT_ADD_EVERY_POST"));

		jLabel4.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_INIT_ADD_EVERY_PRE"));

		sequenceCheckBox.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_INIT_ADD_AT"));
		sequenceCheckBox.setMargin(new Insets(0, 0, 0, 0));
		sequenceCheckBox.addActionListener(formListener);

		maxMoveDiagramInsideField.setColumns(4);
		// The second number field defaults to 2 and accepts integers only.
		maxMoveDiagramInsideField.setText("2");
		maxMoveDiagramInsideField.setIntValueOnly(true);
		maxMoveDiagramInsideField.addActionListener(formListener);

		jLabel6.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_ADD_SUBDIAGRAM"));

		setupCheckBox.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_ADD_SETUP"));

		// Horizontally, the options are indented 12 pixels under their heading. The sequence box
		// is indented a further 17 pixels, and the table, fixed at 296 pixels wide, sits 26 pixels
		// beyond that.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(layout
								.createParallelGroup(GroupLayout.LEADING)
								.add(jLabel1)
								.add(layout
										.createSequentialGroup()
										.add(12, 12, 12)
										.add(layout
												.createParallelGroup(GroupLayout.LEADING)
												.add(layout
														.createSequentialGroup()
														.add(17, 17, 17)
														.add(layout
																.createParallelGroup(
																		GroupLayout.LEADING)
																.add(sequenceCheckBox)
																.add(layout
																		.createSequentialGroup()
																		.add(26, 26, 26)
																		.add(tableScrollPane,
																				GroupLayout.PREFERRED_SIZE,
																				296,
																				GroupLayout.PREFERRED_SIZE))))
												.add(layout
														.createSequentialGroup()
														.add(jLabel4)
														.addPreferredGap(
																LayoutStyle.RELATED)
														.add(layout
																.createParallelGroup(
																		GroupLayout.LEADING)
																.add(layout
																		.createSequentialGroup()
																		.add(maxMoveDiagramInsideField,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.add(12, 12, 12)
																		.add(jLabel6))
																.add(layout
																		.createSequentialGroup()
																		.add(modFreqField,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(jLabel3))))
												.add(layout
														.createSequentialGroup()
														.add(17, 17, 17)
														.add(recurseCheckBox))
												.add(variationsCheckBox)
												.add(gameCheckBox)
												.add(setupCheckBox)
												.add(removeOldCheckBox)))
								.add(layout
										.createSequentialGroup()
										.add(12, 12, 12)
										.add(jTextArea1, GroupLayout.PREFERRED_SIZE, 289,
												GroupLayout.PREFERRED_SIZE)).add(jLabel2))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// Vertically, each number field shares a baseline with its labels, and the start-number
		// table is fixed at 40 pixels high.
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jLabel2)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jTextArea1, GroupLayout.PREFERRED_SIZE, 35,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jLabel1)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(jLabel4)
								.add(modFreqField, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(jLabel3))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(maxMoveDiagramInsideField, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(jLabel6))
						.addPreferredGap(LayoutStyle.RELATED)
						.add(gameCheckBox)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(sequenceCheckBox)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(tableScrollPane, GroupLayout.PREFERRED_SIZE, 40,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(setupCheckBox)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(variationsCheckBox)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(recurseCheckBox)
						.addPreferredGap(LayoutStyle.UNRELATED)
						.add(removeOldCheckBox)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	private JCheckBox gameCheckBox;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JLabel jLabel3;

	private JLabel jLabel4;

	private JLabel jLabel6;

	private JTextArea jTextArea1;

	private FormatField maxMoveDiagramInsideField;
	private FormatField modFreqField;
	private JCheckBox recurseCheckBox;
	private JCheckBox removeOldCheckBox;
	private JCheckBox sequenceCheckBox;
	private JCheckBox setupCheckBox;
	private JTable startNroTable;
	private JScrollPane tableScrollPane;
	private JCheckBox variationsCheckBox;

	/**
	 * Action events are routed by comparing the event source with each component. Sources not
	 * listed, such as the setup box, fall through without a handler.
	 */
	private class FormListener implements ActionListener {
		FormListener() {}

		public void actionPerformed(final ActionEvent evt) {
			if (evt.getSource() == gameCheckBox) {
				PrintInitialPage.this.gameCheckBoxActionPerformed(evt);
			} else if (evt.getSource() == variationsCheckBox) {
				PrintInitialPage.this.variationsCheckBoxActionPerformed(evt);
			} else if (evt.getSource() == recurseCheckBox) {
				PrintInitialPage.this.recurseCheckBoxActionPerformed(evt);
			} else if (evt.getSource() == removeOldCheckBox) {
				PrintInitialPage.this.removeOldCheckBoxActionPerformed(evt);
			} else if (evt.getSource() == modFreqField) {
				PrintInitialPage.this.modFreqFieldActionPerformed(evt);
			} else if (evt.getSource() == sequenceCheckBox) {
				PrintInitialPage.this.sequenceCheckBoxActionPerformed(evt);
			} else if (evt.getSource() == maxMoveDiagramInsideField) {
				PrintInitialPage.this.maxMoveDiagramInsideFieldActionPerformed(evt);
			}
		}
	}

	/**
	 * @param evt
	 *            action
	 */
	private void recurseCheckBoxActionPerformed(final ActionEvent evt) {
		fireChangeEvent();
	}

	/**
	 * @param evt
	 *            action
	 */
	private void removeOldCheckBoxActionPerformed(final ActionEvent evt) {
		fireChangeEvent();
	}

	/**
	 * @param evt
	 *            action
	 */
	private void gameCheckBoxActionPerformed(final ActionEvent evt) {
		updateStat();
		fireChangeEvent();
	}

	/**
	 * @param evt
	 *            action
	 */
	private void variationsCheckBoxActionPerformed(final ActionEvent evt) {
		// Recursion is enabled only when variations are ticked and enableRecurseDiagram has not
		// turned it off. Unticking variations disables the box but leaves its tick as it was.
		recurseCheckBox.setEnabled(hasVarVar && variationsCheckBox.isSelected());
		fireChangeEvent();
	}

	private void sequenceCheckBoxActionPerformed(final ActionEvent evt) {
		updateStat();
		fireChangeEvent();

	}

	/**
	 * @param evt
	 *            action
	 */
	private void modFreqFieldActionPerformed(final ActionEvent evt) {
		fireChangeEvent();
	}

	/**
	 * @param evt
	 *            action
	 */
	private void maxMoveDiagramInsideFieldActionPerformed(final ActionEvent evt) {
		fireChangeEvent();
	}

	/** document listener */
	DocumentListener docListener = new DocumentListener() {
		// Any insertion, removal or attribute change in either number field counts as a user
		// change.
		public void insertUpdate(final DocumentEvent e) {
			fireChangeEvent();
		}

		public void removeUpdate(final DocumentEvent e) {
			fireChangeEvent();
		}

		public void changedUpdate(final DocumentEvent e) {
			fireChangeEvent();
		}
	};

	public static final String PROPERTY_USER_SELECTIONS = "userSelections";

	protected void fireChangeEvent() {
		// Passing null as both the old and the new value means the event is never suppressed as
		// "unchanged", so every call reaches the listeners.
		firePropertyChange(PROPERTY_USER_SELECTIONS, null, null);
	}

	public boolean getAddGameDiagram() {
		return gameCheckBox.isSelected();
	}

	public boolean getAddSetupDiagram() {
		return setupCheckBox.isSelected();
	}

	public boolean getVariationDiagram() {
		return variationsCheckBox.isSelected();
	}

	public boolean getRecurseDiagram() {
		return recurseCheckBox.isSelected();
	}

	public boolean getRemoveOldDiagram() {
		return removeOldCheckBox.isSelected();
	}

	public int getMoveLimit() {
		// The long value is narrowed to int by a plain cast, which keeps only the low 32 bits of
		// larger values.
		return (int) modFreqField.getLongValue();
	}

	public void setMoveLimit(final int limit) {
		modFreqField.setLongValue(limit);
	}

	public int getMoveDiagramLimit() {
		return (int) maxMoveDiagramInsideField.getLongValue();
	}

	public void setMoveDiagramLimit(final int limit) {
		maxMoveDiagramInsideField.setLongValue(limit);
	}

	public boolean isUseSequence() {
		return sequenceCheckBox.isSelected();
	}

	public int[] getGameStartNro() {
		// This returns the model's live array, in which -1 marks an empty cell.
		return startNroModel.getStartNro();
	}

	public void setAddGameDiagram(final boolean selected) {
		gameCheckBox.setSelected(selected);
		// updateStat makes the enabled state of the sequence box and table follow the new value,
		// since setSelected does not fire the box's action listeners.
		updateStat();
	}

	public void setAddSetupDiagram(final boolean selected) {
		setupCheckBox.setSelected(selected);
	}

	public void setVariationDiagram(final boolean selected) {
		variationsCheckBox.setSelected(selected);
	}

	public void setRecurseDiagram(final boolean selected) {
		recurseCheckBox.setSelected(selected);
	}

	public void setRemoveOldDiagram(final boolean selected) {
		removeOldCheckBox.setSelected(selected);
	}

	/**
	 * @param enable
	 *            enable checkbox for variation diagrams
	 */
	public void enableVariationDiagram(final boolean enable) {
		// Disabling variations also disables and unticks recursion. Enabling them does not
		// re-enable recursion; that waits for the variations box's own action.
		variationsCheckBox.setEnabled(enable);
		if (!enable) {
			recurseCheckBox.setEnabled(false);
			recurseCheckBox.setSelected(false);
		}
	}

	/**
	 * @param enable
	 *            enable checkbox for recursive variations
	 */
	public void enableRecurseDiagram(final boolean enable) {
		// The flag is remembered so that later toggles of the variations box respect it.
		hasVarVar = enable;
		recurseCheckBox.setEnabled(enable);
	}

	public void enableRemoveOldDiagram(final boolean enable) {
		removeOldCheckBox.setEnabled(enable);
	}

	public void setUseSequence(final boolean use) {
		sequenceCheckBox.setSelected(use);
		updateStat();
	}

	public void setGameStartNro(final int[] starts) {
		// As in setAll, null or fewer than five entries leave the table unchanged.
		startNroModel.setAll(starts);
	}
}

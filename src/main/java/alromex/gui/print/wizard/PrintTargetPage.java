/*
 * A Swing wizard page that chooses which games are printed: the current game, the collection, or
 * files picked in a file chooser. The three radio buttons share a ButtonGroup. Change listeners on
 * the collection and files buttons enable the select button only while "files" is selected. Picked
 * files are kept as a File array, which getFileNames returns as path strings and setFileNames
 * rebuilds from strings. The array survives switching to another option, so returning to "files"
 * restores the earlier pick.
 */
package alromex.gui.print.wizard;

import alromex.gui.FileOperations;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * page for list of games and area borders
 */
public class PrintTargetPage extends BaseWizardPage {

	/**
	 * Creates new PrintTargetPage
	 */
	public PrintTargetPage() {
		// All widgets and listeners are created and laid out here.
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		targetGroup = new ButtonGroup();
		jLabel2 = new JLabel();
		jTextArea1 = new JTextArea();
		jLabel1 = new JLabel();
		currentRadioButton = new JRadioButton();
		collectionRadioButton = new JRadioButton();
		filesRadioButton = new JRadioButton();
		selectFilesButton = new JButton();

		FormListener formListener = new FormListener();

		setHeaderText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_AREA_PAGE"));

		jLabel2.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_HEADING"));

		// The intro text area takes the look-and-feel panel colour so that it blends in like a
		// label.
		jTextArea1.setBackground(UIManager.getDefaults().getColor("Panel.background"));
		jTextArea1.setColumns(20);
		jTextArea1.setEditable(false);
		jTextArea1.setFont(getFont());
		jTextArea1.setLineWrap(true);
		jTextArea1.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_TARGET_TEXT"));
		jTextArea1.setWrapStyleWord(true);

		jLabel1.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_TARGET_GAMES"));

		targetGroup.add(currentRadioButton);
		// The current game is the default target.
		currentRadioButton.setSelected(true);
		currentRadioButton.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_TARGET_CURRENT"));

		targetGroup.add(collectionRadioButton);
		collectionRadioButton.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_TARGET_COLLECTION"));
		// Only the collection and files buttons get change listeners. Selecting "current"
		// deselects whichever of them was selected, which fires its change event, so the select
		// button is still updated.
		collectionRadioButton.addChangeListener(formListener);

		targetGroup.add(filesRadioButton);
		filesRadioButton.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_TARGET_FILES"));
		filesRadioButton.addChangeListener(formListener);

		selectFilesButton.setText(Utilities.getString("alromex/text/WizardText",
				"PRINTWIZARD_TARGET_FILES_SELECT"));
		// The select button stays disabled until the files option is selected.
		selectFilesButton.setEnabled(false);
		selectFilesButton.addActionListener(formListener);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.add(layout
								.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup()
										.add(24, 24, 24)
										.add(jTextArea1, GroupLayout.PREFERRED_SIZE, 286,
												GroupLayout.PREFERRED_SIZE))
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
																.createParallelGroup(
																		GroupLayout.LEADING)
																.add(currentRadioButton)
																.add(collectionRadioButton)
																.add(layout
																		.createSequentialGroup()
																		.add(filesRadioButton)
																		.add(18, 18, 18)
																		.add(selectFilesButton))))))
								.add(layout.createSequentialGroup().addContainerGap().add(jLabel2)))
						.addContainerGap(55, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(jLabel2)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jTextArea1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(jLabel1)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(currentRadioButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(collectionRadioButton)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(layout.createParallelGroup(GroupLayout.BASELINE)
								.add(filesRadioButton).add(selectFilesButton))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
	}

	private class FormListener implements ActionListener, ChangeListener {
		FormListener() {}

		public void actionPerformed(ActionEvent evt) {
			// The select-files button is the only action source this listener is attached to.
			if (evt.getSource() == selectFilesButton) {
				PrintTargetPage.this.selectFilesButtonActionPerformed(evt);
			}
		}

		/**
		 * Both radio buttons lead to the same handler, because it re-reads the selection rather
		 * than using the event.
		 */
		public void stateChanged(ChangeEvent evt) {
			if (evt.getSource() == collectionRadioButton) {
				PrintTargetPage.this.targetTypeChanged(evt);
			} else if (evt.getSource() == filesRadioButton) {
				PrintTargetPage.this.targetTypeChanged(evt);
			}
		}
	}

	private void selectFilesButtonActionPerformed(ActionEvent evt) {
		// The chooser allows several files at once.
		JFileChooser chooser = FileOperations.createFileChooser(false);
		chooser.setMultiSelectionEnabled(true);
		// The previous pick is preselected, so reopening the chooser shows what was chosen before.
		if (selectedFiles != null) {
			chooser.setSelectedFiles(selectedFiles);
		}
		int res = chooser.showOpenDialog(this);
		// Cancelling or closing the dialog keeps the earlier selection untouched.
		if (res != JFileChooser.APPROVE_OPTION) {
			return;
		}
		selectedFiles = chooser.getSelectedFiles();
	}

	private void targetTypeChanged(ChangeEvent evt) {
		// Change events also fire for rollover and pressing, so this may run often; it simply
		// recomputes from the files button's selected state.
		selectFilesButton.setEnabled(filesRadioButton.isSelected());
	}

	private JRadioButton collectionRadioButton;
	private JRadioButton currentRadioButton;

	private JRadioButton filesRadioButton;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JTextArea jTextArea1;

	private JButton selectFilesButton;

	private ButtonGroup targetGroup;

	private File[] selectedFiles;
	/**
	 * This property name identifies the events that fireChangeEvent sends.
	 */
	public final static String PROPERTY_GUESS_AREAS = "guessAreas";

	protected void fireChangeEvent() {
		// Null as both the old and the new value ensures that the event is never suppressed as
		// unchanged.
		firePropertyChange(PROPERTY_GUESS_AREAS, null, null);
	}

	/**
	 * @param enable
	 *            enable list of all games (collection)
	 */
	public void enableCollection(final boolean enable) {
		// If the collection is disabled while selected, selection moves to the current game, so a
		// disabled option is not left chosen.
		if (enable) {
			collectionRadioButton.setEnabled(true);
		} else {
			collectionRadioButton.setEnabled(false);
			if (collectionRadioButton.isSelected()) {
				currentRadioButton.setSelected(true);
			}
		}
	}

	/**
	 * @return true if current game is selected
	 */
	public boolean isCurrentSelected() {
		return currentRadioButton.isSelected();
	}

	/**
	 * @param currentSelected
	 *            select current game
	 */
	public void setCurrentSelected(final boolean currentSelected) {
		currentRadioButton.setSelected(currentSelected);
	}

	/**
	 * @return true if collection is selected
	 */
	public boolean isCollectionSelected() {
		return collectionRadioButton.isSelected();
	}

	/**
	 * @param collectionSelected
	 *            select collection
	 */
	public void setCollectionSelected(final boolean collectionSelected) {
		collectionRadioButton.setSelected(collectionSelected);
	}

	/**
	 * @return true if files are selected
	 */
	public boolean isFilesSelected() {
		return filesRadioButton.isSelected();
	}

	/**
	 * @param filesSelected
	 *            select files
	 */
	public void setFilesSelected(final boolean filesSelected) {
		filesRadioButton.setSelected(filesSelected);
	}

	/**
	 * Returns null when no files have been picked; otherwise it returns one path per file, in the
	 * order the chooser gave them.
	 */
	public String[] getFileNames() {
		String[] files = null;
		if (selectedFiles != null) {
			files = new String[selectedFiles.length];
			for (int ct = 0; ct < files.length; ct++) {
				files[ct] = selectedFiles[ct].getPath();
			}
		}
		return files;
	}

	/**
	 * Null clears the pick. Each name is wrapped as a File without checking whether it exists, and
	 * these become the chooser's preselection next time.
	 */
	public void setFileNames(final String[] files) {
		if (files == null) {
			selectedFiles = null;
		} else {
			selectedFiles = new File[files.length];
			for (int ct = 0; ct < files.length; ct++) {
				selectedFiles[ct] = new File(files[ct]);
			}
		}
	}

}

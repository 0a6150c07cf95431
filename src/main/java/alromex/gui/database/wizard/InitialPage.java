/*
 * Builds the first wizard page: four radio buttons in one group that choose create, modify,
 * rebuild or delete, above a DatabaseStatus panel for the current database. A click on any of them
 * fires the property userSelections, and listeners then read the is getters again to learn the
 * choice. The wizard can preset the first three choices and can enable or disable each of the
 * four; updateCurrentStat passes a folder on to the status panel.
 */
package alromex.gui.database.wizard;

import alromex.gui.Utilities;
import alromex.gui.database.DatabaseStatus;
import alromex.gui.editor.BaseWizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * First page of the database wizard: choose to create, modify, rebuild or
 * delete the database; shows the current database.
 */
public class InitialPage extends BaseWizardPage implements ActionListener {

	/** Property fired when the user changes the choice. */
	public static final String PROPERTY_USER_SELECTIONS = "userSelections";

	/** Creates new form InitialPage */
	public InitialPage() {
		initComponents();
	}

	private void initComponents() {
		createButton = new JRadioButton(Utilities.getString("alromex/text/WizardText", "DBCREATE_CREATE"));
		modifyButton = new JRadioButton(Utilities.getString("alromex/text/WizardText", "DBCREATE_MODIFY"));
		rebuildButton = new JRadioButton(Utilities.getString("alromex/text/WizardText", "DBCREATE_REBUILD"));
		deleteButton = new JRadioButton(Utilities.getString("alromex/text/WizardText", "DBCREATE_DELETE"));
		statusPanel = new DatabaseStatus();

		setHeaderText(Utilities.getString("alromex/text/WizardText", "DBCREATE_INITIAL_HEAD"));
		JPanel choices = new JPanel(new GridLayout(0, 1));
		ButtonGroup group = new ButtonGroup();
		// The array order is the top to bottom order; each button joins the group, so at most one
		// is selected, and each reports its clicks to actionPerformed.
		JRadioButton[] all = { createButton, modifyButton, rebuildButton, deleteButton };
		for (int ct = 0; ct < all.length; ct++) {
			group.add(all[ct]);
			choices.add(all[ct]);
			all[ct].addActionListener(this);
		}
		statusPanel.setBorder(BorderFactory.createTitledBorder(Utilities.getString("alromex/text/EditText",
				"DBSETUP_CURRENT_DB")));
		JPanel top = new JPanel(new BorderLayout(0, 12));
		top.add(choices, BorderLayout.NORTH);
		top.add(statusPanel, BorderLayout.CENTER);
		setLayout(new BorderLayout());
		add(top, BorderLayout.NORTH);
	}

	public void actionPerformed(ActionEvent e) {
		// Old and new are both null, and property change support fires even so, because it skips
		// only equal values that are not null; so every click reaches the listeners.
		firePropertyChange(PROPERTY_USER_SELECTIONS, null, null);
	}

	/**
	 * Show the state of the current database.
	 * @param dbPath folder of the database
	 */
	public void updateCurrentStat(String dbPath) {
		statusPanel.updateStatus(dbPath);
	}

	/**
	 * No button starts selected, so all four getters give false until the user chooses or a setter
	 * presets a choice.
	 */
	public boolean isCreateDatabase() {
		return createButton.isSelected();
	}

	public boolean isModifyDatabase() {
		return modifyButton.isSelected();
	}

	public boolean isRebuildDatabase() {
		return rebuildButton.isSelected();
	}

	public boolean isDeleteDatabase() {
		return deleteButton.isSelected();
	}

	/**
	 * Selecting a button clears the others through the group, and setSelected fires no action
	 * event, so a preset sends no userSelections notice.
	 */
	public void setCreateDatabase(boolean b) {
		createButton.setSelected(b);
	}

	public void setModifyDatabase(boolean b) {
		modifyButton.setSelected(b);
	}

	public void setRebuildDatabase(boolean b) {
		rebuildButton.setSelected(b);
	}

	/**
	 * Disabling a button leaves its selection as it is.
	 */
	public void setEnableCreate(boolean b) {
		createButton.setEnabled(b);
	}

	public void setEnableModify(boolean b) {
		modifyButton.setEnabled(b);
	}

	public void setEnableRebuild(boolean b) {
		rebuildButton.setEnabled(b);
	}

	public void setEnableDelete(boolean b) {
		deleteButton.setEnabled(b);
	}

	private JRadioButton createButton;
	private JRadioButton modifyButton;
	private JRadioButton rebuildButton;
	private JRadioButton deleteButton;
	private DatabaseStatus statusPanel;
}

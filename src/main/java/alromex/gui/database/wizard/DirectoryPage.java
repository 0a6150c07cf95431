/*
 * Builds a wizard page where the user types the database folder or picks it with a Browse button.
 * The button opens a directory chooser preset to the current text, and an approved choice replaces
 * that text. getDatabasePath reads the field trimmed, so a typed path and a chosen path reach the
 * wizard the same way.
 */
package alromex.gui.database.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page of the database wizard: choose the folder of the database.
 */
public class DirectoryPage extends BaseWizardPage implements ActionListener {

	/** Creates new form DirectoryPage */
	public DirectoryPage() {
		initComponents();
	}

	private void initComponents() {
		pathField = new JTextField(30);
		browseButton = new JButton(Utilities.getString("alromex/text/WizardText", "DBCREATE_DIR_BROWSE"));
		browseButton.addActionListener(this);

		setHeaderText(Utilities.getString("alromex/text/WizardText", "DBCREATE_DIR_HEAD"));
		JPanel row = new JPanel(new BorderLayout(6, 0));
		row.add(pathField, BorderLayout.CENTER);
		row.add(browseButton, BorderLayout.EAST);
		JPanel top = new JPanel(new BorderLayout(0, 6));
		top.add(new JLabel(Utilities.getString("alromex/text/WizardText", "DBCREATE_DIR_INFO")), BorderLayout.NORTH);
		top.add(row, BorderLayout.CENTER);
		setLayout(new BorderLayout());
		add(top, BorderLayout.NORTH);
	}

	/** Choose the folder with a file chooser. */
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Presetting the chooser with the field's path makes it open at the folder typed so far.
		chooser.setSelectedFile(new File(getDatabasePath()));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Cancel in the chooser leaves the field as it was.
			setDatabasePath(chooser.getSelectedFile().getPath());
		}
	}

	/** @return the folder of the database */
	public String getDatabasePath() {
		// Spaces typed around the path are dropped here; the field itself keeps them.
		return pathField.getText().trim();
	}

	/** @param path the folder of the database */
	public void setDatabasePath(String path) {
		pathField.setText(path);
	}

	private JTextField pathField;
	private JButton browseButton;
}

package alromex.gui.database.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import java.awt.BorderLayout;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Last page of the database wizard when the database could not be changed.
 */
public class ErrorPage extends BaseWizardPage {

	/** Creates new form ErrorPage */
	public ErrorPage() {
		setHeaderText(Utilities.getString("alromex/text/WizardText", "DBCREATE_ERROR_HEAD"));
		JTextArea info = new JTextArea(Utilities.getString("alromex/text/WizardText", "DBCREATE_ERROR_INFO"));
		info.setEditable(false);
		info.setLineWrap(true);
		info.setWrapStyleWord(true);
		info.setBackground(UIManager.getColor("Panel.background"));
		setLayout(new BorderLayout());
		add(info, BorderLayout.CENTER);
	}
}

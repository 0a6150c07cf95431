package alromex.gui.database.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import java.awt.BorderLayout;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Last page of the database wizard when the database is deleted.
 */
public class DeletedPage extends BaseWizardPage {

	/** Creates new form DeletedPage */
	public DeletedPage() {
		setHeaderText(Utilities.getString("alromex/text/WizardText", "DBCREATE_DELETED_HEAD"));
		JTextArea info = new JTextArea(Utilities.getString("alromex/text/WizardText", "DBCREATE_DELETED_INFO"));
		info.setEditable(false);
		info.setLineWrap(true);
		info.setWrapStyleWord(true);
		info.setBackground(UIManager.getColor("Panel.background"));
		setLayout(new BorderLayout());
		add(info, BorderLayout.CENTER);
	}
}

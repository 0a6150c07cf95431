package alromex.gui.database.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

/**
 * Last page of the database wizard when the database is created or changed.
 */
public class CreatedPage extends BaseWizardPage {

	/** Creates new form CreatedPage */
	public CreatedPage() {
		setInfoText(Utilities.getString("alromex/text/WizardText", "DBCREATE_CREATED_HEAD"),
				Utilities.getString("alromex/text/WizardText", "DBCREATE_CREATED_INFO"));
	}
}

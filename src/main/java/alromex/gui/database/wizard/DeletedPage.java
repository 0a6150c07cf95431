package alromex.gui.database.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

/**
 * Last page of the database wizard when the database is deleted.
 */
public class DeletedPage extends BaseWizardPage {

	/** Creates new form DeletedPage */
	public DeletedPage() {
		setInfoText(Utilities.getString("alromex/text/WizardText", "DBCREATE_DELETED_HEAD"),
				Utilities.getString("alromex/text/WizardText", "DBCREATE_DELETED_INFO"));
	}
}

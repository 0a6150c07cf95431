package alromex.gui.database.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

/**
 * Last page of the database wizard when the database could not be changed.
 */
public class ErrorPage extends BaseWizardPage {

	/** Creates new form ErrorPage */
	public ErrorPage() {
		setInfoText(Utilities.getString("alromex/text/WizardText", "DBCREATE_ERROR_HEAD"),
				Utilities.getString("alromex/text/WizardText", "DBCREATE_ERROR_INFO"));
	}
}

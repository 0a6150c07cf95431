package alromex.gui.print.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

/**
 * Last page of the print wizard: Finish puts the diagrams shown in the preview into the games.
 */
public class PrintLastPage extends BaseWizardPage {

    /** Creates the page. */
    public PrintLastPage() {
        setInfoText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_LAST_PAGE"),
                Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_LAST_TEXT"));
    }
}

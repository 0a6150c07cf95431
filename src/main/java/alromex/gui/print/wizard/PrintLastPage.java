package alromex.gui.print.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Last page of the print wizard: Finish puts the diagrams shown in the preview into the games.
 */
public class PrintLastPage extends BaseWizardPage {

    /** Creates the page. */
    public PrintLastPage() {
        setHeaderText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_LAST_PAGE"));
        JTextArea text = new JTextArea(Utilities.getString("alromex/text/WizardText",
                "PRINTWIZARD_LAST_TEXT"));
        text.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        text.setEditable(false);
        text.setFont(getFont());
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        setLayout(new BorderLayout());
        add(text, BorderLayout.NORTH);
    }
}

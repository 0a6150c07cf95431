/*
 * Swing panel that edits the single graphic-references option of a LatexConfiguration through one
 * checkbox. putNewValue copies the configuration's flag into the checkbox, and applyToValue writes
 * the checkbox state back into the configuration it is given. Both work on components built once
 * in the constructor.
 */
package alromex.export.latex;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 *  Latex panel for export layout dialog.
 */
public class LatexGenerationPanel extends JPanel  implements BaseDialogContent {

    private javax.swing.JCheckBox graphicReferencesCheckBox;
    private javax.swing.ButtonGroup inlinebuttonGroup;

    public LatexGenerationPanel() {
        // Builds the components first, because putNewValue and applyToValue dereference the
        // checkbox.
        initComponents();
    }

    private void initComponents() {
        inlinebuttonGroup = new javax.swing.ButtonGroup();

        graphicReferencesCheckBox = new javax.swing.JCheckBox();

        graphicReferencesCheckBox.setText(Utilities.getString("alromex/text/FormatText", "OPTIONS_GRAPHIC_COMMENT"));
        // An empty border and zero margin let the checkbox sit flush against the layout's
        // container gap.
        graphicReferencesCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        graphicReferencesCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));


        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Both axes use the same sequence: a standard gap, the checkbox, then a gap that can grow
        // to Short.MAX_VALUE. This pins the checkbox to the top-left corner when the panel is
        // enlarged.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(graphicReferencesCheckBox)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(graphicReferencesCheckBox)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Set LaTeX configuration from this panel.
     */
    public Object applyToValue(Object val) {
        // The argument must be a LatexConfiguration, or the cast throws ClassCastException. The
        // same object is changed in place and returned.
        LatexConfiguration ac = (LatexConfiguration)val;
        ac.setGraphicReferences(graphicReferencesCheckBox.isSelected());
        return val;
    }

    /**
     * Get help topic id for this dialog.
     */
    public String getDialogHelpID() {
        return "export.html.options";
    }

    /**
     * Get caption for option dialog.
     */
    public String getDialogTitle() {
        return Utilities.getString("alromex/text/FormatText", "LATEX_OPTIONS_CAP");
    }

    /**
     * Set this panel new value. Must be called when selected default
     * changes. Old values are discarded.
     * @param val New value.
     */
    public void putNewValue(Object val) {
        // The same cast rule applies; the checkbox only reflects the stored flag and does not
        // change it.
        LatexConfiguration ac = (LatexConfiguration)val;
        graphicReferencesCheckBox.setSelected(ac.isGraphicReferences());
    }

    /**
     * Nothing to reset.
     */
    public void resetValue() {
    }

}

/*
 * Presents the print wizard page that asks whether to guess the printed board area, separately for
 * game diagrams and for variation diagrams. Each of these two choices also has a "keep area" check
 * box. initComponents builds the page, and one FormListener sends every check box action to a
 * handler that fires a PROPERTY_GUESS_AREAS change event with no values. The wizard reads and sets
 * the choices through the accessors. enableGuessGame and enableGuessVariation switch each guess
 * box together with its keep box.
 */
package alromex.gui.print.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Wizard page used to ask about guessing of the printed areas.
 */
public class PrintAreaPage extends BaseWizardPage {

    /**
     * Property name used for every change event on this page; the event carries null old and new
     * values, so listeners re-read the four check boxes through the getters.
     */
    public static final String PROPERTY_GUESS_AREAS = "guessAreas";
    // Variables declaration - do not modify                     
    private JCheckBox guessGameCheckBox;
    private JCheckBox guessVariationCheckBox;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextArea jTextArea1;
    private JCheckBox keepGameAreaCheckBox;
    private JCheckBox keepVariationAreaCheckBox;

    // End of variables declaration                   
    public PrintAreaPage() {
        initComponents();
    }

    /**
     * Builds the heading, the intro text, the diagram label and four check boxes, attaches the
     * shared listener to each check box, then lays them out.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel2 = new JLabel();
        jTextArea1 = new JTextArea();
        jLabel1 = new JLabel();
        guessGameCheckBox = new JCheckBox();
        keepGameAreaCheckBox = new JCheckBox();
        guessVariationCheckBox = new JCheckBox();
        keepVariationAreaCheckBox = new JCheckBox();

        FormListener formListener = new FormListener();

        setHeaderText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_AREA_PAGE"));

        jLabel2.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_HEADING"));

        // Makes the text area read like a label: it uses the panel background, cannot be edited,
        // and wraps at word boundaries. The 120 by 60 preferred size still sets its height, but
        // the horizontal layout fixes its width at 300 pixels.
        jTextArea1.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setFont(getFont());
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(4);
        jTextArea1.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_INTRO_TEXT"));
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setPreferredSize(new Dimension(120, 60));

        jLabel1.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_DIAG_AREA"));

        guessGameCheckBox.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_GUESS_GAME_AREA"));
        guessGameCheckBox.addActionListener(formListener);

        // This label is a literal string, as is the one for keepVariationAreaCheckBox, while every
        // other text on the page goes through Utilities.getString.
        keepGameAreaCheckBox.setText("Use same area for all diagrams");
        keepGameAreaCheckBox.addActionListener(formListener);

        // This is the only check box that starts selected, so before any change getGuessVariation
        // returns true and the other three getters return false.
        guessVariationCheckBox.setSelected(true);
        guessVariationCheckBox.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_GUESS_VAR_AREA"));
        guessVariationCheckBox.addActionListener(formListener);

        keepVariationAreaCheckBox.setText("Use same area in variation");
        keepVariationAreaCheckBox.addActionListener(formListener);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the heading and the diagram label sit at the container gap and the text
        // area is indented 24 pixels. The guess boxes are indented 12 pixels, and each keep box is
        // indented a further 21 pixels so it appears to belong to the guess box above it.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(jLabel2)).add(layout.createSequentialGroup().add(24, 24, 24).add(jTextArea1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 300, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel1).add(layout.createSequentialGroup().add(12, 12, 12).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(guessGameCheckBox).add(guessVariationCheckBox).add(layout.createSequentialGroup().add(21, 21, 21).add(keepGameAreaCheckBox)).add(layout.createSequentialGroup().add(21, 21, 21).add(keepVariationAreaCheckBox)))))));
        // Vertically, everything is stacked in order, with a fixed 4-pixel gap before
        // guessVariationCheckBox. The trailing container gap takes up any extra height, so the
        // content stays at the top.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(jLabel2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jTextArea1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(guessGameCheckBox).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(keepGameAreaCheckBox).add(4, 4, 4).add(guessVariationCheckBox).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(keepVariationAreaCheckBox).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }//GEN-END:initComponents
    // Code for dispatching events from components to event handlers.

    private class FormListener implements java.awt.event.ActionListener {

        FormListener() {
        }

        /**
         * Dispatches by the identity of the event source, and any other source is ignored; every
         * branch ends up in fireChangeEvent.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == guessGameCheckBox) {
                PrintAreaPage.this.guessGameCheckBoxActionPerformed(evt);
            } else if (evt.getSource() == guessVariationCheckBox) {
                PrintAreaPage.this.guessVariationCheckBoxActionPerformed(evt);
            } else if (evt.getSource() == keepGameAreaCheckBox) {
                PrintAreaPage.this.keepGameAreaCheckBoxActionPerformed(evt);
            } else if (evt.getSource() == keepVariationAreaCheckBox) {
                PrintAreaPage.this.keepVariationAreaCheckBoxActionPerformed(evt);
            }
        }
    }

    private void guessVariationCheckBoxActionPerformed(ActionEvent evt) {
        fireChangeEvent();
    }

    private void guessGameCheckBoxActionPerformed(ActionEvent evt) {
        fireChangeEvent();
    }

    private void keepGameAreaCheckBoxActionPerformed(ActionEvent evt) {
        fireChangeEvent();
    }

    private void keepVariationAreaCheckBoxActionPerformed(ActionEvent evt) {
        fireChangeEvent();
    }

    /**
     * Component.firePropertyChange skips an event only when both values are non-null and equal, so
     * null and null always reaches any registered listeners.
     */
    protected void fireChangeEvent() {
        firePropertyChange(PROPERTY_GUESS_AREAS, null, null);
    }

    public boolean getGuessVariation() {
        return guessVariationCheckBox.isSelected();
    }

    public boolean getGuessGame() {
        return guessGameCheckBox.isSelected();
    }

    /**
     * Calling setSelected fires no ActionEvent, so this setter and the other setters change the
     * check box without firing PROPERTY_GUESS_AREAS.
     */
    public void setGuessVariation(boolean guess) {
        guessVariationCheckBox.setSelected(guess);
    }

    public void setGuessGame(boolean guess) {
        guessGameCheckBox.setSelected(guess);
    }

    /**
     * Enables or disables the variation guess box and its keep box together; their selections stay
     * as they were, so the getters still report them while they are disabled.
     */
    public void enableGuessVariation(boolean enable) {
        guessVariationCheckBox.setEnabled(enable);
        keepVariationAreaCheckBox.setEnabled(enable);
    }

    public void enableGuessGame(boolean enable) {
        guessGameCheckBox.setEnabled(enable);
        keepGameAreaCheckBox.setEnabled(enable);
    }

    public boolean isKeepGameArea() {
        return keepGameAreaCheckBox.isSelected();
    }

    public void setKeepGameArea(boolean keepGameArea) {
        keepGameAreaCheckBox.setSelected(keepGameArea);
    }

    public boolean isKeepVariationArea() {
        return keepVariationAreaCheckBox.isSelected();
    }

    public void setKeepVariationArea(boolean keepVariationArea) {
        keepVariationAreaCheckBox.setSelected(keepVariationArea);
    }
}

/*
 * Presents the print wizard page for diagram titles and move ranges, with one group of options for
 * game diagrams and one for variation diagrams. initComponents builds each group as a title check
 * box, a title text field and range check boxes, and one FormListener routes all their actions
 * back into the page. Each user action ends in a PROPERTY_DIAGRAM_SETTINGS change event that
 * carries no values, so listeners read the current choices through the is/get accessors. Ticking
 * or unticking a title check box also enables or disables its title field, and the two enable
 * methods apply the same rule while switching a whole group.
 */
package alromex.gui.print.wizard;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardPage;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Wizard page used to ask about diagram titles and move ranges for game and variation diagrams.
 */
public class PrintDiagramSettingPage extends BaseWizardPage {

    /**
     * Property name used for every change event on this page; the old and new values are always
     * null, so the name alone tells listeners that some setting changed.
     */
    public static final String PROPERTY_DIAGRAM_SETTINGS = "userSelections";
    // Variables declaration - do not modify                     
    private JCheckBox addGameTitleBox;
    private JCheckBox addVariationTitleBox;
    private JCheckBox gameRangeBox;
    private JTextField gameTitleField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JCheckBox variationFrom1Box;
    private JCheckBox variationRangeBox;
    private JTextField variationTitleField;

    // End of variables declaration                   
    public PrintDiagramSettingPage() {
        initComponents();
    }

    /**
     * Creates the eleven components, gives them their text and starting state, and attaches the
     * shared listener to each check box and text field before building the layout.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new JLabel();
        addGameTitleBox = new JCheckBox();
        jLabel2 = new JLabel();
        gameTitleField = new JTextField();
        gameRangeBox = new JCheckBox();
        jLabel3 = new JLabel();
        addVariationTitleBox = new JCheckBox();
        jLabel4 = new JLabel();
        variationTitleField = new JTextField();
        variationRangeBox = new JCheckBox();
        variationFrom1Box = new JCheckBox();

        FormListener formListener = new FormListener();

        setHeaderText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_DIAGRAM_PAGE"));

        jLabel1.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_GAME_DIAGRAM_LABEL"));

        // The starting state turns on both title boxes and the game range box, and leaves the
        // variation range and start-from-1 boxes off; both title fields start enabled to match.
        addGameTitleBox.setSelected(true);
        addGameTitleBox.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_ADD_DIAGRAM_TITLE"));
        // An empty border and zero margin remove the default padding around the check box, so it
        // lines up with the indented title row below it.
        addGameTitleBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        addGameTitleBox.setMargin(new Insets(0, 0, 0, 0));
        addGameTitleBox.addActionListener(formListener);

        jLabel2.setLabelFor(gameTitleField);
        jLabel2.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_DIAGRAM_TITLE"));

        gameTitleField.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_TITLE_DEFAULT"));
        // A text field sends an ActionEvent only when Enter is pressed, so typing a title without
        // pressing Enter fires no change event; getGameTitle still returns the typed text.
        gameTitleField.addActionListener(formListener);

        gameRangeBox.setSelected(true);
        gameRangeBox.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_SHOW_MOVE_RANGE"));
        gameRangeBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        gameRangeBox.setMargin(new Insets(0, 0, 0, 0));
        gameRangeBox.addActionListener(formListener);

        jLabel3.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_VARIATION_DIAGRAM_SETTINGS"));

        addVariationTitleBox.setSelected(true);
        addVariationTitleBox.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_VARIATION_ADD_DIAGRAM_TITLE"));
        addVariationTitleBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        addVariationTitleBox.setMargin(new Insets(0, 0, 0, 0));
        addVariationTitleBox.addActionListener(formListener);

        jLabel4.setLabelFor(variationTitleField);
        jLabel4.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_VARIATION_TITLE"));

        variationTitleField.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_VARIATION_TITLE_DEFAULT"));
        variationTitleField.addActionListener(formListener);

        variationRangeBox.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_VARIATION_ADD_MOVE_RANGE"));
        variationRangeBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        variationRangeBox.setMargin(new Insets(0, 0, 0, 0));
        variationRangeBox.addActionListener(formListener);

        variationFrom1Box.setText(Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_VARIATION_START_FROM_1"));
        variationFrom1Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        variationFrom1Box.setMargin(new Insets(0, 0, 0, 0));
        variationFrom1Box.addActionListener(formListener);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the two section labels sit at the container gap, and their check boxes are
        // indented 12 pixels. Each title label is indented a further 17 pixels and followed by a
        // title field fixed at 184 pixels wide.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel1).add(layout.createSequentialGroup().add(12, 12, 12).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(17, 17, 17).add(jLabel2).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(gameTitleField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 184, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(addGameTitleBox).add(gameRangeBox))).add(jLabel3).add(layout.createSequentialGroup().add(12, 12, 12).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(17, 17, 17).add(jLabel4).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(variationTitleField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 184, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(addVariationTitleBox).add(variationRangeBox).add(variationFrom1Box)))).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertically, the game group is stacked first, then an 18-pixel gap, then the variation
        // group. Each title label shares a baseline row with its field, and the trailing container
        // gap takes up any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(jLabel1).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(addGameTitleBox).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel2).add(gameTitleField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(gameRangeBox).add(18, 18, 18).add(jLabel3).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(addVariationTitleBox).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel4).add(variationTitleField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(variationRangeBox).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(variationFrom1Box).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }//GEN-END:initComponents
    // Code for dispatching events from components to event handlers.

    private class FormListener implements java.awt.event.ActionListener {

        FormListener() {
        }

        /**
         * Dispatches by comparing the event source with each field; the two title check boxes get
         * handlers that also update their text fields, the other five sources only fire the change
         * event, and any other source is ignored.
         */
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == addGameTitleBox) {
                PrintDiagramSettingPage.this.addGameTitleBoxActionPerformed(evt);
            } else if (evt.getSource() == gameTitleField) {
                PrintDiagramSettingPage.this.fireChangeEvent(evt);
            } else if (evt.getSource() == gameRangeBox) {
                PrintDiagramSettingPage.this.fireChangeEvent(evt);
            } else if (evt.getSource() == addVariationTitleBox) {
                PrintDiagramSettingPage.this.addVariationTitleBoxActionPerformed(evt);
            } else if (evt.getSource() == variationTitleField) {
                PrintDiagramSettingPage.this.fireChangeEvent(evt);
            } else if (evt.getSource() == variationRangeBox) {
                PrintDiagramSettingPage.this.fireChangeEvent(evt);
            } else if (evt.getSource() == variationFrom1Box) {
                PrintDiagramSettingPage.this.fireChangeEvent(evt);
            }
        }
    }

    /**
     * Keeps the game title field editable only while a title is requested, and then notifies
     * listeners; unticking leaves the typed text in place.
     */
    private void addGameTitleBoxActionPerformed(ActionEvent evt) {
        gameTitleField.setEnabled(addGameTitleBox.isSelected());
        fireChangeEvent();
    }

    private void addVariationTitleBoxActionPerformed(ActionEvent evt) {
        variationTitleField.setEnabled(addVariationTitleBox.isSelected());
        fireChangeEvent();
    }

    /**
     * Adapter with the ActionEvent signature so the listener can forward events; the event itself
     * is not used.
     */
    private void fireChangeEvent(ActionEvent evt) {
        fireChangeEvent();
    }

    /**
     * Component.firePropertyChange skips an event only when both values are non-null and equal, so
     * null and null always reaches any registered listeners.
     */
    protected void fireChangeEvent() {
        firePropertyChange(PROPERTY_DIAGRAM_SETTINGS, null, null);
    }

    public boolean isAddGameTitle() {
        return addGameTitleBox.isSelected();
    }

    public String getGameTitle() {
        return gameTitleField.getText();
    }

    public boolean isGameRange() {
        return gameRangeBox.isSelected();
    }

    public boolean isAddVariationTitle() {
        return addVariationTitleBox.isSelected();
    }

    public String getVariationTitle() {
        return variationTitleField.getText();
    }

    public boolean isVariationRange() {
        return variationRangeBox.isSelected();
    }

    public boolean isVariationFrom1() {
        return variationFrom1Box.isSelected();
    }

    /**
     * Only changes the selection; it neither fires an ActionEvent nor changes whether
     * gameTitleField is enabled, so the field may stay enabled while the box is unticked until
     * enableGameSettings or a user click runs.
     */
    public void setAddGameTitle(boolean add) {
        addGameTitleBox.setSelected(add);
    }

    public void setGameTitle(String txt) {
        gameTitleField.setText(txt);
    }

    public void setGameRange(boolean range) {
        gameRangeBox.setSelected(range);
    }

    /**
     * Like setAddGameTitle, it changes only the selection, so variationTitleField keeps its
     * current enabled state and no change event is fired.
     */
    public void setAddVariationTitle(boolean add) {
        addVariationTitleBox.setSelected(add);
    }

    public void setVariationTitle(String txt) {
        variationTitleField.setText(txt);
    }

    public void setVariationRange(boolean range) {
        variationRangeBox.setSelected(range);
    }

    public void setVariationFrom1(boolean from1) {
        variationFrom1Box.setSelected(from1);
    }

    /**
     * Enables or disables the whole game group. The title field is enabled only if the group is
     * enabled and a title is requested, for example enable true with the title box unticked leaves
     * the field disabled.
     */
    public void enableGameSettings(boolean enable) {
        addGameTitleBox.setEnabled(enable);
        gameTitleField.setEnabled(enable && addGameTitleBox.isSelected());
        gameRangeBox.setEnabled(enable);
    }

    /**
     * Enables or disables the whole variation group, including the start-from-1 box. The title
     * field follows the same rule as in enableGameSettings: it needs both enable and a ticked
     * title box.
     */
    public void enableVariationSettings(boolean enable) {
        addVariationTitleBox.setEnabled(enable);
        variationTitleField.setEnabled(enable && addVariationTitleBox.isSelected());
        variationRangeBox.setEnabled(enable);
        variationFrom1Box.setEnabled(enable);
    }
}

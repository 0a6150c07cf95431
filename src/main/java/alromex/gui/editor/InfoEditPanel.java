/*
 * Edits the text properties of the game information family in one label-and-field pair per
 * property id, with fields[i] always belonging to ids[i]. The GC id gets a wrapped text area and
 * is read from and written to the long values map, while every other id uses a text field and the
 * text values map. putNewValue keeps the ValueInfo and calls resetValue to fill the fields from
 * it. applyToValue writes the fields into a given ValueInfo and drops properties whose field is
 * blank.
 */
package alromex.gui.editor;

import alromex.gui.Utilities;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.ValueInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * The property editor of the game information: a field for each text of
 * the family, the game comment (GC) in a text area.
 *
 * @see BaseDialog
 */
public class InfoEditPanel extends JPanel implements BaseDialogContent {
    private List<String> ids = FamilyInfo.getFamilyInfo().getPropertyIds();
    private JTextComponent[] fields = new JTextComponent[ids.size()];
    private ValueInfo value;

    /** Creates the editor. */
    public InfoEditPanel() {
        initComponents();
    }

    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        setLayout(new GridBagLayout());
        for (int ct = 0; ct < ids.size(); ct++) {
            boolean isLong = ids.get(ct).equals("GC");
            // Short fields sit two per row: an even index goes to column 0 and an odd one to
            // column 2, on row ct/2. For example, ct=3 gives column 2 on row 1.
            int col = isLong ? 0 : (ct % 2) * 2;
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = col;
            gridBagConstraints.gridy = ct / 2;
            gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
            gridBagConstraints.insets = new Insets(4, 8, 0, 4);
            add(new JLabel(Utilities.getSgfString("PROPERTY_" + ids.get(ct)) + ":"), gridBagConstraints);

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = col + 1;
            gridBagConstraints.gridy = ct / 2;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.insets = new Insets(4, 0, 0, 8);
            // The GC area spans three columns and has weighty, so it takes the full width and any
            // spare height.
            if (isLong) {
                gridBagConstraints.gridwidth = 3;
                gridBagConstraints.weighty = 1.0;
                fields[ct] = new JTextArea(5, 40);
                ((JTextArea)fields[ct]).setLineWrap(true);
                add(new JScrollPane(fields[ct]), gridBagConstraints);
            } else {
                fields[ct] = new JTextField(16);
                add(fields[ct], gridBagConstraints);
            }
        }
    }

    /**
     * The same map is used for reading and for writing, so a GC text never lands among the short
     * texts.
     */
    private Map<String, String> getMap(ValueInfo v, String id) {
        return id.equals("GC") ? v.getLongValues() : v.getTextValues();
    }

    /** Shows the texts of a ValueInfo. */
    public void putNewValue(Object val) {
        value = (ValueInfo)val;
        resetValue();
    }

    /** Puts the texts into the ValueInfo given; empty fields remove their property. */
    public Object applyToValue(Object val) {
        ValueInfo v = (ValueInfo)val;
        for (int ct = 0; ct < ids.size(); ct++) {
            String text = fields[ct].getText();
            // A field that holds only whitespace counts as empty and removes the property. Text
            // fields are stored trimmed, but the text area keeps its text as typed.
            if (text.trim().length() == 0)
                getMap(v, ids.get(ct)).remove(ids.get(ct));
            else
                getMap(v, ids.get(ct)).put(ids.get(ct), fields[ct] instanceof JTextArea ? text : text.trim());
        }
        return v;
    }

    public void resetValue() {
        for (int ct = 0; ct < ids.size(); ct++) {
            // Before any putNewValue the value is null, so every field is cleared, and an id
            // missing from its map also shows as an empty field.
            String text = (value != null) ? getMap(value, ids.get(ct)).get(ids.get(ct)) : null;
            fields[ct].setText(text != null ? text : "");
        }
    }

    public String getDialogHelpID() {
        return null;
    }

    public String getDialogTitle() {
        return EditUtil.getString("GAMEINFO_EDIT_TITLE");
    }
}

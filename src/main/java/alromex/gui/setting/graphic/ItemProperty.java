/*
 * A property sheet for one settings set: a row per setting with an editor fitting its value
 * (check box, number field, colour or font button). An edit is written into the set at once,
 * which saves it and tells the set's listeners, so previews and views follow.
 */
package alromex.gui.setting.graphic;

import alromex.gui.Utilities;
import alromex.gui.editField.FormatField;
import alromex.gui.editor.BaseDialog;
import alromex.gui.editor.FontChooser;
import alromex.gui.setting.FontInfo;
import alromex.gui.setting.SettingSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Editor of the values of a {@link SettingSet}.
 */
@SuppressWarnings("serial")
public class ItemProperty extends javax.swing.JPanel {

    /**
     * Holds one row per editable setting, label in column 0 and editor in column 1; the scroll
     * pane around it lets a long set scroll.
     */
    private JPanel rows = new JPanel(new GridBagLayout());

    /** Creates an empty property sheet. */
    public ItemProperty() {
        setLayout(new BorderLayout());
        add(new JScrollPane(rows), BorderLayout.CENTER);
    }

    /**
     * Show the settings of a set for editing; the names are the keys TYPO_&lt;id&gt; of the
     * FormatText bundle.
     * @param set the settings, or null for none
     */
    public void setTypoSettingSet(SettingSet set) {
        // Drops the rows of the previous set first, so a call replaces the sheet instead of
        // appending to it.
        rows.removeAll();
        int y = 0;
        if (set != null) {
            for (String id : set.getSettingIds()) {
                JComponent c = createEditor(set, id);
                // A setting whose value is not a Boolean, number, Color or FontInfo gets no row,
                // and y is not advanced, so no empty row is left.
                if (c == null) continue;
                JLabel l = new JLabel(Utilities.getString("alromex/text/FormatText", "TYPO_" + id));
                l.setLabelFor(c);
                rows.add(l, constraints(0, y, GridBagConstraints.EAST, 0));
                // Only the editor column has weightx 1, so all extra width goes to the editors
                // while the labels stay right-aligned against them.
                rows.add(c, constraints(1, y++, GridBagConstraints.WEST, 1));
            }
        }
        // An empty panel with weighty 1 in the row after the last setting takes all spare height,
        // keeping the rows at the top; with a null set it is the only row.
        GridBagConstraints gc = constraints(0, y, GridBagConstraints.WEST, 0);
        gc.weighty = 1;
        rows.add(new JPanel(), gc);
        // Components were swapped on a panel that may already be shown, so the layout must be
        // redone and the panel repainted.
        rows.revalidate();
        rows.repaint();
    }

    private GridBagConstraints constraints(int x, int y, int anchor, double weightx) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = x;
        gc.gridy = y;
        gc.anchor = anchor;
        gc.weightx = weightx;
        // A gap of 4 above and on both sides of each cell, none below, so rows are spaced only by
        // their top insets.
        gc.insets = new Insets(4, 4, 0, 4);
        return gc;
    }

    /** Returns the editor of a setting, null for values not edited here. */
    private JComponent createEditor(final SettingSet set, final String id) {
        Object val = set.getSettingValue(id);
        if (val instanceof Boolean) {
            final JCheckBox cb = new JCheckBox();
            cb.setSelected(((Boolean)val).booleanValue());
            cb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Each toggle writes the new value at once; there is no separate apply step.
                    set.setSettingValue(id, Boolean.valueOf(cb.isSelected()));
                }
            });
            return cb;
        }
        // Integer and Double settings share one field type; for an Integer setting the field
        // accepts whole numbers only, but it is filled through its double value either way.
        if (val instanceof Double || val instanceof Integer) {
            final FormatField f = new FormatField();
            f.setColumns(6);
            f.setIntValueOnly(val instanceof Integer);
            f.setDoubleValue(((Number)val).doubleValue());
            // A single listener stores the value both on Enter and on focus loss.
            NumberListener l = new NumberListener(set, id, f);
            f.addActionListener(l);
            f.addFocusListener(l);
            return f;
        }
        if (val instanceof Color || val instanceof FontInfo) {
            final JButton b = new JButton();
            showValue(b, val);
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    editValue(set, id, b);
                }
            });
            return b;
        }
        return null;
    }

    private void showValue(JButton b, Object val) {
        if (val instanceof Color) {
            // A 40 by 12 image filled with the colour serves as the button's icon, as a swatch.
            BufferedImage im = new BufferedImage(40, 12, BufferedImage.TYPE_INT_RGB);
            Graphics g = im.getGraphics();
            g.setColor((Color)val);
            g.fillRect(0, 0, 40, 12);
            g.dispose();
            b.setIcon(new ImageIcon(im));
        } else {
            Font f = ((FontInfo)val).getFont();
            // The size is shown as a percentage: a font of size 0.8 gives Math.round(80.0), so the
            // label reads the font name followed by 80%.
            b.setText(f.getName() + " " + Math.round(f.getSize2D() * 100) + "%");
        }
    }

    /** Edits a colour in a colour chooser, a font in the font chooser. */
    private void editValue(SettingSet set, String id, JButton b) {
        Object val = set.getSettingValue(id);
        Object res = null;
        if (val instanceof Color) {
            // The chooser returns null when cancelled, leaving res null so nothing is stored.
            res = JColorChooser.showDialog(this, Utilities.getString("alromex/text/FormatText",
                    "TYPO_" + id), (Color)val);
        } else {
            FontInfo fi = (FontInfo)val;
            FontChooser fc = new FontChooser();
            fc.setAbsoluteSize(false);
            fc.setFontSizeVisible(true);
            BaseDialog d = new BaseDialog(JOptionPane.getFrameForComponent(this), fc, 22);
            d.setValue(fi.getFont());
            d.setVisible(true);
            Font f = (Font)d.getValue();
            // A font is taken only when the dialog returns RET_OK with a font; the new FontInfo
            // takes name, style and size from it but keeps the compression of the old value.
            if (d.getReturnStatus() == BaseDialog.RET_OK && f != null) {
                res = new FontInfo(f.getName(), f.getStyle(), f.getSize2D(), fi.getCompression());
            }
        }
        // Setting and button are updated together, and only when a new value was chosen, so a
        // cancel leaves both unchanged.
        if (res != null) {
            set.setSettingValue(id, res);
            showValue(b, res);
        }
    }

    /** Stores a number field on Enter and when it loses the focus. */
    private static class NumberListener extends FocusAdapter implements ActionListener {
        private SettingSet set;
        private String id;
        private FormatField field;

        NumberListener(SettingSet set, String id, FormatField field) {
            this.set = set;
            this.id = id;
            this.field = field;
        }

        public void actionPerformed(ActionEvent e) {
            store();
        }

        public void focusLost(FocusEvent e) {
            store();
        }

        private void store() {
            Object old = set.getSettingValue(id);
            // The type of the stored value decides the conversion, so an Integer setting stays an
            // Integer: a field holding 4 stores Integer 4 by narrowing the long to int.
            Object val = (old instanceof Integer) ? (Object)Integer.valueOf((int)field.getLongValue())
                    : (Object)Double.valueOf(field.getDoubleValue());
            // Writing only a changed value keeps a focus loss without an edit from saving and
            // notifying listeners again.
            if (!val.equals(old)) {
                set.setSettingValue(id, val);
            }
        }
    }
}

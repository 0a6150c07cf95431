package alromex.gui.editor;

import alromex.gui.GameView;
import alromex.sgf.BatchEdit;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Node;
import alromex.sgf.property.FamilyInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Opens the property editors of the editor windows.
 */
public class EditorWindowFactory {
    private static EditorWindowFactory factory;
    private Icon editIcon;

    /**
     * The factory of the program.
     * @return the factory
     */
    public static EditorWindowFactory getEditorWindowFactory() {
        if (factory == null)
            factory = new EditorWindowFactory();
        return factory;
    }

    /**
     * Opens the editor of a family value of a node in a modal dialog; OK puts
     * the edited value into the game. The game information (FamilyInfo) has
     * an editor.
     * @param gv the view of the game
     * @param node the node edited
     * @param def the family edited
     * @param val the node's value of the family, null if it has none
     */
    public void editProperty(GameView gv, Node node, FamilyDef def, FamilyValue val) {
        if (def != FamilyInfo.getFamilyInfo())
            return;
        BaseDialog d = new BaseDialog(JOptionPane.getFrameForComponent(
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()),
            new InfoEditPanel(), BaseDialog.OK_BUTTON | BaseDialog.CANCEL_BUTTON);
        d.setValue(val != null ? val.clone() : def.createValue());
        d.setVisible(true);
        if (d.getReturnStatus() != BaseDialog.RET_OK)
            return;
        FamilyValue nv = (FamilyValue)d.getValue();
        BatchEdit edit = new BatchEdit(gv.getGame());
        edit.addEditNode(node, def, nv.isEmpty() ? null : nv);
        gv.getGame().editBatch(edit);
    }

    /**
     * The icon of a family's editor: a pen.
     * @param gv the view
     * @param def the family
     * @param val the value, may be null
     * @return the icon
     */
    public Icon getEditIcon(GameView gv, FamilyDef def, FamilyValue val) {
        if (editIcon == null) {
            BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = im.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setStroke(new BasicStroke(3));
            g.setColor(new Color(40, 80, 160));
            g.drawLine(4, 12, 12, 4);
            g.setStroke(new BasicStroke(1));
            g.setColor(Color.BLACK);
            g.drawLine(1, 15, 3, 13);
            g.dispose();
            editIcon = new ImageIcon(im);
        }
        return editIcon;
    }
}

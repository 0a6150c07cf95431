package alromex.gui.editor;

import alromex.sgf.BatchEdit;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.ValueComment;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Shows the name (N) of the current node and lets the user change it;
 * Enter or leaving the field puts the new name into the game.
 */
public class NodeNamePanel extends GenericBasePanel {

    /** Creates the panel. */
    public NodeNamePanel() {
        initComponents();
    }

    private void initComponents() {
        nameField = new JTextField();

        nameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyName();
            }
        });
        nameField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                applyName();
            }
        });
        getInfoPane().add(nameField, BorderLayout.CENTER);
    }

    private String getName(Node n) {
        ValueComment c = (n != null) ? n.getValueComment() : null;
        String name = (c != null) ? c.getNodeName() : null;
        return (name != null) ? name : "";
    }

    /** Shows the name of the current node. */
    public boolean updateData() {
        boolean shown = super.updateData();
        Node n = shown ? gameView.getCurrentNode() : null;
        nameField.setEnabled(n != null);
        nameField.setText(getName(n));
        return shown;
    }

    /** Puts the edited name on the current node when it differs. */
    private void applyName() {
        Game game = (gameView != null) ? gameView.getGame() : null;
        Node n = (game != null) ? gameView.getCurrentNode() : null;
        String name = nameField.getText().trim();
        if (n == null || name.equals(getName(n)))
            return;
        ValueComment c = n.getValueComment();
        c = (ValueComment)(c != null ? c.clone() : FamilyComment.getFamilyComment().createValue());
        c.setNodeName(name.length() > 0 ? name : null);
        BatchEdit edit = new BatchEdit(game);
        edit.addEditNode(n, FamilyComment.getFamilyComment(), c.isEmpty() ? null : c);
        game.editBatch(edit);
    }

    private JTextField nameField;
}

package alromex.gui.editor;

import alromex.gui.GameView;
import alromex.sgf.BatchEdit;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.Node;
import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.ValueComment;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the name (N) of the current node and lets the user change it;
 * Enter or leaving the field puts the new name into the game.
 */
public class NodeNamePanel extends JPanel implements PropertyChangeListener, GameChangeListener {
    private GameView gameView;
    private Game game;

    /** Creates the panel. */
    public NodeNamePanel() {
        initComponents();
    }

    private void initComponents() {
        nameField = new JTextField();

        setLayout(new BorderLayout());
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
        add(nameField, BorderLayout.CENTER);
    }

    /**
     * Shows the current node of a view.
     * @param gv the view, or null
     */
    public void setGameView(GameView gv) {
        if (gameView != null)
            gameView.removePropertyChangeListener(this);
        gameView = gv;
        if (gameView != null)
            gameView.addPropertyChangeListener(this);
        setGame(gameView != null ? gameView.getGame() : null);
    }

    private void setGame(Game g) {
        if (game != null)
            game.removeGameChangeListener(this);
        game = g;
        if (game != null)
            game.addGameChangeListener(this);
        showName();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("game"))
            setGame(gameView.getGame());
        else if (evt.getPropertyName().equals("currentNode"))
            showName();
    }

    public void gameModified(GameChangeEvent evt) {
        showName();
    }

    private String getName(Node n) {
        ValueComment c = (n != null) ? n.getValueComment() : null;
        String name = (c != null) ? c.getNodeName() : null;
        return (name != null) ? name : "";
    }

    private void showName() {
        Node n = (game != null) ? gameView.getCurrentNode() : null;
        nameField.setEnabled(n != null);
        nameField.setText(getName(n));
    }

    /** Puts the edited name on the current node when it differs. */
    private void applyName() {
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

package alromex.gui.editor;

import alromex.gui.GameView;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Base of the side panels showing data of the current node of a game view.
 * Subclasses put their components into the info pane and refresh them in
 * updateData, which is called when the current node or the game changes.
 */
public class GenericBasePanel extends JPanel implements PropertyChangeListener, GameChangeListener {
    /** The view shown, null if none. */
    protected GameView gameView;
    private Game game;

    /** Creates the panel with an empty info pane. */
    public GenericBasePanel() {
        initComponents();
    }

    private void initComponents() {
        infoPane = new JPanel();

        setLayout(new BorderLayout());
        infoPane.setLayout(new BorderLayout());
        add(infoPane, BorderLayout.CENTER);
    }

    /**
     * The container of the panel's content (a BorderLayout).
     * @return the info pane
     */
    public Container getInfoPane() {
        return infoPane;
    }

    /**
     * Shows a game view and follows its changes.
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
        if (game != null) {
            game.addGameChangeListener(this);
            updateData();
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("game"))
            setGame(gameView.getGame());
        else if (evt.getPropertyName().equals("currentNode"))
            updateData();
    }

    public void gameModified(GameChangeEvent evt) {
        updateData();
    }

    /**
     * Refreshes the shown data; subclasses add their own.
     * @return true when a game is shown
     */
    public boolean updateData() {
        return game != null;
    }

    private JPanel infoPane;
}

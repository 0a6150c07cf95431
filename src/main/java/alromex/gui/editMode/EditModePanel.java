/*
 * Builds two radio buttons, play and mark, that mirror and set the edit mode of one GameView. A
 * click pushes the mode to the view, and changes of the view's editMode property pull it back into
 * the buttons, so the panel follows mode changes made elsewhere. setGameView moves the listener
 * from the old view to the new one.
 */
package alromex.gui.editMode;

import alromex.gui.GameView;
import alromex.gui.Utilities;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Chooses what the mouse does on the board of a game view: play moves, or mark an area (for a
 * position search).
 */
public class EditModePanel extends JPanel implements PropertyChangeListener, ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setGameView is called; while it is null, clicks change only the buttons.
	 */
	private GameView gameView;

	public EditModePanel() {
		initComponents();
	}

	private void initComponents() {
		playButton = new JRadioButton();
		markButton = new JRadioButton();
		ButtonGroup group = new ButtonGroup();

		setLayout(new FlowLayout(FlowLayout.LEFT));
		playButton.setText(Utilities.getString("alromex/text/EditText", "EDITMODE_PLAY"));
		playButton.setOpaque(false);
		// Play stays selected until a view supplies its mode.
		playButton.setSelected(true);
		playButton.addActionListener(this);
		group.add(playButton);
		add(playButton);
		markButton.setText(Utilities.getString("alromex/text/EditText", "EDITMODE_MARK"));
		markButton.setOpaque(false);
		markButton.addActionListener(this);
		group.add(markButton);
		add(markButton);
	}

	/** Show and set the edit mode of a game view. */
	public void setGameView(GameView v) {
		if (gameView != null)
			gameView.removePropertyChangeListener(this);
		gameView = v;
		if (v != null) {
			v.addPropertyChangeListener(this);
			updateMode();
		}
	}

	private void updateMode() {
		// Each button is set from a comparison with the view's mode; for example, MODE_MARK
		// selects mark, and the group clears play.
		markButton.setSelected(gameView.getEditMode() == GameView.MODE_MARK);
		playButton.setSelected(gameView.getEditMode() == GameView.MODE_PLAY);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// The view's other property changes are ignored.
		if (evt.getPropertyName().equals("editMode"))
			updateMode();
	}

	public void actionPerformed(ActionEvent e) {
		if (gameView != null)
			gameView.setEditMode(markButton.isSelected() ? GameView.MODE_MARK : GameView.MODE_PLAY);
	}

	private JRadioButton playButton;
	private JRadioButton markButton;
}

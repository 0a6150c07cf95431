package alromex.gui.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A player row of the status panel: stone icon, name and time left.
 */
public class PlayerInfo extends JPanel {

    /** Creates the row with empty labels. */
    public PlayerInfo() {
        initComponents();
    }

    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        iconLabel = new JLabel();
        nameLabel = new JLabel();
        timeLabel = new JLabel();

        setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 6, 2, 4);
        add(iconLabel, gridBagConstraints);

        nameLabel.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        add(nameLabel, gridBagConstraints);

        timeLabel.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 4, 2, 6);
        add(timeLabel, gridBagConstraints);
    }

    /** @return the label of the player's name */
    public JLabel getNameLabel() {
        return nameLabel;
    }

    /** @return the label of the time left */
    public JLabel getTimeLabel() {
        return timeLabel;
    }

    /** @return the label of the stone icon */
    public JLabel getIconLabel() {
        return iconLabel;
    }

    private JLabel iconLabel;
    private JLabel nameLabel;
    private JLabel timeLabel;
}

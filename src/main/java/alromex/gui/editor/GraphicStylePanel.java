/*
 * Edits the board look of a graphic style through three controls: a black-and-white check box, a
 * button that opens a colour chooser, and a cell size field. putNewValue copies a style into the
 * controls, actionPerformed lets the user pick a new colour, and applyToValue writes all three
 * values back under the setting keys. The colour is kept in boardColor rather than read from the
 * button, and showColor is the only place that sets it.
 */
package alromex.gui.editor;

import alromex.gui.Utilities;
import alromex.gui.editField.FormatField;
import alromex.gui.view.GraphicStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that edits the graphic part of a {@link GraphicStyle}: black and white diagrams,
 * the board colour and the cell size.
 */
@SuppressWarnings("serial")
public class GraphicStylePanel extends JPanel implements ActionListener {

	private JCheckBox bwCheckBox = new JCheckBox(Utilities.getString("alromex/text/EditText",
			"GRAPHICSTYLE_BW"));

	private JButton colorButton = new JButton();

	private FormatField gridSizeField = new FormatField();

	private Color boardColor;

	/** Creates the panel. */
	public GraphicStylePanel() {
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		// Spanning two columns puts the check box across both the label column and the field
		// column of the rows below.
		gc.gridwidth = 2;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(5, 5, 0, 5);
		add(bwCheckBox, gc);
		JLabel colorLabel = new JLabel(Utilities.getString("alromex/text/EditText",
				"GRAPHICSTYLE_BOARD_COLOR"));
		colorLabel.setLabelFor(colorButton);
		addRow(colorLabel, colorButton, 1);
		JLabel sizeLabel = new JLabel(Utilities.getString("alromex/text/EditText",
				"GRAPHICSTYLE_GRID_SIZE"));
		sizeLabel.setLabelFor(gridSizeField);
		gridSizeField.setColumns(6);
		addRow(sizeLabel, gridSizeField, 2);
		colorButton.addActionListener(this);
	}

	/**
	 * gridx is left unset, so the label and the component fall into the next free cells of row y.
	 * The label aligns right and the component aligns left, and weightx 1.0 gives any spare width
	 * to the component column.
	 */
	private void addRow(JLabel label, java.awt.Component c, int y) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = y;
		gc.anchor = GridBagConstraints.EAST;
		gc.insets = new Insets(5, 5, 0, 0);
		add(label, gc);
		gc = new GridBagConstraints();
		gc.gridy = y;
		gc.anchor = GridBagConstraints.WEST;
		gc.weightx = 1.0;
		gc.insets = new Insets(5, 5, 0, 5);
		add(c, gc);
	}

	/** The colour button: choose the board colour. */
	public void actionPerformed(ActionEvent e) {
		// The chooser opens on the current board colour and returns null on cancel, and in that
		// case the colour is left unchanged.
		Color c = JColorChooser.showDialog(this, Utilities.getString("alromex/text/EditText",
				"GRAPHICSTYLE_BOARD_COLOR"), boardColor);
		if (c != null) {
			showColor(c);
		}
	}

	private void showColor(Color c) {
		boardColor = c;
		// Paints a 40 by 12 swatch of the colour as the button's icon, while boardColor keeps the
		// value that applyToValue will write.
		BufferedImage im = new BufferedImage(40, 12, BufferedImage.TYPE_INT_RGB);
		Graphics g = im.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 40, 12);
		g.dispose();
		colorButton.setIcon(new ImageIcon(im));
	}

	/**
	 * Show a style for editing.
	 * @param style the style
	 */
	public void putNewValue(GraphicStyle style) {
		bwCheckBox.setSelected(style.isBWDiagram());
		showColor(style.getBoardColor());
		gridSizeField.setDoubleValue(style.getGridSize());
	}

	/**
	 * Write the edits into a style.
	 * @param style the style
	 * @return the style
	 */
	public GraphicStyle applyToValue(GraphicStyle style) {
		// The values are stored under the keys BW_DIAGRAM, BOARD_COLOR and GRID_SIZE, wrapped as
		// Boolean, Color and Double.
		style.setSettingValue("BW_DIAGRAM", Boolean.valueOf(bwCheckBox.isSelected()));
		style.setSettingValue("BOARD_COLOR", boardColor);
		style.setSettingValue("GRID_SIZE", Double.valueOf(gridSizeField.getDoubleValue()));
		return style;
	}
}

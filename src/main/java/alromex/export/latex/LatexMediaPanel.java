package alromex.export.latex;

import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialogContent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Options panel of the LaTeX media. Diagrams written as igo commands have no options; the
 * panel says so.
 */
public class LatexMediaPanel extends JPanel implements BaseDialogContent {
	private JLabel infoLabel;

	public LatexMediaPanel() {
		initComponents();
	}

	private void initComponents() {
		infoLabel = new JLabel();
		infoLabel.setText(Utilities.getString("alromex/text/FormatText", "LATEX_MEDIA_NO_OPTIONS"));
		add(infoLabel);
	}

	/** Nothing to apply. */
	public Object applyToValue(Object val) {
		return val;
	}

	public String getDialogHelpID() {
		return "alromex.dialogs.exportgraphic";
	}

	public String getDialogTitle() {
		return Utilities.getString("alromex/text/FormatText", "LATEX_FORMAT_CAP");
	}

	/** Nothing to show. */
	public void putNewValue(Object val) {
	}

	/** Nothing to reset. */
	public void resetValue() {
	}
}

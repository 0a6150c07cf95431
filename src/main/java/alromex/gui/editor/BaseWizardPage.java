package alromex.gui.editor;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A page of a wizard. The wizard dialog shows its header above it.
 */
public class BaseWizardPage extends JPanel {

	private JLabel header = new JLabel(" ");

	/** Creates an empty page. */
	public BaseWizardPage() {
		header.setFont(header.getFont().deriveFont(Font.BOLD, header.getFont().getSize2D() + 2));
	}

	/** @return the header of the page */
	public JLabel getHeader() {
		return header;
	}

	/**
	 * Set the header component.
	 * @param header a label with the heading of the page
	 */
	public void setHeader(JLabel header) {
		this.header = header;
	}

	/**
	 * Set the text of the header.
	 * @param text heading of the page
	 */
	public void setHeaderText(String text) {
		header.setText(text);
	}
}

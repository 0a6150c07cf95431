package alromex.gui.editor;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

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

	/**
	 * Make the page a page of text: a header and a wrapped text below it.
	 * @param heading heading of the page
	 * @param text text of the page
	 */
	protected void setInfoText(String heading, String text) {
		setHeaderText(heading);
		JTextArea info = new JTextArea(text);
		info.setEditable(false);
		info.setFont(getFont());
		info.setLineWrap(true);
		info.setWrapStyleWord(true);
		info.setBackground(UIManager.getColor("Panel.background"));
		info.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		setLayout(new BorderLayout());
		add(info, BorderLayout.CENTER);
	}
}

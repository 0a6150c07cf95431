package alromex.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Shows the help pages of the dialogs. A help id names the page
 * alromex/help/&lt;id&gt;.html on the class path.
 */
public class HelpViewer {

	private static HelpViewer helpViewer;

	private JDialog dialog;

	private JEditorPane page = new JEditorPane();

	/**
	 * Get the help viewer of the program.
	 * @return the help viewer
	 */
	public static HelpViewer getHelpViewer() {
		if (helpViewer == null) {
			helpViewer = new HelpViewer();
		}
		return helpViewer;
	}

	/**
	 * Get the page of a help id.
	 * @param helpId help id, e.g. "alromex.dialogs.export"
	 * @return the address of the page, or null if there is none
	 */
	public URL getHelpPage(String helpId) {
		return HelpViewer.class.getResource("/alromex/help/" + helpId + ".html");
	}

	/**
	 * Show the help page of an id in the help window.
	 * @param parent component the help is asked from
	 * @param helpId help id
	 */
	public void showHelp(Component parent, String helpId) {
		URL url = getHelpPage(helpId);
		if (dialog == null) {
			dialog = new JDialog(JOptionPane.getFrameForComponent(parent),
					Utilities.getString("HELP_CAP"), false);
			// the help of a modal dialog must not be blocked by that dialog
			dialog.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
			page.setEditable(false);
			JScrollPane scroll = new JScrollPane(page);
			scroll.setPreferredSize(new Dimension(480, 360));
			dialog.getContentPane().add(scroll);
			// laid out before a page is loaded: an HTML page laid out at no width does not end
			dialog.pack();
		}
		try {
			page.setPage(url);
		} catch (IOException e) {
			// no page for the id, or it cannot be read
			JOptionPane.showMessageDialog(parent, Utilities.getString("HELP_NOT_FOUND"));
			return;
		}
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}
}

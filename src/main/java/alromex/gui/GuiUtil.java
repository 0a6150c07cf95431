package alromex.gui;

import alromex.gui.util.PostExecution;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Helpers for windows and threads of the user interface.
 */
public class GuiUtil {

	private static BufferedImage searchIcon;

	/**
	 * Run a task on a worker thread while the window of the parent takes no input and
	 * shows the wait cursor. If the task is a {@link PostExecution}, its runAfter is
	 * called on the Swing thread when the task has ended. The call returns at once.
	 * @param parent component of the waiting window, or null
	 * @param task the task to run
	 */
	public static void executeBlocking(Component parent, final Runnable task) {
		Window w = parent == null ? null : parent instanceof Window ? (Window) parent
				: SwingUtilities.getWindowAncestor(parent);
		final RootPaneContainer rpc = w instanceof RootPaneContainer ? (RootPaneContainer) w : null;
		final Component oldGlass = rpc != null ? rpc.getGlassPane() : null;
		final JPanel block = new JPanel();
		if (rpc != null) {
			// an invisible pane that eats the mouse input of the window
			block.setOpaque(false);
			block.addMouseListener(new MouseAdapter() {
			});
			block.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			rpc.setGlassPane(block);
			block.setVisible(true);
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					task.run();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (rpc != null) {
								block.setVisible(false);
								rpc.setGlassPane(oldGlass);
							}
							if (task instanceof PostExecution) {
								((PostExecution) task).runAfter();
							}
						}
					});
				}
			}
		}, "blocking task");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Get the dialog that holds a component.
	 * @param c the component
	 * @return the dialog, or null if the component is not in a dialog
	 */
	public static JDialog getDialog(Component c) {
		return (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, c);
	}

	/**
	 * Give a window the icon of the database search, a magnifying glass.
	 * @param w the window
	 */
	public static void setSearchIcon(Window w) {
		if (searchIcon == null) {
			BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = im.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.darkGray);
			g.setStroke(new BasicStroke(2));
			g.drawOval(2, 2, 8, 8);
			g.setStroke(new BasicStroke(3));
			g.drawLine(10, 10, 14, 14);
			g.dispose();
			searchIcon = im;
		}
		w.setIconImage(searchIcon);
	}

	/**
	 * Encode a text for a HTML label.
	 * @param s the text
	 * @return the text with the HTML special characters escaped
	 */
	public static String encodeHTMLString(String s) {
		return encodeHTMLString(s, false, false);
	}

	/**
	 * Encode a text for a HTML label.
	 * @param s the text
	 * @param lineBreaks turn line ends into &lt;br&gt;
	 * @param spaces keep runs of spaces
	 * @return the encoded text
	 */
	public static String encodeHTMLString(String s, boolean lineBreaks, boolean spaces) {
		StringBuilder b = new StringBuilder();
		for (int ct = 0; ct < s.length(); ct++) {
			char c = s.charAt(ct);
			if (c == '<') {
				b.append("&lt;");
			} else if (c == '>') {
				b.append("&gt;");
			} else if (c == '&') {
				b.append("&amp;");
			} else if (c == '"') {
				b.append("&quot;");
			} else if (c == '\n' && lineBreaks) {
				b.append("<br>");
			} else if (c == ' ' && spaces && ct > 0 && s.charAt(ct - 1) == ' ') {
				b.append("&nbsp;");
			} else if (c != '\r' || !lineBreaks) {
				b.append(c);
			}
		}
		return b.toString();
	}
}

package alromex.gui.editor;

import alromex.gui.HelpViewer;
import alromex.gui.Utilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A dialog with OK, Cancel and Help buttons around a {@link BaseDialogContent}.
 * OK applies the edits to the value of the dialog, if it was given one with
 * {@link #setValue(Object)}; {@link #getReturnStatus()} tells which button closed it.
 */
public class BaseDialog extends JDialog implements ActionListener {

	/** Return status: closed with Cancel or by the window. */
	public static final int RET_CANCEL = 0;

	/** Return status: closed with OK. */
	public static final int RET_OK = 1;

	/** Flag: the dialog does not block its frame. */
	public static final int MODELESS = 1;

	/** Flag: OK button. */
	public static final int OK_BUTTON = 2;

	/** Flag: Cancel button. */
	public static final int CANCEL_BUTTON = 4;

	/** Flag: Reset button, it calls the content's resetValue. */
	public static final int RESET_BUTTON = 8;

	/** Flag: Help button. */
	public static final int HELP_BUTTON = 16;

	private BaseDialogContent content;

	private int returnStatus = RET_CANCEL;

	private Object value;

	private boolean hasValue;

	private JButton okButton = new JButton(Utilities.getString("DIALOG_OK"));

	private JButton cancelButton = new JButton(Utilities.getString("DIALOG_CANCEL"));

	private JButton resetButton = new JButton(Utilities.getString("DIALOG_RESET"));

	private JButton helpButton = new JButton(Utilities.getString("DIALOG_HELP"));

	/**
	 * Creates a dialog that does not block its frame, with OK, Cancel and Help.
	 * @param parent the frame
	 * @param content the content panel
	 */
	public BaseDialog(Frame parent, BaseDialogContent content) {
		this(parent, content, MODELESS | OK_BUTTON | CANCEL_BUTTON | HELP_BUTTON);
	}

	/**
	 * Creates a dialog.
	 * @param parent the frame
	 * @param content the content panel, a JComponent
	 * @param flags sum of MODELESS and the button flags, e.g. 22 for a modal dialog
	 *        with OK, Cancel and Help
	 */
	public BaseDialog(Frame parent, BaseDialogContent content, int flags) {
		super(parent, content.getDialogTitle(), (flags & MODELESS) == 0);
		this.content = content;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (BaseDialog.this.content instanceof BaseDialogContentVisibility) {
					((BaseDialogContentVisibility) BaseDialog.this.content).doShow();
				}
			}

			public void windowClosing(WindowEvent e) {
				doClose(RET_CANCEL);
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton[] all = { helpButton, resetButton, okButton, cancelButton };
		int[] flag = { HELP_BUTTON, RESET_BUTTON, OK_BUTTON, CANCEL_BUTTON };
		for (int ct = 0; ct < all.length; ct++) {
			if ((flags & flag[ct]) != 0) {
				buttons.add(all[ct]);
				all[ct].addActionListener(this);
			}
		}
		getContentPane().add((JComponent) content, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		configureButtons(getRootPane(), cancelButton, helpButton);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Let Escape press the cancel button and F1 the help button of a dialog.
	 * @param root root pane of the dialog
	 * @param cancel the cancel button
	 * @param help the help button
	 */
	public static void configureButtons(JRootPane root, final JButton cancel, final JButton help) {
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
		root.getActionMap().put("cancel", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancel.doClick();
			}
		});
		root.getActionMap().put("help", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				help.doClick();
			}
		});
	}

	/**
	 * Set the value to edit; the content shows it, and the dialog takes the size it needs then.
	 * @param val the value
	 */
	public void setValue(Object val) {
		value = val;
		hasValue = true;
		content.putNewValue(val);
		pack();
	}

	/** @return the value, after OK the edited value */
	public Object getValue() {
		return value;
	}

	/** @return RET_OK or RET_CANCEL */
	public int getReturnStatus() {
		return returnStatus;
	}

	/**
	 * Handle the buttons.
	 * @param e the button event
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			if (hasValue) {
				value = content.applyToValue(value);
			}
			doClose(RET_OK);
		} else if (e.getSource() == cancelButton) {
			doClose(RET_CANCEL);
		} else if (e.getSource() == resetButton) {
			content.resetValue();
		} else if (e.getSource() == helpButton) {
			HelpViewer.getHelpViewer().showHelp(this, content.getDialogHelpID());
		}
	}

	/**
	 * Close the dialog.
	 * @param retStatus the return status
	 */
	protected void doClose(int retStatus) {
		returnStatus = retStatus;
		if (content instanceof BaseDialogContentVisibility) {
			((BaseDialogContentVisibility) content).doClose(retStatus);
		}
		setVisible(false);
		dispose();
	}
}

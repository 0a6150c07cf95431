package alromex.gui.editor;

import alromex.gui.HelpViewer;
import alromex.gui.Utilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The dialog that runs a {@link BaseWizardState}: the header and the current page, the
 * preview of the state beside them, and the buttons Help, Back, Next, Finish and Cancel.
 * The remembered state ({@link BaseWizardState#getBaseState()}) is loaded when the
 * dialog opens and saved on Finish.
 */
public class BaseWizardDialog extends JDialog implements ActionListener,
		PropertyChangeListener {

	/** Key of the remembered state of a wizard. */
	static final String STATE_KEY = "Wizard";

	private static final String WIZARD_BUNDLE = "alromex/text/WizardText";

	private BaseWizardState state;

	private int returnStatus = BaseDialog.RET_CANCEL;

	/** Index of the page shown, in all pages. */
	private int shownPage = -1;

	private JPanel header = new JPanel(new BorderLayout());

	private CardLayout cards = new CardLayout();

	private JPanel pagePanel = new JPanel(cards);

	private JButton helpButton = new JButton(Utilities.getString(WIZARD_BUNDLE, "WIZARD_HELP"));

	private JButton backButton = new JButton(Utilities.getString(WIZARD_BUNDLE, "WIZARD_BACK"));

	private JButton nextButton = new JButton(Utilities.getString(WIZARD_BUNDLE, "WIZARD_NEXT"));

	private JButton finishButton = new JButton(Utilities.getString(WIZARD_BUNDLE, "WIZARD_FINISH"));

	private JButton cancelButton = new JButton(Utilities.getString(WIZARD_BUNDLE, "WIZARD_CANCEL"));

	/**
	 * Creates a modal wizard dialog and starts the wizard.
	 * @param parent the frame
	 * @param state the wizard
	 */
	public BaseWizardDialog(Frame parent, BaseWizardState state) {
		super(parent, state.getTitle(), true);
		this.state = state;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelButton.doClick();
			}
		});

		BaseWizardPage[] pages = state.getAllPages();
		for (int ct = 0; ct < pages.length; ct++) {
			pagePanel.add(pages[ct], String.valueOf(ct));
		}
		JPanel center = new JPanel(new BorderLayout(0, 8));
		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		center.add(header, BorderLayout.NORTH);
		center.add(pagePanel, BorderLayout.CENTER);
		getContentPane().add(center, BorderLayout.CENTER);
		JComponent preview = state.getPreview();
		if (preview != null) {
			getContentPane().add(preview, BorderLayout.EAST);
		}

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton[] all = { helpButton, backButton, nextButton, finishButton, cancelButton };
		for (JButton b : all) {
			buttons.add(b);
			b.addActionListener(this);
		}
		getContentPane().add(buttons, BorderLayout.SOUTH);
		BaseDialog.configureButtons(getRootPane(), cancelButton, helpButton);

		BaseState bs = state.getBaseState();
		if (bs != null) {
			BaseState saved = bs.loadNewState(STATE_KEY);
			if (saved != null) {
				state.setBaseState(saved);
			}
		}
		state.start();
		state.addPropertyChangeListener(this);
		updatePage();
		pack();
		setLocationRelativeTo(parent);
	}

	/** @return BaseDialog.RET_OK after Finish, else BaseDialog.RET_CANCEL */
	public int getReturnStatus() {
		return returnStatus;
	}

	/**
	 * The wizard changed its page or buttons.
	 * @param evt change event of the state
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		updatePage();
	}

	/** Show the current page of the wizard and enable its buttons. */
	void updatePage() {
		int page = state.getCurrentPages()[state.getCurrentPageNro()];
		if (page != shownPage) {
			shownPage = page;
			state.refreshPage(page);
			header.removeAll();
			header.add(state.getPage(state.getCurrentPageNro()).getHeader());
			cards.show(pagePanel, String.valueOf(page));
			header.revalidate();
			header.repaint();
		}
		backButton.setEnabled(state.isBackEnabled());
		nextButton.setEnabled(state.isNextEnabled());
		finishButton.setEnabled(state.isFinishEnabled());
		getRootPane().setDefaultButton(state.isNextEnabled() ? nextButton : finishButton);
	}

	/**
	 * Handle the buttons.
	 * @param e the button event
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == nextButton) {
				state.gotoNextPage();
			} else if (e.getSource() == backButton) {
				state.gotoPreviousPage();
			} else if (e.getSource() == finishButton) {
				// the state is taken from the pages before the wizard does its work
				BaseState bs = state.getBaseState();
				state.finish();
				if (bs != null) {
					bs.saveState(STATE_KEY);
				}
				close(BaseDialog.RET_OK);
			} else if (e.getSource() == cancelButton) {
				state.cancel();
				close(BaseDialog.RET_CANCEL);
			} else if (e.getSource() == helpButton) {
				HelpViewer.getHelpViewer().showHelp(this, state.getDialogHelpId());
			}
		} catch (BaseWizardException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), state.getTitle(),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void close(int status) {
		returnStatus = status;
		state.removePropertyChangeListener(this);
		setVisible(false);
		dispose();
	}
}

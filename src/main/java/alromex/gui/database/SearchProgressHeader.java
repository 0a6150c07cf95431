/*
 * Builds a panel with a progress bar filling the center and a Cancel button at its right edge.
 * Callers reach both parts through the getters, to set the progress and to listen for a cancel.
 */
package alromex.gui.database;

import alromex.gui.Utilities;

import javax.swing.JButton;
import javax.swing.JProgressBar;

/**
 * Column header of a running search: its progress and a Cancel button.
 */
public class SearchProgressHeader extends javax.swing.JPanel {

	/** Creates the header. */
	public SearchProgressHeader() {
		initComponents();
	}

	private void initComponents() {
		progressBar = new javax.swing.JProgressBar();
		cancelButton = new javax.swing.JButton();

		setLayout(new java.awt.BorderLayout(4, 0));

		// The range runs from 0 to 1000, so a step of 1 is a tenth of a percent, and 500 shows
		// halfway.
		progressBar.setMaximum(1000);
		add(progressBar, java.awt.BorderLayout.CENTER);

		cancelButton.setText(Utilities.getString("DIALOG_CANCEL"));
		add(cancelButton, java.awt.BorderLayout.EAST);
	}

	private javax.swing.JButton cancelButton;
	private javax.swing.JProgressBar progressBar;

	public JButton getCancelButton() {
		return cancelButton;
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}
}

package alromex.gui.util;

import alromex.sgf.util.CancelStatus;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A task that reports its progress (0 to 999) on a progress bar and can be cancelled.
 */
public abstract class MonitoredExecution extends CancelStatus implements Runnable {

	/** Full scale of the progress values. */
	static final int PROGRESS_MAX = 1000;

	private JProgressBar bar;

	/**
	 * Creates a task shown on the bar.
	 * @param bar progress bar, may be null
	 */
	public MonitoredExecution(JProgressBar bar) {
		this.bar = bar;
	}

	/**
	 * Set the progress and show it on the bar.
	 * @param progress the progress, 0 to 999
	 */
	@Override
	public void setProgress(final int progress) {
		super.setProgress(progress);
		if (bar != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					bar.setMaximum(PROGRESS_MAX);
					bar.setValue(progress);
				}
			});
		}
	}
}

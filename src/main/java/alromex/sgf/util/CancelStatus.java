package alromex.sgf.util;

/**
 * Progress and cancel state of a long running task. The task reports its
 * phase and progress here and calls checkCancel at safe points; the
 * controlling side calls cancel.
 */
public class CancelStatus {

	/** Thrown by checkCancel when the task has been cancelled. */
	public static class CancelledException extends RuntimeException {
		public CancelledException() {
			super("Cancelled");
		}
	}

	private volatile boolean cancelled;
	private volatile int progress;
	private volatile String phase;

	public CancelStatus() {
	}

	/** Request the task to stop. */
	public void cancel() {
		cancelled = true;
	}

	/** Has cancel been requested? */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Stop the task here if cancel has been requested.
	 * @throws CancelledException when the task has been cancelled.
	 */
	public void checkCancel() {
		if (cancelled)
			throw new CancelledException();
	}

	/** Set the progress of the task (its scale is set by the task). */
	public void setProgress(int p) {
		progress = p;
	}

	public int getProgress() {
		return progress;
	}

	/** Set the name of the current phase of the task. */
	public void setPhase(String p) {
		phase = p;
	}
}

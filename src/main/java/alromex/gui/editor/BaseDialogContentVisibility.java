package alromex.gui.editor;

/**
 * A dialog content that wants to know when its {@link BaseDialog} opens and closes.
 */
public interface BaseDialogContentVisibility {

	/** Called when the dialog is shown. */
	void doShow();

	/**
	 * Called when the dialog closes.
	 * @param retStatus the return status of the dialog
	 */
	void doClose(int retStatus);
}

package alromex.gui.editor;

/**
 * The content panel of a {@link BaseDialog}: it edits one value.
 */
public interface BaseDialogContent {

	/**
	 * Show a value for editing.
	 * @param val the value
	 */
	void putNewValue(Object val);

	/**
	 * Apply the edits to a value.
	 * @param val the value to change
	 * @return the edited value
	 */
	Object applyToValue(Object val);

	/** Undo the edits: show the value given last again. */
	void resetValue();

	/** @return help id of the dialog, or null */
	String getDialogHelpID();

	/** @return title of the dialog */
	String getDialogTitle();
}

package alromex.gui.editor;

/**
 * A wizard cannot go on: the message tells the user why.
 */
public class BaseWizardException extends Exception {

	/**
	 * @param message text for the user
	 */
	public BaseWizardException(String message) {
		super(message);
	}

	/**
	 * @param message text for the user
	 * @param cause the underlying fault
	 */
	public BaseWizardException(String message, Throwable cause) {
		super(message, cause);
	}
}

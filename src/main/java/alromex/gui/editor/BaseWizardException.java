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
}

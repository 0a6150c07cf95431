package alromex.gui.editor;

import alromex.gui.Utilities;

/**
 * Helpers of the editor dialogs.
 */
public class EditUtil {

	/** Bundle of the editor texts. */
	static final String EDIT_BUNDLE = "alromex/text/EditText";

	/**
	 * Get a text of the editor bundle.
	 * @param key key of the text
	 * @return the text
	 */
	public static String getString(String key) {
		return Utilities.getString(EDIT_BUNDLE, key);
	}
}

package alromex.gui;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Texts from the resource bundles and small helpers of the user interface.
 */
public class Utilities {

	/** Bundle of {@link #getString(String)}. */
	static final String DEFAULT_BUNDLE = "alromex/text/DefaultText";

	/** Bundle of {@link #getSgfString(String)}. */
	static final String SGF_BUNDLE = "alromex/text/SgfText";

	/** Column letters; the letter I is not used. */
	private static final String COORD_LETTERS = "ABCDEFGHJKLMNOPQRSTUVWXYZ";

	/** Japanese numerals 1 to 10. */
	private static final String[] JAPANESE_DIGITS = { "", "\u4e00", "\u4e8c",
			"\u4e09", "\u56db", "\u4e94", "\u516d", "\u4e03", "\u516b", "\u4e5d",
			"\u5341" };

	/**
	 * Get a text from a bundle.
	 * @param bundle bundle path, e.g. "alromex/text/EditText"
	 * @param key key of the text
	 * @return the text, or the key when the bundle has no such text
	 */
	public static String getString(String bundle, String key) {
		try {
			return ResourceBundle.getBundle(bundle.replace('/', '.')).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Get the texts of several keys from a bundle.
	 * @param bundle bundle path
	 * @param keys keys of the texts
	 * @return the texts in the order of the keys
	 */
	public static String[] getString(String bundle, String[] keys) {
		String[] res = new String[keys.length];
		for (int ct = 0; ct < keys.length; ct++) {
			res[ct] = getString(bundle, keys[ct]);
		}
		return res;
	}

	/**
	 * Get a text from the default bundle.
	 * @param key key of the text
	 * @return the text
	 */
	public static String getString(String key) {
		return getString(DEFAULT_BUNDLE, key);
	}

	/**
	 * Get a text of the game records.
	 * @param key key of the text
	 * @return the text
	 */
	public static String getSgfString(String key) {
		return getString(SGF_BUNDLE, key);
	}

	/**
	 * Get the name of a stone colour.
	 * @param color 1 black, 2 white, other values no colour
	 * @return the name of the colour
	 */
	public static String getColorName(int color) {
		return getSgfString(color == 1 ? "COLOR_BLACK" : color == 2 ? "COLOR_WHITE" : "COLOR_NONE");
	}

	/**
	 * Coordinate as a number.
	 * @param pos coordinate counted from 1
	 * @return the number text
	 */
	public static String getCoord2Number(int pos) {
		return String.valueOf(pos);
	}

	/**
	 * Coordinate as a letter, A to Z without I; after Z two letters.
	 * @param pos coordinate counted from 1
	 * @return the letter text
	 */
	public static String getCoord2ASCII(int pos) {
		int n = COORD_LETTERS.length();
		String s = String.valueOf(COORD_LETTERS.charAt((pos - 1) % n));
		if (pos > n) {
			s = COORD_LETTERS.charAt((pos - 1) / n - 1) + s;
		}
		return s;
	}

	/**
	 * Coordinate as a Japanese numeral.
	 * @param pos coordinate counted from 1
	 * @return the numeral text
	 */
	public static String getCoord2Japanese(int pos) {
		int tens = pos / 10;
		int ones = pos % 10;
		String s = "";
		if (tens > 1) {
			s += JAPANESE_DIGITS[tens];
		}
		if (tens > 0) {
			s += JAPANESE_DIGITS[10];
		}
		return s + JAPANESE_DIGITS[ones];
	}

	/**
	 * Short reference to a move, e.g. "B12".
	 * @param color colour of the move
	 * @param number number of the move
	 * @return the reference text
	 */
	public static String getMoveReference(int color, int number) {
		return MessageFormat.format(getSgfString(color == 2 ? "MOVE_REFERENCE_WHITE"
				: "MOVE_REFERENCE_BLACK"), String.valueOf(number));
	}

	/**
	 * Long reference to a move, e.g. "Black 12".
	 * @param color colour of the move
	 * @param number number of the move
	 * @return the reference text
	 */
	public static String getMoveReferenceLong(int color, int number) {
		return MessageFormat.format(getSgfString(color == 2 ? "MOVE_REFERENCE_LONG_WHITE"
				: "MOVE_REFERENCE_LONG_BLACK"), String.valueOf(number));
	}

	/**
	 * Number with leading zeros.
	 * @param value the number
	 * @param width least count of digits
	 * @return the padded number
	 */
	public static String getFixedLengthValue(int value, int width) {
		StringBuilder s = new StringBuilder(String.valueOf(value));
		while (s.length() < width) {
			s.insert(0, '0');
		}
		return s.toString();
	}

	/**
	 * Is the event of the first (left) mouse button and no popup request.
	 * @param e mouse event
	 * @return true for a plain first button event
	 */
	public static boolean isFirstMouse(MouseEvent e) {
		return SwingUtilities.isLeftMouseButton(e) && !e.isPopupTrigger();
	}

	/**
	 * Background colour of the editing panels.
	 * @return the colour of text fields
	 */
	public static Color getEditBackgroundColor() {
		return UIManager.getColor("TextField.background");
	}
}

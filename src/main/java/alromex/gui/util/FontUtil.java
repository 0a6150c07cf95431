package alromex.gui.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The font families of the system and their faces.
 */
public class FontUtil {

	/** Faces by family name, filled on first use. */
	private static HashMap<String, ArrayList<Font>> faces;

	/**
	 * Get the names of all font families.
	 * @return family names, logical families included
	 */
	public static ArrayList<String> getFontFamilies() {
		return new ArrayList<String>(Arrays.asList(GraphicsEnvironment
				.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
	}

	/**
	 * Get the faces of a font family.
	 * @param family family name
	 * @return the faces (plain, bold, ...) of the family, or null if none is known
	 */
	public static synchronized ArrayList<Font> getFamilyFaces(String family) {
		if (faces == null) {
			faces = new HashMap<String, ArrayList<Font>>();
			for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
				ArrayList<Font> list = faces.get(f.getFamily());
				if (list == null) {
					list = new ArrayList<Font>();
					faces.put(f.getFamily(), list);
				}
				list.add(f);
			}
		}
		ArrayList<Font> list = faces.get(family);
		if (list == null && new Font(family, Font.PLAIN, 1).getFamily().equals(family)) {
			// logical families (Dialog, Serif, ...) have no physical faces: use their styles
			list = new ArrayList<Font>();
			for (int style = Font.PLAIN; style <= (Font.BOLD | Font.ITALIC); style++) {
				list.add(new Font(family, style, 1));
			}
		}
		return list;
	}
}
